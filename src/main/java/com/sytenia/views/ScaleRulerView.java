package com.sytenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Ruler for one value between a minimum and a maximum in steps of 1, with the current value
 * written above the centre marker. Scrolling reports each new value to the listener.
 */
public class ScaleRulerView extends BaseScaleView {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private OnValueChangeListener mValueListener;

    public ScaleRulerView(Context context) {
        super(context);
    }

    public ScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViewParam(float current, float max, float min) {
        mMin = Math.round(min);
        mMax = Math.round(max);
        mScale = mMin;
        setScale(Math.round(current));
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mValueListener = listener;
    }

    @Override
    protected void onScaleChanged(int scale) {
        super.onScaleChanged(scale);
        if (mValueListener != null) {
            mValueListener.onValueChange(scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) dp(80), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRuler(canvas);
        mTextPaint.setColor(mIndicatorColor);
        canvas.drawText(String.valueOf(mScale), getWidth() / 2f, mTextPaint.getTextSize(), mTextPaint);
    }
}
