// Stand-in for the TableFixHeaders library (com.inqbarna.tablefixheaders), written for this project.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/** Lays out every cell of its adapter in a grid, header row -1 on top and header column -1 on the left. No scrolling. */
public class TableFixHeaders extends ViewGroup {
    private BaseTableAdapter adapter;

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            for (int row = -1; row < adapter.getRowCount(); row++) {
                for (int column = -1; column < adapter.getColumnCount(); column++) {
                    // Every cell is made once here, always with no view to reuse, while the
                    // library makes only the cells in view and passes back recycled views by view
                    // type.
                    addView(adapter.getView(row, column, null, this));
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (adapter != null) {
            int index = 0;
            for (int row = -1; row < adapter.getRowCount(); row++) {
                for (int column = -1; column < adapter.getColumnCount(); column++) {
                    getChildAt(index++).measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(column), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(adapter.getHeight(row), MeasureSpec.EXACTLY));
                }
                height += adapter.getHeight(row);
            }
            for (int column = -1; column < adapter.getColumnCount(); column++) width += adapter.getWidth(column);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) return;
        int index = 0, top = 0;
        for (int row = -1; row < adapter.getRowCount(); row++) {
            int left = 0, height = adapter.getHeight(row);
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                int width = adapter.getWidth(column);
                getChildAt(index++).layout(left, top, left + width, top + height);
                left += width;
            }
            top += height;
        }
    }
}
