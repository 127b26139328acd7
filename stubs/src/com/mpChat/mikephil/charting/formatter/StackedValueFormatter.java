// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): labels each segment of a stacked bar with a fixed number of decimals and a suffix.
package com.mpChat.mikephil.charting.formatter;

import java.util.Locale;

public class StackedValueFormatter extends ValueFormatter {
    private final boolean mDrawWholeStack;
    private final String mSuffix;
    private final int mDecimals;

    public StackedValueFormatter(boolean drawWholeStack, String suffix, int decimals) {
        mDrawWholeStack = drawWholeStack;
        mSuffix = suffix == null ? "" : suffix;
        mDecimals = decimals;
    }

    /** True: one label with the whole stack's sum; false: one label per segment. */
    public boolean isDrawWholeStack() {
        return mDrawWholeStack;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%." + mDecimals + "f", value) + mSuffix;
    }
}
