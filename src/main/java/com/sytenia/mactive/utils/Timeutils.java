/*
 * Counts elapsed seconds and shows them as hh:mm:ss in the bound TextView. delayRunnable adds one
 * to count, redraws the text and posts itself again a second later on delayHandler; startTimer and
 * puseTimer schedule it, and puseTimer and stopTimer remove it. sendMessage redraws the current
 * count through mHandler without counting. Both handlers use the Looper of the thread that creates
 * the object, so it must be built on a thread with a Looper, normally the main thread, which may
 * then update the TextView.
 */
package com.sytenia.mactive.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时辅助类，将计时以时:分:秒显示在TextView上
 */
public class Timeutils {

    private static String TAG = "Timeutils";

    private TextView mTextView;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Handler mHandler =null;
    private static final int UPDATE_TEXTVIEW = 0;
    private static int delay = 1000; // 1s
    private static int period = 1000; // 1s
    private long count=0;
    private boolean isPause = false;
    private Handler delayHandler = new Handler();
    /**
     * Each run posts the next tick, which gives the one-second cadence; removing the callback is
     * the only way the chain stops.
     */
    private Runnable delayRunnable = new Runnable() {

        @Override
        public void run() {
            count++;
            updateTextView();
            delayHandler.postDelayed(this, 1000);
        }
    };

    public Timeutils(TextView view) {
        count = 0;
        mTextView = view;
        // The no-argument Handler binds to the constructing thread's Looper; a message whose what
        // is UPDATE_TEXTVIEW redraws the text with the current count.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_TEXTVIEW:
                        updateTextView();
                        break;
                }
            }
        };
    }

    /**
     * 暂停或继续计时
     */
    public void puseTimer() {
        // Toggles state: the first call pauses and the next resumes, with the first tick after
        // resuming coming one second later.
        isPause = !isPause;
        if (isPause){
            delayHandler.removeCallbacks(delayRunnable);
        }else {
            delayHandler.postDelayed(delayRunnable, 1000);
        }

    }

    /**
     * 更新所绑定的View，使之显示更新的数字变化
     */
    private void updateTextView() {
        // For example, count 3725 gives hour 1, minute (3725-3600)/60 = 2 and second 3725-3600-120
        // = 5, so the text reads "01:02:05".
        int hour = (int) count / 3600;
        int minute = (int) (count - hour * 3600) / 60;
        int second = (int) count - hour * 3600 - minute * 60;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        String tile = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        mTextView.setText(tile);
    }


    /**
     * 启动计时工具
     */
    public void startTimer() {
        // The first tick comes after one second, so the display stays unchanged until then.
        delayHandler.postDelayed(delayRunnable, 1000);


    }

    /**
     * 停止计时工具，释放资源
     */
    public void stopTimer() {
        // removeCallbacks removes every pending tick. The TextView keeps its last text after count
        // resets to 0, and isPause is reset to false.
        delayHandler.removeCallbacks(delayRunnable);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count=0;
        isPause = false;
    }

    /**
     * If what equals UPDATE_TEXTVIEW, the text is redrawn with the current count; other values are
     * ignored by handleMessage.
     */
    public void sendMessage(int what) {
        if (mHandler!=null) {
            Message msg = Message.obtain(mHandler, what);
            mHandler.sendMessage(msg);
        }
    }

}
