// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): a line data set as the renderer sees it.
package com.mpChat.mikephil.charting.interfaces.datasets;

import com.mpChat.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
    float getLineWidth();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();
}
