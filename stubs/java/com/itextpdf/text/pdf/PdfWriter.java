// Stand-in for iText 5 (com.itextpdf.text.pdf), written for this project: hands the work on to OpenPDF (com.lowagie.text.pdf).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {
    final Document document;

    private PdfWriter(com.lowagie.text.pdf.PdfDocument pdf, OutputStream os, Document document) {
        super(pdf, os);
        this.document = document;
        directContent = new PdfContentByte(this);
    }

    /** Writes the document to os as it is filled, as OpenPDF's own getInstance does. */
    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        com.lowagie.text.pdf.PdfDocument pdf = new com.lowagie.text.pdf.PdfDocument();
        pdf.setDocumentLanguage(document.getDocumentLanguage());
        document.addDocListener(pdf);
        PdfWriter writer = new PdfWriter(pdf, os, document);
        try {
            pdf.addWriter(writer);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
        return writer;
    }

    @Override
    public PdfContentByte getDirectContent() {
        return (PdfContentByte) super.getDirectContent();
    }
}
