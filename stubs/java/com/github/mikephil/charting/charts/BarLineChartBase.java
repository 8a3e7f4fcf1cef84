// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Charts on x/y axes: one slot per x label, values scaled from 0 to the largest value. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private boolean pinchZoom, doubleTapToZoom = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Stored only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Stored only: the stand-in does not zoom. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<String> labels = data.getXVals();
        int count = labels.size();
        float max = 0;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        if (count == 0) return;
        float left = dp(8), top = dp(16), bottom = getHeight() - dp(48);
        float step = (getWidth() - dp(16)) / count;
        float scale = max > 0 ? (bottom - top) / max : 0;
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, getWidth() - dp(8), bottom, paint);
        paint.setTextSize(dp(10));
        for (int i = 0; i < labels.size(); i++) {
            float x = left + step * i + step / 2;
            canvas.save();
            canvas.rotate(-xAxis.getLabelRotationAngle(), x, bottom + dp(12));
            canvas.drawText(String.valueOf(labels.get(i)), x, bottom + dp(12), paint);
            canvas.restore();
        }
        for (DataSet<?> set : data.getDataSets()) drawSet(canvas, set, left, step, bottom, scale);
    }

    /** Draws one data set; the slot of x index i starts at left + step * i, value v is at bottom - v * scale. */
    protected abstract void drawSet(Canvas canvas, DataSet<?> set, float left, float step, float bottom, float scale);
}
