package com.sytenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Rounded push/download bar. The state decides what it shows: 101 default (empty track),
 * 102 downloading and 103 paused (filled to the progress, with the percentage), 104 finished
 * (full). Progress runs from 0 to 100 and may be set from any thread.
 */
public class CustomProgressBar extends View {
    private static final int STATE_DEFAULT = 101;
    private static final int STATE_DOWNLOADING = 102;
    private static final int STATE_PAUSE = 103;
    private static final int STATE_DOWNLOAD_FINISH = 104;

    private int mState = STATE_DEFAULT;
    private float mProgress;
    private int mTrackColor = Color.parseColor("#E0E0E0");
    private int mProgressColor = Color.parseColor("#2C9AF5");
    private int mTextColor = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setState(int state) {
        mState = state;
        if (state == STATE_DEFAULT) {
            mProgress = 0;
        }
        postInvalidate();
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mTrackColor);
        canvas.drawRoundRect(mRect, r, r, mPaint);

        float fraction;
        String text;
        switch (mState) {
            case STATE_DOWNLOADING:
            case STATE_PAUSE:
                fraction = mProgress / 100f;
                text = (int) mProgress + "%";
                break;
            case STATE_DOWNLOAD_FINISH:
                fraction = 1f;
                text = "100%";
                break;
            default:
                fraction = 0f;
                text = null;
                break;
        }
        if (fraction > 0) {
            canvas.save();
            canvas.clipRect(0, 0, w * fraction, h);
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, r, r, mPaint);
            canvas.restore();
        }
        if (text != null) {
            mPaint.setColor(fraction >= 0.5f ? mTextColor : mProgressColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }
}
