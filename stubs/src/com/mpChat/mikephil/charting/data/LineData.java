// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): the line sets of a LineChart.
package com.mpChat.mikephil.charting.data;

import com.mpChat.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(ILineDataSet... sets) {
        super(sets);
    }

    public LineData(List<ILineDataSet> sets) {
        super(sets);
    }
}
