// Stand-in for iText 5 (com.itextpdf.text.pdf), written for this project: hands the work on to OpenPDF (com.lowagie.text.pdf).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {
    public void onEndPage(PdfWriter writer, Document document) {
    }

    /** OpenPDF passes its own document object; the iText form gets the Document the writer was made for. */
    @Override
    public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        PdfWriter itextWriter = (PdfWriter) writer;
        onEndPage(itextWriter, itextWriter.document);
    }
}
