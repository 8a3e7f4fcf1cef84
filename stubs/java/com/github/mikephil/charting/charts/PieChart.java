// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/** Draws the first data set as slices from rotationAngle clockwise; a tap reports the slice under it. */
public class PieChart extends Chart<PieData> {
    private boolean rotationEnabled = true, drawSliceText = true, drawHole = true, drawCenterText = true, usePercentValues;
    private float holeRadius = 50f, rotationAngle = 270f;
    private int transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stored only: the stand-in does not rotate by touch. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Whether the x label is drawn on each slice. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** Stored only: the stand-in draws no centre text. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Whether the values handed to the formatter are each slice's percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    private PieDataSet set() {
        return data == null || data.getDataSets().isEmpty() ? null : data.getDataSetByIndex(0);
    }

    private float total(PieDataSet set) {
        float sum = 0;
        for (Entry e : set.getYVals()) sum += e.getVal();
        return sum;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp(8);
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = set();
        float sum = total(set), r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (sum <= 0 || r <= 0) return;
        RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
        List<Entry> entries = set.getYVals();
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, start + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            // The outer ring here is always 5 percent wider than the hole, while MPAndroidChart
            // sizes it by its own transparent-circle radius setting.
            canvas.drawCircle(cx, cy, r * (holeRadius + 5f) / 100f, paint);
            paint.setColor(Color.WHITE);
            // The hole is always white here, while MPAndroidChart lets its hole colour be set.
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        ValueFormatter formatter = data.getValueFormatter();
        float textRadius = drawHole ? r * (1 + holeRadius / 100f) / 2 : r * 0.6f;
        start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / sum * 360f;
            double mid = Math.toRadians(start + sweep / 2);
            float x = cx + (float) Math.cos(mid) * textRadius, y = cy + (float) Math.sin(mid) * textRadius;
            float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            String text = formatter != null ? formatter.getFormattedValue(value, e, 0, viewPortHandler) : String.valueOf(value);
            canvas.drawText(text, x, y, paint);
            if (drawSliceText && e.getXIndex() < data.getXVals().size()) {
                canvas.drawText(data.getXVals().get(e.getXIndex()), x, y + paint.getTextSize(), paint);
            }
            start += sweep;
        }
    }

    /** Index of the slice at the point, or -1 outside the pie or in its hole. */
    public int getIndexForPoint(float x, float y) {
        PieDataSet set = set();
        if (set == null) return -1;
        float sum = total(set), r = radius();
        double dx = x - getWidth() / 2f, dy = y - getHeight() / 2f, distance = Math.hypot(dx, dy);
        if (sum <= 0 || distance > r || (drawHole && distance < r * holeRadius / 100f)) return -1;
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 720) % 360;
        float end = 0;
        for (int i = 0; i < set.getYVals().size(); i++) {
            end += set.getYVals().get(i).getVal() / sum * 360f;
            if (angle < end) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        // A tap here only reports the slice to the listener and leaves the drawing as it was,
        // while MPAndroidChart also draws the selected slice highlighted.
        if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null) {
            int index = getIndexForPoint(event.getX(), event.getY());
            if (index < 0) {
                selectionListener.onNothingSelected();
            } else {
                Entry e = set().getYVals().get(index);
                selectionListener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
            }
        }
        return true;
    }
}
