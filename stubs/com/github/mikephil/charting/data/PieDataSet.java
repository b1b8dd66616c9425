// Stands in for MPAndroidChart's PieDataSet (2.x API); holds only the members the app calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

/** The slices' values and colours. Value texts are never drawn by this stand-in (the app turns them off). */
public class PieDataSet {
    private final List<Entry> entries;
    private int[] colors = {Color.GRAY};

    public PieDataSet(List<Entry> yVals, String label) {
        entries = yVals;
    }

    /** Colours from resource ids, one per slice in order, repeating when there are more slices. */
    public void setColors(int[] colorResIds, Context context) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colors.length; i++) colors[i] = context.getResources().getColor(colorResIds[i]);
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public List<Entry> getYVals() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
