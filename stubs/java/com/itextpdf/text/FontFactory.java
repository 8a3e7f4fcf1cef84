// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class FontFactory {
    public static final String HELVETICA = com.lowagie.text.FontFactory.HELVETICA;

    public static Font getFont(String fontName, float size, int style) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontName, size, style));
    }

    public static Font getFont(String fontName, float size, int style, BaseColor color) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontName, size, style, color));
    }
}
