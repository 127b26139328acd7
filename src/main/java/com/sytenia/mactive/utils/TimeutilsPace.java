/*
 * Runs a seconds stopwatch on a java.util.Timer thread and shows it as HH:MM:SS in one TextView.
 * Each tick posts UPDATE_TEXTVIEW to the Handler so the text is set on the constructing thread,
 * then sleeps one second (longer while paused) and bumps the counter. stopTimer cancels timer and
 * task and zeroes the counter under the same lock the tick uses.
 */
package com.sytenia.mactive.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class TimeutilsPace {

    private static final int UPDATE_TEXTVIEW = 0;
    private static String TAG = "Timeutils";

    // 设置定时器，精确度为秒
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Handler mHandler = null;

    // 这里设置的时分别为 时：分：秒
    TextView mTextView;
    /**
     * Static, so every instance shares one counter and stopTimer on any instance resets it.
     */
    private static volatile long count = 0; //计时的秒数，显示格式为“00:00:00”
    private static int delay = 1000; //1秒
    private static int period = 1000; //1秒
    private volatile boolean isPause = false;
    public TimeutilsPace(TextView textView) {
        this.mTextView = textView;
        // The no-argument Handler binds to the Looper of the thread that runs this constructor, so
        // updateTextView runs on that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_TEXTVIEW:
                        updateTextView();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Each call flips the flag, so a second call resumes; while paused the running tick keeps
     * sleeping in one-second steps and does not count.
     */
    public void puseTimer(){
        isPause=!isPause;
    }

    private void updateTextView() {
        // Example: count 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 5 seconds, shown as
        // 01:02:05.
        long hour = count / 3600;//小时,3600 = 60*60
        long minute = (count - hour * 3600) / 60;//分钟
        long second = count - hour * 3600 - minute * 60;//秒
        DecimalFormat df=new DecimalFormat("00");
        String text = df.format(hour) + ":" + df.format(minute) + ":" + df.format(second);
        mTextView.setText(text);
    }

    //开始计时
    public void startTimer() {
        if(mTimer==null){
            mTimer = new Timer();
        }
        // Captured before the task is built so a second startTimer call while a task exists
        // schedules nothing, since Timer.schedule rejects an already scheduled task.
        boolean scheduleNeeded = mTimerTask == null;
        if(mTimerTask==null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The display is refreshed before the increment, so the first tick shows
                    // 00:00:00.
                    sendMessage(UPDATE_TEXTVIEW);
                    do{
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }while(isPause);
                    //每次递增  1  秒
                    synchronized (TimeutilsPace.this) {
                        // Only the task still registered counts, so a run that was sleeping when
                        // stopTimer cleared mTimerTask does not add to the freshly zeroed count.
                        if (mTimerTask == this) {
                            count+=1;
                        }
                    }
                }
            };
        }
        if(mTimer != null && mTimerTask!= null && scheduleNeeded)
            mTimer.schedule(mTimerTask, delay, period);
    }

    //停止计时并清空计数
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot schedule again, so clearing it makes the next startTimer
            // create a new one.
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        //清空计时
        synchronized (this) {
            mTimerTask = null;
            count = 0;
        }
    }

    public void sendMessage(int id) {
        if (mHandler != null) {
            Message message = Message.obtain(mHandler, id);
            mHandler.sendMessage(message);
        }
    }
}
