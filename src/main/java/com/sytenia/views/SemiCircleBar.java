/*
 * Draws a faint ring with its bottom cut open, a solid progress arc over it, and a line of text
 * centred in the gap. Each onDraw posts mAnimation after 20 ms. mAnimation advances curTime and
 * invalidates until curTime reaches duration, so the arc grows over about ten frames. After that,
 * the posted runnable no longer triggers redraws. setPercent restarts this growth from step 0.
 */
package com.sytenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.micro.active.R;

public class SemiCircleBar extends View {
    private TypedValue typedValue;
    private Paint paintBar = new Paint();
    private Paint paintText = new Paint();
    private Paint backText = new Paint(Paint.FILTER_BITMAP_FLAG);
    DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();

    /**
     * This is the share of the usable sweep to fill. A value of 100 fills the ring from one edge
     * of the gap to the other.
     */
    private int percent; // 百分比
    private int mProgessColor;
    private String mCustomText; //中间显示的文字
    private int duration = 10;
    private int curTime = 0; //当前进行的时间
    private Context context;

    public SemiCircleBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SemiCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SemiCircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 设置进度条的百分比
     */
    public void setPercent(int percent) {
        // Only a shown view restarts the animation. Otherwise the new value appears at the next
        // draw, with curTime unchanged.
        this.percent = percent;
        if (isShown()) {
            curTime = 0;
            invalidate();
        }
    }

    /**
     * 进度条颜色
     */
    public void setProgessColor(int progessColor) {
        mProgessColor = progessColor;
        if (isShown()) invalidate();
    }

    /**
     * This does not invalidate, so the text appears only on the next redraw.
     */
    public void setCustomText(String text) {
        mCustomText = text;
    }

    private Handler mHandler = new Handler();
    private Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            if (curTime < duration) {
                curTime++;
                invalidate();
            }
        }
    };

    private void init() {
        percent = 0;
        mProgessColor = Color.rgb(95, 112, 72);
        mCustomText = "";

        typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.maintextclor, typedValue, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = this.getWidth();
        float height = this.getHeight();

        paintBar.reset();
        paintBar.setStrokeWidth(20);
        paintBar.setStyle(Paint.Style.STROKE);
        paintBar.setAntiAlias(true);
        paintBar.setColor(mProgessColor);
        paintBar.setAlpha(80);

        paintText.setTextSize(50);
        paintText.setColor(getResources().getColor(com.evdeno.tjdL4.R.color.cl_blue));
        paintText.setStyle(Paint.Style.FILL);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fm = paintText.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // The stroke of width 20 is centred on the path, so taking 10 off the radius keeps the
        // ring's outer edge inside the view.
        float r = Math.min(width, height) / 2f - 10;
        canvas.save();
        // Clipping below height/2 + r - 3/4 of the text height cuts off the bottom of the faint
        // ring and leaves the gap for the text.
        canvas.clipRect(0, 0, width, height / 2f + r - 3f * textHeight / 4f);
        //画进度条外部
        canvas.drawCircle(width / 2f, height / 2f, r, paintBar);
        //进度条角度
        float half_angle = (float) Math.toDegrees(Math.acos((r - textHeight / 2) / r));
        float sweepAngle = 360f - half_angle * 2f;
        float progessAngle = mDecelerateInterpolator.getInterpolation(curTime * 1f / duration) * percent * sweepAngle / 100f;
        paintBar.setAlpha(255);
        paintBar.setColor(mProgessColor);
        // Angles run clockwise from the right, so 90 is the bottom. The arc therefore starts at
        // the left edge of the gap and runs over the top. With percent 50 at the last step, it
        // covers about 143 degrees.
        canvas.drawArc(new RectF(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r), half_angle + 90f, progessAngle, false, paintBar);
        canvas.restore();

        // 文字
        paintText.setTextSize(50);
        Paint.FontMetrics fontRect = paintText.getFontMetrics();
        // This is the offset from the vertical middle of the text to its baseline. It centres the
        // text on the point half a text height above the circle's bottom.
        float baseText = (fontRect.bottom - fontRect.top) / 2 - fontRect.bottom;

        canvas.drawText(mCustomText, width / 2f, height / 2f + r - textHeight / 2 + baseText, paintText);
        mHandler.postDelayed(mAnimation, 20);
    }

}
