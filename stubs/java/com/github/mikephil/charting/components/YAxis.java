// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.components;

public class YAxis {
}
