package com.sytenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Horizontal ruler: one tick per whole scale between mMin and mMax, the current scale under a
 * fixed centre marker. Dragging and flinging move the ruler; it settles on the nearest tick, and
 * every change of the whole scale is reported through onScaleChanged.
 */
public abstract class BaseScaleView extends View {

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }

    protected int mMin = 0;
    protected int mMax = 200;
    protected int mScale;
    protected float mScaleMargin;   // px between two ticks
    protected float mOffset;        // px of the current position from mMin
    protected int mTextColor = Color.GRAY;
    protected int mLineColor = Color.LTGRAY;
    protected int mIndicatorColor = Color.parseColor("#FF5A5A");

    protected Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private int mMinFling;
    private OnScrollListener mScrollListener;

    public BaseScaleView(Context context) {
        this(context, null);
    }

    public BaseScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mScaleMargin = dp(10);
        mMinFling = (int) dp(50);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStrokeWidth(dp(1));
        mScale = mMin;
    }

    protected float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** Moves straight to a scale (clamped to the range), without animation. */
    protected void setScale(int scale) {
        mScroller.forceFinished(true);
        scale = Math.max(mMin, Math.min(mMax, scale));
        mOffset = (scale - mMin) * mScaleMargin;
        updateScale();
        invalidate();
    }

    protected void onScaleChanged(int scale) {
        if (mScrollListener != null) {
            mScrollListener.onScaleScroll(scale);
        }
    }

    private float maxOffset() {
        return (mMax - mMin) * mScaleMargin;
    }

    private void updateScale() {
        int scale = mMin + Math.round(mOffset / mScaleMargin);
        scale = Math.max(mMin, Math.min(mMax, scale));
        if (scale != mScale) {
            mScale = scale;
            onScaleChanged(scale);
        }
    }

    private void moveTo(float offset) {
        mOffset = Math.max(0, Math.min(maxOffset(), offset));
        updateScale();
        invalidate();
    }

    private void settle() {
        int target = Math.round((mScale - mMin) * mScaleMargin);
        mScroller.startScroll((int) mOffset, 0, target - (int) mOffset, 0, 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(mOffset - (event.getX() - mLastX));
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int vx = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(vx) > mMinFling) {
                    mScroller.fling((int) mOffset, 0, -vx, 0, 0, (int) maxOffset(), 0, 0);
                    invalidate();
                } else {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrX());
            if (mScroller.isFinished() && Math.abs(mOffset - (mScale - mMin) * mScaleMargin) >= 1) {
                settle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) dp(60), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    /** Ticks along the bottom edge (long every 10, middle every 5) with numbers above the long ones. */
    protected void drawRuler(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float centre = w / 2f;
        int first = Math.max(mMin, mMin + (int) ((mOffset - centre) / mScaleMargin) - 1);
        int last = Math.min(mMax, mMin + (int) ((mOffset + centre) / mScaleMargin) + 1);
        mLinePaint.setColor(mLineColor);
        mTextPaint.setColor(mTextColor);
        for (int i = first; i <= last; i++) {
            float x = centre + (i - mMin) * mScaleMargin - mOffset;
            float len = i % 10 == 0 ? h / 3f : (i % 5 == 0 ? h / 4f : h / 6f);
            canvas.drawLine(x, h, x, h - len, mLinePaint);
            if (i % 10 == 0) {
                canvas.drawText(String.valueOf(i), x, h - h / 3f - dp(4), mTextPaint);
            }
        }
        mLinePaint.setColor(mIndicatorColor);
        canvas.drawLine(centre, h, centre, h / 4f, mLinePaint);
    }
}
