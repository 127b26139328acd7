// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): what the renderer reads from any data set.
package com.mpChat.mikephil.charting.interfaces.datasets;

import com.mpChat.mikephil.charting.data.Entry;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter f);

    int getValueTextColor();

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float size);
}
