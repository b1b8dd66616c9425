// Stands in for MPAndroidChart's Entry (2.x API); holds only the members the app calls.
package com.github.mikephil.charting.data;

/** One value of a chart; the x-index is its place in the list. */
public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
