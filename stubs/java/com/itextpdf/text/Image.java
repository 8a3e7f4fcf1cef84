// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {
    /** Copy constructor; public because OpenPDF copies images by reflection through it. */
    public Image(com.lowagie.text.Image image) {
        super(image);
    }

    /** The image in the bytes (PNG, JPEG, ...); an unreadable image gives an IOException. */
    public static Image getInstance(byte[] imgb) throws IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(imgb));
        } catch (com.lowagie.text.BadElementException e) {
            throw new IOException(e);
        }
    }
}
