// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.utils;

/** Handed to value formatters; the stand-in keeps no view port state. */
public class ViewPortHandler {
}
