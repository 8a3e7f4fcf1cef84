// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
    public Phrase(String text, com.lowagie.text.Font font) {
        super(text, font);
    }
}
