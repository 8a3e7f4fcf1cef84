// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of the stand-in charts: keeps the data and settings and draws them plainly (no animation, zoom or legend). */
public abstract class Chart<T extends ChartData<?>> extends View {
    /**
     * Keeps the data and settings and, on draw, shows the no-data text or the description and then
     * the subclass's drawData; unlike MPAndroidChart, touch settings are only stored.
     */
    protected T data;
    protected boolean touchEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String description = "";
    private String noDataTextDescription;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    /** Draws at once; the stand-in does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Stored only: the stub never calls this listener, while MPAndroidChart calls it when a value
     * is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(dp(12));
        if (data == null || data.getDataSets().isEmpty()) {
            if (noDataTextDescription != null) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), getHeight() - dp(4), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        drawData(canvas);
    }

    protected abstract void drawData(Canvas canvas);
}
