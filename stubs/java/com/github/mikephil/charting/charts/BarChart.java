// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Each entry becomes a bar over the middle 70% of its x slot, rising from the baseline.
 */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSet(Canvas canvas, DataSet<?> set, float left, float step, float bottom, float scale) {
        int i = 0;
        for (Entry e : set.getYVals()) {
            float x = left + step * e.getXIndex();
            paint.setColor(set.getColor(i++));
            canvas.drawRect(x + step * 0.15f, bottom - e.getVal() * scale, x + step * 0.85f, bottom, paint);
        }
    }
}
