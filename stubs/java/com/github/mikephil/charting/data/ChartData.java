// Stand-in for the MPAndroidChart library (com.github.mikephil.charting, 2.x API), written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The x labels and data sets a chart shows. */
public abstract class ChartData<D extends DataSet<?>> {
    private final List<String> xVals;
    private final List<D> dataSets = new ArrayList<>();
    private ValueFormatter valueFormatter;

    public ChartData(List<String> xVals, D dataSet) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        if (dataSet != null) dataSets.add(dataSet);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public D getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
