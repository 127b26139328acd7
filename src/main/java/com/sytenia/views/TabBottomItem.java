/*
 * Draws one bottom-bar tab as an icon centred above a label, switching between a normal and a
 * pressed icon and text colour according to a selected flag. Styled attributes are read once while
 * the view is built, and the label is measured into mBound at that point; onMeasure and onDraw
 * then reuse those cached sizes. onMeasure keeps the final size in width and height, which onDraw
 * and setBottomText use for centring, so drawing depends on a measure pass having run first.
 * isSelectState changes the flag and schedules a redraw.
 */
package com.sytenia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sytenia.mactive.R;

/**
 * 底部栏自定义视图
 *
 */
public class TabBottomItem extends View {


    /**
     * Both icons are decoded while the view is built; onDraw throws unless both are non-null.
     */
    private Bitmap bottomNormalIcon;
    private Bitmap bottomPressedIcon;
    /**
     * Target box for the icon: onDraw scales the bitmap into this size, while onMeasure uses the
     * bitmap's own pixel size.
     */
    private int bottomIconWidth;
    private int bottomIconHeight;

    private boolean bottomSelectState;
    private String bottomText = "";

    private int bottomNormalTextColor;
    private int bottomPressedTextColor;

    private float bottomTextSize;
    /**
     * Gap below the icon, counted both when centring the icon block and when placing the text
     * baseline.
     */
    private int bottomTextTop;

    private Paint mPaint;
    /**
     * Bounds of bottomText at bottomTextSize, filled once in initAttrs and read by measuring and
     * text centring.
     */
    private Rect mBound;


    public TabBottomItem(Context context) {
        this(context, null);
    }

    public TabBottomItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabBottomItem);

        bottomSelectState = typedArray.getBoolean(6, false);
        bottomNormalIcon = BitmapFactory.decodeResource(getResources(),
                typedArray.getResourceId(2, 0));
        bottomPressedIcon = BitmapFactory.decodeResource(getResources(),
                typedArray.getResourceId(4, 0));
        bottomIconWidth = (int) typedArray.getDimension(1, 1);
        bottomIconHeight = (int) typedArray.getDimension(0, 1);
        String text = typedArray.getString(7);
        if (text != null) {
            bottomText = text;
        }
        bottomNormalTextColor = typedArray.getColor(3, Color.GRAY);
        bottomPressedTextColor = typedArray.getColor(5, Color.GRAY);
        bottomTextSize = typedArray.getDimension(8, dp2px(15));
        bottomTextTop = (int) typedArray.getDimension(9, 1);
        typedArray.recycle();

        mPaint = new Paint();
        mBound = new Rect();
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(bottomTextSize);
        mPaint.getTextBounds(bottomText, 0, bottomText.length(), mBound);
    }

    private int width;
    private int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width the tab takes the wider of icon and label plus horizontal
            // padding, e.g. a 48 px icon, a 60 px label and 8 px padding on each side give 76.
            width = Math.max(getPaddingLeft() + getPaddingRight() + bottomNormalIcon.getWidth(),
                    getPaddingLeft() + getPaddingRight() + mBound.width());
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Stacks icon and text heights plus vertical padding, capped by the size the parent
            // offers; the bottomTextTop gap is not counted here.
            height = Math.min(getPaddingTop() + getPaddingBottom() + bottomNormalIcon.getHeight()
                            + mBound.height(),
                    heightSize);
        }
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null != bottomNormalIcon && null != bottomPressedIcon) {


            int left = width / 2 - bottomIconWidth / 2;
            // Centres icon, gap and text together vertically: for height 120, icon 48, gap 4 and
            // text size 30, top = (120-48-4-30)/2 = 19 and bottom = (120+48-4-30)/2 = 67, leaving
            // exactly 48 px for the icon.
            int top = (int) (height - bottomIconHeight - bottomTextTop - bottomTextSize) / 2;
            int right = width / 2 + bottomIconWidth / 2;
            int bottom = (int) (height + bottomIconHeight - bottomTextTop - bottomTextSize) / 2;

            canvas.save();
            //底部栏图片处理
            if (bottomSelectState) {
                canvas.drawBitmap(bottomPressedIcon, null, new Rect(left, top, right, bottom), mPaint);
                // setBottomText draws with the colour chosen in this branch, so the text has to be
                // drawn after it.
                mPaint.setColor(bottomPressedTextColor);
            } else {
                canvas.drawBitmap(bottomNormalIcon, null, new Rect(left, top, right, bottom), mPaint);
                mPaint.setColor(bottomNormalTextColor);
            }
            canvas.restore();

            //底部栏文字处理
            setBottomText(canvas, top);


        } else {
            throw new RuntimeException("必须设置图片");
        }
    }

    private void setBottomText(Canvas canvas, int top) {
        // x subtracts half the measured text width from the centre; y is the baseline, one text
        // size below the gap under the icon, so with the numbers above it is 19+48+4+30 = 101
        // minus the bottom padding.
        canvas.drawText(bottomText, width / 2 - mBound.width() * 1.0f / 2,
                top + bottomIconHeight + bottomTextTop + bottomTextSize - getPaddingBottom(), mPaint);
    }

    //dp转px
    private int dp2px(int dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // plus 0.5 gives 23.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void isSelectState(boolean selectState) {
        // postInvalidate may be called from any thread; the next onDraw picks the icon and text
        // colour from the new flag.
        bottomSelectState = selectState;
        postInvalidate();
    }
}
