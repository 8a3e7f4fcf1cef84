// Stand-in for iText 5 (com.itextpdf.text.pdf), written for this project: hands the work on to OpenPDF (com.lowagie.text.pdf).
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {
    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
