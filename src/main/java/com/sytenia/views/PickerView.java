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

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker. The selected entry sits in the middle, larger and darker than its
 * neighbours. Dragging or flinging moves the list; when it settles on a new entry the listener
 * gets that entry's text.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String content);
    }

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private float mPos;             // fractional index shown in the middle
    private float mItemHeight;
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mTextColor = Color.parseColor("#333333");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private boolean mSettling;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mItemHeight = mMaxTextSize * 2;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        mSelected = Math.max(0, Math.min(mSelected, data.size() - 1));
        mPos = mSelected;
        invalidate();
    }

    public void setSelected(int selected) {
        mScroller.forceFinished(true);
        mSelected = selected;
        mPos = selected;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void moveTo(float pos) {
        mPos = Math.max(0, Math.min(mData.size() - 1, pos));
        invalidate();
    }

    private void settle() {
        int target = Math.round(mPos);
        mSettling = true;
        mScroller.startScroll(0, (int) (mPos * mItemHeight), 0, (int) (target * mItemHeight - mPos * mItemHeight), 200);
        invalidate();
    }

    private void finishSettle() {
        mSettling = false;
        int index = Math.round(mPos);
        mPos = index;
        invalidate();
        if (index != mSelected && index >= 0 && index < mData.size()) {
            mSelected = index;
            if (mSelectListener != null) {
                mSelectListener.onSelect(mData.get(index));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(mPos - (event.getY() - mLastY) / mItemHeight);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int vy = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(vy) > mItemHeight) {
                    mScroller.fling(0, (int) (mPos * mItemHeight), 0, -vy, 0, 0, 0, (int) ((mData.size() - 1) * mItemHeight));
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
            moveTo(mScroller.getCurrY() / mItemHeight);
            if (mScroller.isFinished()) {
                if (mSettling) {
                    finishSettle();
                } else {
                    settle();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (mItemHeight * 5), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int rows = (int) (getHeight() / mItemHeight / 2) + 1;
        int centre = Math.round(mPos);
        for (int i = centre - rows; i <= centre + rows; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float d = i - mPos;
            float k = Math.max(0f, 1f - Math.abs(d) / (rows + 1));
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * k * k);
            mPaint.setColor(mTextColor);
            mPaint.setAlpha((int) (60 + 195 * k * k));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float y = cy + d * mItemHeight - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mData.get(i), cx, y, mPaint);
        }
    }
}
