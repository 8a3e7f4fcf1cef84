// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {0xFFD0413E, 0xFFF28C28, 0xFFF2C12E, 0xFF5BA33B, 0xFF3B7DD8};
}
