// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): a bar chart View, plain bars and
// stacked bars (one colour per segment), values above the bars.
package com.mpChat.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mpChat.mikephil.charting.data.BarData;
import com.mpChat.mikephil.charting.data.BarEntry;
import com.mpChat.mikephil.charting.formatter.StackedValueFormatter;
import com.mpChat.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    public boolean isFitBarsEnabled() {
        return mFitBars;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = xToPx(e.getX() - half), r = xToPx(e.getX() + half);
                float[] vals = e.getYVals();
                if (vals == null) {
                    mPaint.setColor(set.getColor(i));
                    float top = yToPx(e.getY(), getAxisLeft());
                    canvas.drawRect(l, Math.min(top, mBottom), r, mBottom, mPaint);
                    drawValue(canvas, set, e.getY(), (l + r) / 2f, top - 4f);
                    continue;
                }
                float base = 0f;
                boolean perSegment = set.getValueFormatter() instanceof StackedValueFormatter
                        && !((StackedValueFormatter) set.getValueFormatter()).isDrawWholeStack();
                for (int k = 0; k < vals.length; k++) {
                    mPaint.setColor(set.getColor(k));
                    float b = yToPx(base, getAxisLeft());
                    float t = yToPx(base + vals[k], getAxisLeft());
                    canvas.drawRect(l, t, r, b, mPaint);
                    if (perSegment) drawValue(canvas, set, vals[k], (l + r) / 2f, (t + b) / 2f);
                    base += vals[k];
                }
                if (!perSegment) drawValue(canvas, set, e.getY(), (l + r) / 2f, yToPx(e.getY(), getAxisLeft()) - 4f);
            }
        }
    }
}
