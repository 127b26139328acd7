/*
 * Draws a fixed two-level grid on a white background, with a cell spacing that depends only on the
 * constants and not on the view size. onDraw fills the background and then calls drawRect.
 * drawRect draws the vertical lines and then the horizontal ones in a light colour, and draws
 * every fifth line again darker and thicker. All lines share one Paint, whose colour and stroke
 * are reset before each line.
 */
package com.sytenia.views.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EcgGrid extends View {

    private int mGridColor = Color.parseColor("#f7aaad");//浅红色;
    private int mSGridColor = Color.parseColor("#ffd3ce");//浅红色;
    public Paint mPaint;
    private int SAMPLINGRATE_256 = 256;
    private int offsetBS = 1;
    private int DEFAULT_RECT = 25;

    public EcgGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        // 每个点的单位像素可能是像素，也有可能是小数
        float op = getWidth() / (SAMPLINGRATE_256 * 1.0f / offsetBS);
        // 预设的网格数
        float cell = DEFAULT_RECT;

        // The spacing "left" comes out as 256 / 25 = 10.24 px for any width: with a width of 1024,
        // op is 4 and cont is 100, so 101 vertical lines are drawn and 21 of them are major.
        float cont = op * cell;
        // 纵向的网格数按高度计算
        float contHeight = getHeight() / (SAMPLINGRATE_256 * 1.0f / offsetBS) * cell;
        float left = getWidth() / cont;
        int i = 0;
        while (i <= cont) {
            // 小网格
            mPaint.setColor(mSGridColor);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(i * left, 0, i * left, getHeight(), mPaint);
            if (i % 5 == 0) {
                // 大网格
                mPaint.setColor(mGridColor);
                mPaint.setStrokeWidth(1.5f);
                canvas.drawLine(i * left, 0, i * left, getHeight(), mPaint);
            }
            i++;
        }

        int j = 0;
        while (j <= contHeight) {
            // 小网格
            mPaint.setColor(mSGridColor);
            mPaint.setStrokeWidth(1);
            // Horizontal lines use the same horizontal spacing, so the cells stay square;
            // contHeight × 10.24 equals the height, so the lines reach the bottom.
            canvas.drawLine(0, j * left, getWidth(), j * left, mPaint);
            if (j % 5 == 0) {
                // 大网格
                mPaint.setColor(mGridColor);
                mPaint.setStrokeWidth(1.5f);
                canvas.drawLine(0, j * left, getWidth(), j * left, mPaint);
            }
            j++;
        }
        mPaint.setColor(mGridColor);
        mPaint.setStrokeWidth(1.5f);
        // An extra major line sits just below the top edge, because a 1.5-wide line at y = 0 would
        // be half outside the view.
        canvas.drawLine(0, 1.5f, getWidth(), 1.5f, mPaint);
    }
}
