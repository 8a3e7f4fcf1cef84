// Stand-in for iText 5 (com.itextpdf.text.pdf), written for this project: hands the work on to OpenPDF (com.lowagie.text.pdf).
package com.itextpdf.text.pdf;

public class ColumnText {
    public static void showTextAligned(com.lowagie.text.pdf.PdfContentByte canvas, int alignment, com.lowagie.text.Phrase phrase, float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas, alignment, phrase, x, y, rotation);
    }
}
