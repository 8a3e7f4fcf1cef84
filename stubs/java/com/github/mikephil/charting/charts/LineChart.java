// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSet(Canvas canvas, DataSet<?> set, float left, float step, float bottom, float scale) {
        Path path = new Path();
        int i = 0;
        for (Entry e : set.getYVals()) {
            float x = left + step * e.getXIndex() + step / 2, y = bottom - e.getVal() * scale;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            // Each dot takes the set's colour for that entry here, while MPAndroidChart colours
            // dots from the data set's own circle colours.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i++));
            canvas.drawCircle(x, y, dp(3), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
