/*
 * Plots a sweeping trace of samples on a transparent surface from a background thread. Producers
 * push values into the static queue through setData. The thread started by surfaceCreated or
 * startThread calls drawing about every 15 ms; drawing empties the queue, draws a one-pixel-wide
 * segment per sample at the advancing x position and wraps to the left edge once it passes the
 * width. stopThread and surfaceDestroyed end the loop through the volatile flag, and stopThread
 * also empties the queue and resets the running baseline average.
 */
package com.sytenia.views.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class EcgSurfaceView extends SurfaceView
		implements SurfaceHolder.Callback, SurfaceHolder.Callback2, Runnable {


	/**
	 * The queue is static, so every instance and every producer share it; the concurrent deque
	 * lets setData add while the drawing thread polls.
	 */
	public static Deque<Double> draw_deque = new ConcurrentLinkedDeque<>();

	private boolean islock = false;
	/** 当前x坐标 */
	private int current = 0;

	private SurfaceHolder surfaceHolder;
	private Canvas mCanvas;
	private Paint mPaint01;
	/** 上一个点的数据 */
	float last_data = 0;
	float Max_data = 0;
    float last_data1 = 0;
	private volatile boolean isDrawing;
	private volatile Thread drawThread;
	public boolean blStart = false;
	private int TOP_HEART_VALUE = 0X1000;
	private int offsetBS = 4;
	private float mWidth = dp2px(3.423f);// 线宽

	public EcgSurfaceView(Context context) {
		super(context);
		init();
	}

	public EcgSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EcgSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 创建
	 * @param holder
     */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startThread();
	}

	public void startThread(){
		// A new thread starts only when none is flagged as running; run also exits once drawThread
		// no longer refers to it, so a replaced thread stops.
		if (!isDrawing) {
			isDrawing = true;
			drawThread = new Thread(this);
			drawThread.start();
		}
	}

	public void stopThread(){
		current = 0;
		isDrawing = false;
		draw_deque.clear();
		ResetValue();
	}

	/**
	 * 改变
	 * @param holder
     * @param format
     * @param width
     * @param height
     */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * 销毁
	 * @param holder
     */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isDrawing = false;
	}

	private void init() {
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		// Together with the translucent format, pixels cleared to transparent let whatever lies
		// beneath the surface show through around the trace.
		setZOrderOnTop(true);// 渲染到其他view 之前
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mPaint01 = new Paint();
		mPaint01.setAntiAlias(true);
		mPaint01.setStyle(Paint.Style.FILL);
		mPaint01.setColor(Color.parseColor("#999999"));
		mPaint01.setStrokeWidth(mWidth);
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {

	}

	@Override public void run() {
		while (isDrawing && drawThread == Thread.currentThread()) {
			long start = System.currentTimeMillis();
			drawing();
			int end =
					(int) (System.currentTimeMillis() - start);

			// Spins with yield until at least 15 ms have passed since the frame began, which
			// limits the loop to roughly 66 frames per second.
			int sleep = 15;
			while (end < sleep) {
				end = (int) (System.currentTimeMillis() - start);
				Thread.yield();
			}
		}
	}

	double avg1 = 0, sum1 = 0, cha1 = 0;
    int avg_index1 = 0;

	/**
	 * 核心绘图方法
	 */
	private void drawing() {
		try {
			// 如果当前是第一次划线，需要先将画布清屏
			if (current == 0) {
				mCanvas = surfaceHolder.lockCanvas(new Rect(0, 0, getRight(),
						getHeight()));
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				surfaceHolder.unlockCanvasAndPost(mCanvas);
			}

			// Locks only a strip starting at current, one pixel per queued sample plus 20, so the
			// trace outside it is kept and the cleared margin leaves a gap just ahead of the new
			// trace.
			mCanvas = surfaceHolder.lockCanvas(new Rect(current, 0, current
					+ draw_deque.size() + 20, getHeight()));

			if (mCanvas == null) {
				return;
			}
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			if (!draw_deque.isEmpty()) {
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// n is fixed at the starting size, so samples added during the loop wait for the
				// next frame.
				for (int i = 0, n = draw_deque.size(); i < n; i++) {
					Double data = draw_deque.poll();
					if (data == null) {
						continue;
					}
					// While the stored previous value is 0, a sample only seeds last_data and no
					// segment is drawn for it.
					if (last_data == 0.0f) {
						last_data = data.floatValue();
						continue;
					}
					sum1 += data;
					avg_index1++;
					// Every 128 raw samples, the integer mean sets cha1 as its offset from 2048,
					// and later samples are shifted by it. Example: a block summing to 281600
					// gives avg1 2200 and cha1 152, so 2300 is drawn as 2148.
					if (avg_index1 == 128) {
						avg1 = (int) sum1 / 128;
						cha1 = (avg1 - 2048);
						avg_index1 = 0;
						sum1 = 0;
					}
					if (avg1 > 0) {
						data -= cha1;
					}
					// Maps 2048 (half of TOP_HEART_VALUE) to mid-height and moves 1 px up for
					// every 4 units above it; with a height of 400, the value 2448 lands at y 100.
					float y1 = getHeight() / 2
							+ (TOP_HEART_VALUE / 2 - last_data)
							/ offsetBS;
					float y2 = (float) (getHeight() / 2 + (TOP_HEART_VALUE / 2 - data)
							/ offsetBS);
					mCanvas.drawLine(current, y1, current + 1, y2, mPaint01);
					last_data = data.floatValue();
					current++;
					// Once x passes the right edge it returns to 0 and the rest of the queue
					// waits, so the next frame first clears the whole surface.
					if (current > getWidth()) {
						current = 0;
						break;
					}
				}
				Max_data = last_data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The canvas is posted even after an exception, so the surface is never left locked by
			// this call.
			if (mCanvas != null) {
				surfaceHolder.unlockCanvasAndPost(mCanvas);
			}
		}
	}

	public void setData(double data) {
		draw_deque.add(data);
	}

	public void ResetValue(){
		avg1 = 0;
		sum1 = 0;
		cha1 = 0;
		avg_index1 = 0;
	}
}
