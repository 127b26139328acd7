// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): one bar, plain or stacked (y is then the sum of the stack).
package com.mpChat.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        mYVals = vals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) {
                s += v;
            }
        }
        return s;
    }

    /** The stack's segment values, or null for a plain bar. */
    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }
}
