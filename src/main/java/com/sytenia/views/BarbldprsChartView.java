/*
 * Draws the same kind of bar chart as BarChartView but for float values: one label per slot, a
 * round-capped vertical line per positive value scaled against the largest, and the value's text
 * beside each bar top with its decimal point shown as "/". Data arrives through setXAxisLabels and
 * setXAxisValues and is drawn after notifyDataSetChanged invalidates the view; null or mismatched
 * lists leave only the two horizontal lines.
 */
package com.sytenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class BarbldprsChartView extends View {
    // 画笔
    private Paint mPaint = new Paint();

    // 底部标签字体颜色
    private int mXAxisTextColor = Color.BLACK;

    // 底部线颜色
    private int mXAxisLineColor = Color.WHITE;

    // 数据颜色
    private int mBarColor = convertColor("#14d093");

    /**
     * These dp sizes are converted once during construction, after the View super constructor has
     * made getResources() available.
     */
    private float mXAxisLineWidth = dp2px(0.5f);
    // 底部字体大小
    private float mXAxisTextSize = dp2px(11.793f);
    // 底部文字距离上边距大小
    private float mXAxisLabelMarginTop = dp2px(8.844f);
    // 数据柱状图的宽度
    private float mBarWidth = dp2px(8.913f);
    // 表格距离上边界的距离
    private float mChartPaddingTop = dp2px(10.896f);
    // 表格距离左右的距离，右边距离和左边相同
    private float mChartPaddingLeft = dp2px(14.741f);

    // X轴显示的标签
    private List<String> mXAxisLabels;
    // X轴显示的值
    private List<Float> mXAxisValues;
    // Y轴可显示的最大值，根据这个值计算数据的高度
    private float mMaxValue;

    public BarbldprsChartView(Context context) {
        this(context, null);
    }

    public BarbldprsChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarbldprsChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画笔头部点的位置
        float startX = 0;
        // 数据顶点高度
        float dataTopY = 0;
        // 坐标轴的整体高度
        float dataHeight = getHeight() - mXAxisTextSize - mXAxisLineWidth - mXAxisLabelMarginTop - mChartPaddingTop;
        // dataHeight, computed above, is where bars start; a 200 px view at density 1 gives 200 -
        // 11.793 - 0.5 - 8.844 - 10.896 = 167.967.
        if (mXAxisLabels == null || mXAxisValues == null || mXAxisValues.size() != mXAxisLabels.size()) {
            // 什么都不显示
        } else {
            // 每个底部标签的宽度
            float labelWidth = (getWidth() - (mChartPaddingLeft * 2)) / mXAxisLabels.size();
            // 标签数量
            int labelCount = mXAxisLabels.size();
            for (int i = 0; i < labelCount; i++) {
                // 初始化标签画笔，画笔颜色，大小
                mPaint.setColor(mXAxisTextColor);
                mPaint.setTextSize(mXAxisTextSize);
                mPaint.setStyle(Paint.Style.FILL);
                // The last label is always drawn opaque black.
                if(i == labelCount-1) {  //最后一个字体为黑色
                    mPaint.setColor(0xFF000000);
                }
                float textWidth = mPaint.measureText(mXAxisLabels.get(i));
                // 当标签个数大于12时（所有标签个数的时候）必须将第一个标签放到最左边，否则标签的实际宽度显示不下
                if (i == 0 && labelCount > 12) {
                    // With more than 12 labels the first one is pinned to x = 0 instead of the
                    // slot centre minus half its measured width.
                    canvas.drawText(mXAxisLabels.get(i), 0, getHeight() - mXAxisTextSize / 2f, mPaint);
                } else {
                    canvas.drawText(mXAxisLabels.get(i), (labelWidth * i) + (labelWidth / 2f) - textWidth / 2f + mChartPaddingLeft, getHeight() - mXAxisTextSize / 2f, mPaint);
                }
                // 绘制数据，如果有最大值并且数据不为0
                if(mMaxValue > 0 && mXAxisValues.get(i) > 0) {

                    // 先初始化画笔
                    mPaint.setStyle(Paint.Style.STROKE);
                    // Round caps add half of mBarWidth beyond both ends of each bar; the setting
                    // stays on the shared paint, so the axis lines drawn later are round-capped
                    // too.
                    mPaint.setStrokeCap(Paint.Cap.ROUND);
                    mPaint.setColor(mBarColor);
                    mPaint.setStrokeWidth(mBarWidth);
                    startX = ((labelWidth * i) + (labelWidth / 2f) +mChartPaddingLeft);
                    // A value equal to mMaxValue tops out at y = mChartPaddingTop; with dataHeight
                    // 167.967, 2.5 of 5.0 reaches 167.967 - 0.5 * 157.071 ≈ 89.43.
                    dataTopY = (dataHeight - (mXAxisValues.get(i) / mMaxValue * 1f * (dataHeight - mChartPaddingTop)));
                    canvas.drawLine(startX, dataHeight, startX, dataTopY, mPaint);

                    // 在柱子顶端旁绘制数值，小数点显示为“/”
                    mPaint.setStyle(Paint.Style.FILL);
                    // Float.toString gives text such as "120.5" or "80.0", shown as "120/5" and
                    // "80/0"; it is drawn in the bar colour and label text size, 15 raw pixels
                    // right of the bar centre with its baseline at the bar top.
                    String str = String.valueOf(mXAxisValues.get(i));
                    str  = str.replace(".","/");
                    canvas.drawText(str+"", startX + 15, dataTopY, mPaint);

                }
            }
        }
        // The bottom axis line lies mChartPaddingTop plus the line width below dataHeight.
        mPaint.setStrokeWidth(mXAxisLineWidth);
        mPaint.setColor(mXAxisLineColor);
        canvas.drawLine(0, getHeight() - mXAxisLabelMarginTop - mXAxisTextSize, getWidth(), getHeight() - mXAxisTextSize - mXAxisLabelMarginTop, mPaint);
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }

    public void setXAxisLabels(List<String> labels) {
        this.mXAxisLabels = labels;
    }

    public void setXAxisValues(List<Float> values) {
        this.mXAxisValues = values;
        // Reset first so a null list or one without a positive value leaves the max at 0 and no
        // bars or value texts are drawn.
        mMaxValue = 0;
        if (values != null) {
            for (float value : values) {
                if(value > mMaxValue) {
                    mMaxValue = value;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();  //  获取X轴坐标  y  就是Y  轴  左上角为 （0,0）    右下(最大值)
        float y = event.getY();
        int action = event.getAction();
        // Returning true claims every touch gesture for this view.
        return true;
    }

    private getNumberListener listener;

    public void setListener(BarbldprsChartView.getNumberListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        this.invalidate();
    }

    public void setBarColor(int color) {
        this.mBarColor = color;
    }

    /**
     * 自定义颜色转换
     */
    private int convertColor(String colorValue) {
        return Color.parseColor(colorValue);
    }

    /**
     * 单位转换
     */
    private float dp2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    public interface getNumberListener  {
        public void getNumber(int position, int code, int value);
    }
}
