/*
 * Draws a bar chart in a custom View: one label per slot along the bottom and, for each positive
 * value, a thick vertical line scaled against the largest value. setXAxisLabels and setXAxisValues
 * only store the lists, so notifyDataSetChanged must follow to redraw. When either list is null or
 * their sizes differ, only the bottom axis line and the top border are drawn. Touches are consumed
 * with no other effect.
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

/**
 * 柱形图表类
 */
public class BarChartView extends View {
    // 画笔
    private Paint mPaint = new Paint();

    // 底部标签字体颜色
    private int mXAxisTextColor = Color.BLACK;

    // 底部线颜色
    private int mXAxisLineColor = Color.WHITE;

    // 数据颜色
    private int mBarColor = convertColor("#4ea9f8");

    /**
     * Field initializers run after the View super constructor, so dp2px can already reach
     * getResources() here.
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
    private List<Integer> mXAxisValues;
    // Y轴可显示的最大值，根据这个值计算数据的高度
    private int mMaxValue;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // dataHeight is the y where each bar's bottom sits; for a 200 px tall view at density 1 it
        // is 200 - 11.793 - 0.5 - 8.844 - 10.896 = 167.967.
        if (mXAxisLabels == null || mXAxisValues == null || mXAxisValues.size() != mXAxisLabels.size()) {
            // 什么都不显示
        } else {
            // 每个底部标签的宽度
            float labelWidth = (getWidth() - (mChartPaddingLeft * 2)) / mXAxisLabels.size();
            // 标签数量
            int labelCount = mXAxisLabels.size();
            // Each slot is (width - 2 * padding) / count wide; at width 300 px, density 1 and 7
            // labels that is 270.518 / 7 ≈ 38.65, so slot i is centred at 38.65 * i + 19.32 +
            // 14.741.
            for (int i = 0; i < labelCount; i++) {
                // 初始化标签画笔，画笔颜色，大小
                mPaint.setColor(mXAxisTextColor);
                mPaint.setTextSize(mXAxisTextSize);
                mPaint.setStyle(Paint.Style.FILL);
                // The last label is painted opaque black whatever mXAxisTextColor holds.
                if(i == labelCount-1) {  //最后一个字体为黑色
                    mPaint.setColor(0xFF000000);
                }
                float textWidth = mPaint.measureText(mXAxisLabels.get(i));
                // 当标签个数大于12时（所有标签个数的时候）必须将第一个标签放到最左边，否则标签的实际宽度显示不下
                if (i == 0 && labelCount > 12) {
                    // Above 12 labels the first label is pinned to x = 0 instead of centred in its
                    // slot; every baseline sits half a text size above the bottom edge.
                    canvas.drawText(mXAxisLabels.get(i), 0, getHeight() - mXAxisTextSize / 2f, mPaint);
                } else {
                    canvas.drawText(mXAxisLabels.get(i), (labelWidth * i) + (labelWidth / 2f) - textWidth / 2f + mChartPaddingLeft, getHeight() - mXAxisTextSize / 2f, mPaint);
                }
                // 绘制数据，如果有最大值并且数据不为0
                if(mMaxValue > 0 && mXAxisValues.get(i) > 0) {
                    // 先初始化画笔
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mBarColor);
                    mPaint.setStrokeWidth(mBarWidth);
                    startX = ((labelWidth * i) + (labelWidth / 2f) +mChartPaddingLeft);
                    // A value equal to mMaxValue reaches y = mChartPaddingTop; with the 167.967
                    // example, 50 of 100 tops out at 167.967 - 0.5 * 157.071 ≈ 89.43.
                    dataTopY = (dataHeight - ((float)mXAxisValues.get(i) / (float)mMaxValue * 1f * (dataHeight - mChartPaddingTop)));
                    canvas.drawLine(startX, dataHeight, startX, dataTopY, mPaint);
                }
            }
        }
        // The axis line sits at height - marginTop - textSize, which is mChartPaddingTop plus the
        // line width below the bars' bottom.
        mPaint.setStrokeWidth(mXAxisLineWidth);
        mPaint.setColor(mXAxisLineColor);
        canvas.drawLine(0, getHeight() - mXAxisLabelMarginTop - mXAxisTextSize, getWidth(), getHeight() - mXAxisTextSize - mXAxisLabelMarginTop, mPaint);
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
    }

    public void setXAxisLabels(List<String> labels) {
        this.mXAxisLabels = labels;
    }

    public void setXAxisValues(List<Integer> values) {
        this.mXAxisValues = values;
        // Reset before scanning so a null list, or one with no positive entry, leaves the max at 0
        // and onDraw skips every bar.
        mMaxValue = 0;
        if (values != null) {
            for (int value : values) {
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

    public void setListener(BarChartView.getNumberListener listener) {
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
