// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Chunk extends com.lowagie.text.Chunk {
    public Chunk(com.lowagie.text.Chunk chunk) {
        super(chunk);
    }

    public Chunk(String content, com.lowagie.text.Font font) {
        super(content, font);
    }
}
