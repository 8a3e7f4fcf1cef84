// Stand-in for iText 5 (com.itextpdf.text.pdf), written for this project: hands the work on to OpenPDF (com.lowagie.text.pdf).
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

public class PdfContentByte extends com.lowagie.text.pdf.PdfContentByte {
    public PdfContentByte(com.lowagie.text.pdf.PdfWriter writer) {
        super(writer);
    }

    @Override
    public void addImage(com.lowagie.text.Image image) throws DocumentException {
        try {
            super.addImage(image);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
