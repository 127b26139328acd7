// Stand-in for the linj camera view: the camera is a device, so this is a plain preview View (a grey frame with
// the time) that keeps the flash mode and which camera faces, and produces frames as Bitmaps.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraView extends View {

    public enum FlashMode { ON, OFF, AUTO, TORCH }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FlashMode mFlashMode = FlashMode.OFF;
    private boolean mFrontCamera;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashMode(FlashMode mode) {
        mFlashMode = mode;
    }

    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        invalidate();
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** One frame as the sensor would give it: grey, brighter with the flash, stamped with the time. */
    public Bitmap takeFrame() {
        int w = getWidth() > 0 ? getWidth() : 640;
        int h = getHeight() > 0 ? getHeight() : 480;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        drawFrame(c, w, h, mFlashMode == FlashMode.ON || mFlashMode == FlashMode.TORCH);
        return bm;
    }

    private void drawFrame(Canvas c, int w, int h, boolean lit) {
        c.drawColor(lit ? Color.rgb(170, 170, 170) : Color.rgb(110, 110, 110));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(Math.max(12f, h / 20f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        c.drawText((mFrontCamera ? "front " : "back ") + stamp, w / 2f, h / 2f, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas, getWidth(), getHeight(), mFlashMode == FlashMode.TORCH);
    }
}
