// Stand-in for the TableFixHeaders library (com.inqbarna.tablefixheaders), written for this project.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Cells of a TableFixHeaders: rows 0..getRowCount()-1 and columns 0..getColumnCount()-1, with row -1 and column -1 the headers. */
public abstract class BaseTableAdapter {
    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
