// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): a bar data set as the renderer sees it.
package com.mpChat.mikephil.charting.interfaces.datasets;

import com.mpChat.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    String[] getStackLabels();
}
