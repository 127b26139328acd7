// Stand-in for the chart library (MPAndroidChart 3.1 API, renamed package): a chart View that keeps the data
// given to it (getData() reads it back) and draws plain axes, grid, labels and values; subclasses draw bars or lines.
package com.mpChat.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mpChat.mikephil.charting.components.Description;
import com.mpChat.mikephil.charting.components.Legend;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.ChartData;
import com.mpChat.mikephil.charting.data.Entry;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.mpChat.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private String mNoDataText = "No chart data available.";
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mDrawGridBackground = true;
    private boolean mScaleEnabled = true;
    private boolean mTouchEnabled = true;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    // plot area, set in onDraw
    protected float mLeft, mTop, mRight, mBottom;
    protected float mXMin, mXMax;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * mDensity);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /** Lowest value of an axis' range: its set minimum, or that of the data (never above 0). */
    protected float axisMin(YAxis axis) {
        if (axis.isAxisMinCustom()) return axis.getAxisMinimum();
        return Math.min(0f, mData.getYMin());
    }

    protected float axisMax(YAxis axis) {
        if (axis.isAxisMaxCustom()) return axis.getAxisMaximum();
        float max = mData.getYMax();
        float min = axisMin(axis);
        return max <= min ? min + 1f : max + (max - min) * 0.1f;
    }

    /** n rounded to one significant digit, as the library's Utils.roundToNextSignificant. */
    private static double significant(double n) {
        if (n <= 0 || Double.isInfinite(n) || Double.isNaN(n)) return 1;
        double m = Math.pow(10, 1 - (int) Math.ceil(Math.log10(n)));
        return Math.round(n * m) / m;
    }

    protected float xToPx(float x) {
        return mLeft + (x - mXMin) / (mXMax - mXMin) * (mRight - mLeft);
    }

    protected float yToPx(float y, YAxis axis) {
        float min = axisMin(axis);
        float max = axisMax(axis);
        return mBottom - (y - min) / (max - min) * (mBottom - mTop);
    }

    protected void drawValue(Canvas canvas, IDataSet<?> set, float value, float x, float y) {
        ValueFormatter f = set.getValueFormatter();
        String text = f != null ? f.getFormattedValue(value) : String.valueOf(value);
        if (text == null || text.isEmpty()) return;
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(set.getValueTextSize() * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mTextPaint);
    }

    /** Draws the data sets inside the plot area. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(12f * mDensity);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        float pad = 8f * mDensity;
        mLeft = getPaddingLeft() + (mAxisLeft.isEnabled() ? 30f * mDensity : pad);
        mRight = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? 30f * mDensity : pad);
        mTop = getPaddingTop() + pad;
        mBottom = getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? 20f * mDensity : pad);
        if (mRight <= mLeft || mBottom <= mTop) return;
        mXMin = mData.getXMin() - 0.5f;
        mXMax = mData.getXMax() + 0.5f;

        mTextPaint.setTextSize(10f * mDensity);
        mTextPaint.setColor(Color.DKGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
        }
        YAxis y = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (y.isEnabled()) {
            float min = axisMin(y), max = axisMax(y);
            mPaint.setColor(Color.LTGRAY);
            mPaint.setPathEffect(y.isGridDashedLineEnabled() ? new DashPathEffect(new float[]{10f, 10f}, 0f) : null);
            mTextPaint.setTextAlign(y == mAxisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            mTextPaint.setColor(Color.DKGRAY);
            // As the library: labels at multiples of a one-digit interval (above 5 taken up to 10).
            double step = significant((max - min) / (double) y.getLabelCount());
            double mag = significant(Math.pow(10, (int) Math.log10(step)));
            if ((int) (step / mag) > 5) step = Math.floor(10 * mag);
            for (long k = (long) Math.ceil(min / step); k * step <= max + step * 1e-4; k++) {
                float v = (float) (k * step);
                float py = yToPx(v, y);
                if (y.isDrawGridLinesEnabled()) canvas.drawLine(mLeft, py, mRight, py, mPaint);
                if (y.isDrawLabelsEnabled()) {
                    canvas.drawText(y.getFormattedLabel(v), y == mAxisLeft ? mLeft - 4f : mRight + 4f, py, mTextPaint);
                }
            }
            mPaint.setPathEffect(null);
        }
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mLeft, mBottom, mRight, mBottom, mPaint);
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.DKGRAY);
            float step = Math.max(mXAxis.getGranularity(), 1f);
            float first = (float) Math.ceil(mXMin);
            int count = (int) ((mXMax - first) / step) + 1;
            int every = Math.max(1, (int) Math.ceil(count / (float) Math.max(1, mXAxis.getLabelCount())));
            for (int i = 0; i < count; i += every) {
                float x = first + i * step;
                canvas.drawText(mXAxis.getFormattedLabel(x), xToPx(x), mBottom + 14f * mDensity, mTextPaint);
            }
        }
        drawData(canvas);
    }
}
