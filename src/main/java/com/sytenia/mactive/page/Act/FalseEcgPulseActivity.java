/*
 * Plays a stored ECG trace on a drawing surface while a one-second timer counts a 40-second
 * session down on a progress bar and label. It also shows start time, duration and heart rate,
 * taken either from intent extras or from the record stored for the connected device's MAC and
 * today's date. Samples loaded by IOUtils.intFileTOData into mPolyData are passed to the surface
 * one at a time, about 10 ms apart, by handler, checkTimeOut and sendLater in turn. The timer task
 * posts to mHandlerUi, which ends the session by stopping the timer and the sample feed.
 * ecg_test_st lets only one session start at a time; onPause tears everything down and onResume
 * reloads the data and starts again.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.IOUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.ecg.EcgSurfaceView;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchFalseEcg;
import com.cylalia.watch.utils.DateUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 心电
 */
public class FalseEcgPulseActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FalseEcgPulseActivity";
    private Activity mActivity;
    private EcgSurfaceView mSurfaceView;
    private ProgressBar mEcgPro;
    private int[] mPolyData;
    private TextView tv_date, tv_num, tv_timer, tvId_startTime, tvId_time, tvId_hrt;
    private Timer timer;
    private TimerTask task;
    /**
     * 0 lets handler's what==1 branch keep drawing samples; Stop_Ecg_Data sets 1 so the feed stops
     * at its next step.
     */
    private int mEcgFlag = 0;
    /**
     * Countdown shown in tv_timer by mHandlerUi case 0, reset to 3 once it runs out.
     */
    private int mCountdown = 3;
    /**
     * Seconds left in the session, lowered once per timer tick; allCurrent keeps the starting 40
     * as the total for the progress bar and for resets.
     */
    private int run_current = 40;
    private int allCurrent = run_current;
    /**
     * Set true only when a session runs to its end, so onClick can finish without tearing down
     * again.
     */
    private boolean isEcg = false;
    /**
     * The what value the timer task stamps on each message; written by starttimer on the UI
     * thread, read on the timer thread.
     */
    private int msgnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_false_ecg_pulse);
        init_View();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause()----->");
        unconfigure_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init_View already loads the data on first creation, so this reload happens after
        // unconfigure_View has cleared it in onPause.
        if (mPolyData == null) {
            try {
                mPolyData = IOUtils.intFileTOData(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Does nothing while ecg_test_st is still 1.
        Start_Ecg_Data();
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_yellow_ecg);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        tv_date = findViewById(R.id.tv_datezh);
        tv_date.setText(DateUtils.getDateto01());
        tv_num = findViewById(R.id.tv_num);
        mEcgPro = findViewById(R.id.progress_ecg);
        mEcgPro.setMax(allCurrent);
        mSurfaceView = findViewById(R.id.surface_view_ecg);

        tv_timer = findViewById(R.id.tv_timer);

        tvId_startTime = findViewById(R.id.tvId_startTime);
        tvId_time = findViewById(R.id.tvId_time);
        tvId_hrt = findViewById(R.id.tvId_hrt);

        try {
            mPolyData = IOUtils.intFileTOData(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String connMac = L4M.GetConnectedMAC();
        String Type = this.getIntent().getStringExtra("Type");
        String startTime = "", Time = "", Hrt = "";
        // Type "EcgHis" takes the values from extras, "Ecg" takes the first stored entry for the
        // date in tv_date, and any other Type leaves the three labels empty.
        if (Type.equals("EcgHis")) {
            startTime = this.getIntent().getStringExtra("StartTime");
            Time = this.getIntent().getStringExtra("Time");
            Hrt = this.getIntent().getStringExtra("Hrt");

        } else if (Type.equals("Ecg")) {
            String mdateString = tv_date.getText().toString();
            List<WatchFalseEcg.FalseEcgDiz> mFalseEcgDiz = WatchFalseEcg.GetFalseEcgPageData(mActivity, connMac, mdateString).mFalseEcgDiz;
            if (mFalseEcgDiz != null && mFalseEcgDiz.size() > 0) {
                WatchFalseEcg.FalseEcgDiz falseEcgDiz = mFalseEcgDiz.get(0);
                startTime = falseEcgDiz.mStartTime;
                Time = falseEcgDiz.mSecends;
                Hrt = falseEcgDiz.mHrtData;
            }
        }
        tvId_startTime.setText(startTime);
        tvId_time.setText(Time);
        tvId_hrt.setText(Hrt);
    }

    public void unconfigure_View() {
        // Clearing all three queues halts the sample chain mid-step, so no pending checkTimeOut or
        // sendLater runs after mPolyData is nulled below.
        handlerSend.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mHandlerUi.removeCallbacksAndMessages(null);

        mPolyData = null;
        // Resetting to 0 lets the Start_Ecg_Data call in onResume begin a fresh session.
        ecg_test_st = 0;
        Stop_Ecg_Data();

        stoptimer();
        run_current = allCurrent;
    }

    /**
     * Builds a timer only when none exists, so a second call while one runs only changes msgnum;
     * the task fires after delay ms and then every period ms.
     */
    private void starttimer(long delay, long period, int msgnum) {
        this.msgnum = msgnum;
        if (timer == null) {
            timer = new Timer(true);
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick allocates a Message and later ticks take one from the
                        // pool, so a message still queued is never refilled.
                        if (msg == null) {
                            msg = new Message();
                        } else {
                            msg = Message.obtain();
                        }
                        msg.what = FalseEcgPulseActivity.this.msgnum;
                        mHandlerUi.sendMessage(msg);
                    }
                };
                timer.schedule(task, delay, period);
            }
        }
    }

    private void stoptimer() {
        // Timer and task are cleared together, so starttimer can build a new pair afterward.
        if (task != null) {
            task.cancel();
            task = null;
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows 3, 2, 1 on successive ticks; the fourth tick stops the timer, resets to 3
                // and starts the session.
                case 0:
                    if (mCountdown > 0) {
                        tv_timer.setText(mCountdown + "");
                        mCountdown--;
                    } else {
                        stoptimer();
                        mCountdown = 3;
                        Start_Ecg_Data();
                    }
                    break;

                case 1:
                    // With allCurrent 40 the first tick shows 00:40s and progress 0; the 41st
                    // shows 00:00s with progress 40, and the next tick takes the else branch. A
                    // value of 75 would show 01:15s.
                    if (run_current >= 0) {
                        int updateCurrent = allCurrent - run_current;
                        mEcgPro.setProgress(updateCurrent);
                        int sec = run_current % 60;
                        int min = run_current / 60;
                        String str = "";
                        if (min > 9) {
                            str = str + min + ":";
                        } else {
                            str = str + 0 + min + ":";
                        }
                        if (sec > 9) {
                            str = str + sec;
                        } else {
                            str = str + 0 + sec;
                        }
                        tv_num.setText(str + "s");
                        run_current--;
                    } else {
                        // The session is over, so mark it finished, reset the label and bar to the
                        // full 40 seconds and stop the feed.
                        ecg_test_st = 0;
                        isEcg = true;
                        stoptimer();
                        run_current = allCurrent;
                        tv_num.setText(run_current + "s");
                        mEcgPro.setProgress(allCurrent - run_current);
                        Stop_Ecg_Data();
                    }
                    break;

                default:
            }
        }
    };

    private void Start_Ecg_Data() {

        tv_timer.setVisibility(View.GONE);
        // 0 means idle; setting 1 blocks another start until the session ends or onPause resets
        // it.
        if (ecg_test_st == 0) {
            isEcg = false;
            mEcgFlag = 0;
            // Message 0 starts the sample chain in handler, while the timer with msgnum 1 drives
            // the session countdown in mHandlerUi.
            handler.sendEmptyMessage(0);
            ecg_test_st = 1;
            starttimer(00, 1000, 1);
            mSurfaceView.startThread();
        }
    }

    private void Stop_Ecg_Data() {
        // With mEcgFlag 1 the next what==1 step in handler skips setData and posts nothing, ending
        // the chain.
        sendIndex = 0;
        mEcgFlag = 1;
        mSurfaceView.stopThread();
    }

    int sendIndex = 0;//当前发送的点数
    /**
     * Milliseconds sendLater waits before checkTimeOut draws the next sample.
     */
    int timeOut = 10;
    int timing = 0;//发送数据时不做延时了
    Handler handlerSend = new Handler();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // sendIndex becomes 1, so playback starts at the second sample and mPolyData[0] is not
            // drawn.
            if (msg.what == 0) {
                sendIndex = 0;
                sendIndex++;
                handler.postDelayed(checkTimeOut, timing);//发一个
            } else if (msg.what == 1) {
                // Drops queued work so only one step of the chain is pending at a time.
                handler.removeCallbacksAndMessages(null);
                // For a 1000-sample array indexes 1 to 999 are drawn; when sendLater raises
                // sendIndex to 1000, checkTimeOut still sends message 1 but this test fails and
                // the chain stops.
                if (sendIndex < mPolyData.length && mEcgFlag == 0) {
                    mSurfaceView.setData(mPolyData[sendIndex]);
                    handlerSend.postDelayed(sendLater, timing);//延时
                }
            }

        }
    };

    Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            // Skips the step when the data was cleared by onPause or failed to load.
            if (mPolyData != null && sendIndex > 0 && sendIndex <= mPolyData.length) {
                handler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * Moves to the next sample and schedules checkTimeOut, which sends message 1 to draw it.
     */
    Runnable sendLater = new Runnable() {
        @Override
        public void run() {
            if (sendIndex < mPolyData.length) {
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
        }
    };

    private Message msg = null;

    /**
     * 0 when no session runs, 1 from Start_Ecg_Data until the session ends or onPause.
     */
    int ecg_test_st = 0;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_left) {
            // A finished session already had its timer and feed stopped by mHandlerUi, so only an
            // unfinished one needs unconfigure_View first.
            if (!isEcg) {
                unconfigure_View();
                mActivity.finish();
            } else {
                mActivity.finish();
            }
        }
    }

}
