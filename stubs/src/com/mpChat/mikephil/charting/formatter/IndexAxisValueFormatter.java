// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): x labels taken from an array by the value's index.
package com.mpChat.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    private String[] mValues = new String[0];

    public IndexAxisValueFormatter() {
    }

    public void setValues(String[] values) {
        mValues = values == null ? new String[0] : values;
    }

    public String[] getValues() {
        return mValues;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) {
            return "";
        }
        return mValues[index];
    }
}
