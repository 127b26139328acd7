// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): turns chart values into label text.
package com.mpChat.mikephil.charting.formatter;

import com.mpChat.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
