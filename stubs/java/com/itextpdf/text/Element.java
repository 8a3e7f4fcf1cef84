// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

/** The alignment constants (ALIGN_CENTER, ALIGN_RIGHT, ...) come from OpenPDF's Element. */
public interface Element extends com.lowagie.text.Element {
}
