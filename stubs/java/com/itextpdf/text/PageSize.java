// Stand-in for iText 5 (com.itextpdf.text), written for this project: hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

/** Page sizes (A4, ...) come from OpenPDF's PageSize. */
public class PageSize extends com.lowagie.text.PageSize {
}
