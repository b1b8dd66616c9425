// Stands in for MPAndroidChart's PieData (2.x API); holds only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The chart's data: one data set. The x labels are not drawn by this stand-in. */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
