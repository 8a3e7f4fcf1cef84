// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

/**
 * OpenPDF 1.3.30 takes java.awt.Color, so this colour is one. java.awt exists on the JVM where the tests
 * run but not on an Android device, where making a PDF fails with NoClassDefFoundError.
 */
public class BaseColor extends java.awt.Color {
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor RED = new BaseColor(255, 0, 0);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
