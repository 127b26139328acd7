/*
 * Shows the connected watch's heart-rate history as a line chart by day, week or month, with
 * current, minimum, maximum and average values, and starts a heart-rate measurement on the watch.
 * The shown date lives in tv_datezh and the mode in rg_chartType. The date buttons, the calendar
 * result, the radio group, onResume and device pushes all change or refresh these and then call
 * update_chart. update_chart sets up the axes and calls generateData, which queries WatchHrtBldPrs
 * and rebuilds the chart data. A measurement runs a one-second Timer whose ticks reach the UI
 * through mHandlerUi and stop it after 20 seconds.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.Progress_Dialog;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.calendar.CalendarView;
import com.google.gson.Gson;
import com.mpChat.mikephil.charting.charts.LineChart;
import com.mpChat.mikephil.charting.components.Legend;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.Entry;
import com.mpChat.mikephil.charting.data.LineData;
import com.mpChat.mikephil.charting.data.LineDataSet;
import com.mpChat.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.mpChat.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evdeno.comm.utils.CDownTimer;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchHrtBldPrs;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * 心率数据
 */
public class HeartDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = HeartDataActivity.class.getSimpleName();
    /**
     * Set to this in init_View and used as the context for finishing, launching the calendar and
     * showing the progress dialog.
     */
    private Activity mActivity;
    private TextView tvId_hrt_min;
    private TextView tvId_hrt_max;
    private TextView tvId_hrt_avrg;

    private TextView tv_datezh;
    private Button btn_start;
    private SemiCircleBar circleBar;
    private TextView tvId_Hrt;
    private RadioGroup radioGroup;
    private LineChart chart;
    private ImageButton btn_last,btn_next;

    /**
     * Also passed to WatchHrtBldPrs.GetHrtData as the range selector. Value 3 has no branch in
     * update_chart, so choosing year leaves the chart as last drawn.
     */
    private int rg_chartType = 0;// 0:日，1；周，2；月，3,;年
    private List<String> weekList = new ArrayList<>();
    /**
     * Timer ticks run on a background thread, so MyTimerTask posts what==1 here and the button
     * text is changed on the thread that built the activity. Other message codes are ignored.
     */
    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btn_start.setText(timeCount + "");
                // The first tick comes about 10 ms after scheduling and then one each second, so
                // timeCount reaches 21 after about 20 seconds. At that point the measurement is
                // forced to end and the button goes back to its start label.
                if (timeCount > 20) {
                    WatchHrtBldPrs.ForceEnd_HeartrateMeasure();
                    // A cancelled Timer cannot schedule again, which is why OnOpen builds a new
                    // one before each measurement.
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                    MakeToast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                }
            }
        }
    };
    /**
     * Seconds elapsed in the current measurement. MyTimerTask increments it, and the handler and
     * the measurement callbacks reset it to 0.
     */
    int timeCount = 0;
    /**
     * Replaced in OnOpen for every measurement and cancelled in onDestroy.
     */
    Timer TestTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_data);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disables the Dev push callback, stops the timer and drops queued ticks, so nothing
        // redraws or touches views after destruction.
        uninitReceiver();
        TestTimer.cancel();
        mHandlerUi.removeCallbacksAndMessages(null);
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
        // Redraws on every return to the screen, which also covers the first draw after onCreate
        // and any data synced while the screen was hidden.
        update_chart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is only used by the calendar launch in onClick.
        if (requestCode == 0) {
            DateReseult(requestCode, resultCode, data);
        }
    }

    public void DateReseult(int requestCode, int resultCode, Intent data) {
        // A cancelled calendar leaves the date and chart unchanged. On RESULT_OK the "Date" extra
        // becomes the shown date, which update_chart reads back from the TextView.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String strDate = data.getStringExtra("Date");
            tv_datezh.setText(strDate);
            update_chart();
        }
    }


    public void init_View() {
        mActivity = this;
        // Registers the device push callback before the views below are looked up.
        initReceiver();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_red_hrt);
        tv_datezh = (TextView) findViewById(R.id.tv_datezh);
        // The shown text is the only store of the selected date. Other code passes it through
        // DateUtils.getDate_1to01 before comparing it with record times.
        tv_datezh.setText(DateUtils.getDate()); //设置默认日期
        TJDLog.log("DateUtils.getDate()");
        btn_start = (Button) findViewById(R.id.btn_start);
        tvId_Hrt = (TextView) findViewById(R.id.tvId_Hrt);
        tvId_hrt_max = (TextView) findViewById(R.id.tvId_hrt_max);
        tvId_hrt_avrg = (TextView) findViewById(R.id.tvId_hrt_avrg);
        tvId_hrt_min = (TextView) findViewById(R.id.tvId_hrt_min);
        btn_start.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        btn_last=(ImageButton)findViewById(R.id.btn_last);
        btn_next=(ImageButton)findViewById(R.id.btn_next);
        btn_last.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // init chart
        chart = (LineChart) findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.no_data));
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(true);
        chart.getLegend().setEnabled(false);

        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.getAxisRight().setEnabled(false);
        circleBar = (SemiCircleBar) findViewById(R.id.win_home);
        // Fixed at 85 percent in white with no text. This file never changes it from data.
        circleBar.setPercent(85);
        circleBar.setCustomText("");
        circleBar.setProgessColor(getResources().getColor(R.color.cl_white));
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode button sets the mode and redraws. Year only stores the mode.
                switch (checkedId) {
                    case R.id.rbtn_day:
                        rg_chartType = 0;
                        update_chart();
                        break;
                    case R.id.rbtn_week:
                        rg_chartType = 1;
                        update_chart();
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = 2;
                        update_chart();
                        break;
                    case R.id.rbtn_year:
                        rg_chartType = 3;
                        break;
                }
            }
        });
        weekList.add(getResources().getString(R.string.Sun));
        weekList.add(getResources().getString(R.string.Mon));
        weekList.add(getResources().getString(R.string.Tue));
        weekList.add(getResources().getString(R.string.Wed));
        weekList.add(getResources().getString(R.string.Thr));
        weekList.add(getResources().getString(R.string.Fri));
        weekList.add(getResources().getString(R.string.Sat));
    }


    /**
     * Each mode draws the axis at the bottom without vertical grid lines and uses granularity 1,
     * so labels fall on whole indices, which match entry x values. The left axis has a fixed 0 to
     * 140 range with dashed grid lines. The day mode asks for 9 x labels, and the week and month
     * modes ask for 7.
     */
    private void update_chart() {
        XAxis xAxis = chart.getXAxis();
        if (rg_chartType == 0) { //日
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置在底部
            xAxis.setLabelCount(9);
            xAxis.setGranularity(1f);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setAxisMaximum(140f);
            leftAxis.setAxisMinimum(0f);
            generateData(24);
        } else if (rg_chartType == 1) {
            String strDay = DateUtils.getDate_1to01(tv_datezh.getText().toString());
            // Reads characters 5 and 6 of the normalized date as the month. This throws
            // NumberFormatException if they are not digits.
            int month = Integer.valueOf(strDay.substring(5, 7));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置在底部
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(1f);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setAxisMaximum(140f);
            leftAxis.setAxisMinimum(0f);
            generateData(7);
        } else if (rg_chartType == 2) { //月
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置在底部
            xAxis.setLabelCount(7);
            xAxis.setGranularity(1f);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setAxisMaximum(140f);
            leftAxis.setAxisMinimum(0f);
            generateData(30);
        }

    }

    /**
     * Does nothing when no watch MAC is known, so the stats and chart keep what they showed
     * before. Otherwise it fills the four stat views from the library's page data and rebuilds the
     * single line data set from its records.
     */
    private void generateData(int count_X) {
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter();
        String tvDate = tv_datezh.getText().toString();
        String mac = L4M.GetConnectedMAC();
        ArrayList<Entry> values = new ArrayList<>();
        if (!TextUtils.isEmpty(mac)) {
            WatchHrtBldPrs.HrtPageData mHrtPageData = WatchHrtBldPrs.GetHrtData(mac, tvDate, rg_chartType);
            List<WatchHrtBldPrs.HrtDiz> mHrtDiz = mHrtPageData.mHrtDiz;
            tvId_Hrt.setText(mHrtPageData.HeartRate);
            tvId_hrt_min.setText(mHrtPageData.mHrtMin);
            tvId_hrt_max.setText(mHrtPageData.mHrtMax);
            tvId_hrt_avrg.setText(mHrtPageData.mHrtAvrg);


            values.clear();
            TJDLog.log("心率历史统计数据:"+ new Gson().toJson(mHrtDiz));
            int  w=0;
            List<String> mDate=new ArrayList<>();
            // With a null or empty record list, no labels are set and the chart gets an empty data
            // set.
            if(mHrtDiz !=null && mHrtDiz.size()>0){
                w=mHrtDiz.size();
                // This reverses mHrtPageData's own list in place. Each point's x is the position of
                // its label in mDate, so records dropped by the filters leave no gaps.
                Collections.reverse(mHrtDiz);
                WatchHrtBldPrs.HrtDiz diz=null;
                for(int i=0;i<w;i++){
                    diz=mHrtDiz.get(i);
                    // Keeps only records whose four-character year text sorts after the literal.
                    // For four-digit years, string order matches numeric order, so that year and
                    // earlier ones are dropped.
                    if(diz.mMsrTime.substring(0,4).compareTo("2019")>0){
                        if(rg_chartType==0){
                            // The day mode keeps only records whose first ten characters equal the
                            // normalized shown date. The label is the hour without a leading zero,
                            // so hour text "09" gives "9:00". Two records in the same hour get two
                            // points with the same label.
                            if(diz.mMsrTime.substring(0,10).equals(DateUtils.getDate_1to01(tv_datezh.getText().toString()))){
                                // The rate text must be numeric. Integer.valueOf throws on
                                // anything else, and nothing here catches it.
                                int val=Integer.valueOf(diz.mHrtRate);
                                int MyHour=Integer.valueOf(diz.mMsrTime.substring(11,13));
                                String timeStr=""+MyHour+":00";
                                mDate.add(timeStr);
                                // x is the position of this record's label in mDate, so records
                                // skipped by the date check leave no gaps in x.
                                values.add(new Entry(mDate.size() - 1, val));
                            }
                        }else if(rg_chartType==1){
                            // The week and month modes do not filter by date and plot every kept
                            // record the library returns. Labels are month/day without zero
                            // padding, so "03" and "07" give "3/7".
                            int val=Integer.valueOf(diz.mHrtRate);
                            int MyMonth=Integer.valueOf(diz.mMsrTime.substring(5,7));
                            int MyDay=Integer.valueOf(diz.mMsrTime.substring(8,10));
                            String timeStr=""+MyMonth+"/"+MyDay;
                            mDate.add(timeStr);
                            values.add(new Entry(mDate.size() - 1, val));
                            TJDLog.log(mDate.get(mDate.size() - 1)+"/"+"/"+val);
                        }else if(rg_chartType==2){
                            int val=Integer.valueOf(diz.mHrtRate);
                            int MyMonth=Integer.valueOf(diz.mMsrTime.substring(5,7));
                            int MyDay=Integer.valueOf(diz.mMsrTime.substring(8,10));
                            String timeStr=""+MyMonth+"/"+MyDay;
                            mDate.add(timeStr);
                            values.add(new Entry(mDate.size() - 1, val));
                        }
                    }
                }
                TJDLog.log("横坐标:"+new Gson().toJson(mDate));
                // The formatter maps index i to mDate[i], and each entry's x is its own label
                // index, so points and labels stay paired.
                formatter.setValues(mDate.toArray(new String[]{}));
            }


            TJDLog.log("values:" + values.size());
            chart.getXAxis().setValueFormatter(formatter);
            LineDataSet set1;
            // A new data set replaces the chart's data on every call, so earlier points never
            // carry over.
            set1 = new LineDataSet(values, "Heart Rata");
            set1.setDrawIcons(false);
            //设置折线的颜色
            set1.setColor(getResources().getColor(R.color.cl_red_hrt));
            set1.setCircleColor(getResources().getColor(R.color.cl_red_hrt));
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawFilled(true);
            // Point labels hide zero and negative values and show positive ones truncated to an
            // int, so 72.6 shows "72".
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int intV = (int) value;
                    if (value <= 0) {
                        return "";
                    }
                    return intV + "";
                }
            });
            set1.setFillColor(getResources().getColor(R.color.cl_red_hrt));
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            // invalidate is needed for the new data to be drawn.
            chart.setData(data);
            chart.invalidate();
        }
    }

    private void initReceiver() {
        // Registers the callback under this key and enables it with flag 1. uninitReceiver
        // disables it with 0. Every push redraws the chart, whatever FunType or device it names.
        Dev.SetUpdateUiListener("Ui_PageData_Heartrate", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    private void uninitReceiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);

    }

    @Override
    public void onClick(View v) {
        // Created on every click but only used by the calendar branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right:
                intent.setClass(mActivity, CalendarView.class);
                intent.putExtra("date", tv_datezh.getText().toString());
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_start:
                StartHrt_data();
                break;
            case R.id.btn_last:
                // Steps back one day with no lower limit.
                tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), -1));
                update_chart();
                break;
            case R.id.btn_next:
                // Both dates are normalized the same way and compared as strings. The shown date
                // advances only while it sorts before today, so it never passes today.
                String sd0 = DateUtils.getDate_1to01(tv_datezh.getText().toString());
                String sd1 = DateUtils.getDate_1to01(DateUtils.getDate());
                int compResult = sd0.compareTo(sd1);
                if (compResult < 0) {
                    tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), 1));
                    update_chart();
                }
                break;
        }
    }

    /**
     * Registers a listener for one measurement. "OpenStart" starts the second counter. "OpenOK"
     * stops it and shows a progress dialog with a 50000 timeout whose end force-closes the
     * measurement. "ResultData" redraws and closes the dialog, and "Fail" only closes it. Both
     * close events reset the button.
     */
    private void StartHrt_data() {
        WatchHrtBldPrs.GetHrtrateMeasureResult(new WatchHrtBldPrs.HeartResultListener() {
            @Override
            public void OnErr(String ErrType, String ErrCode) {
                // Unmatched types or codes, including "ConnectLater", show no message.
                if (ErrType.equals("Start")) {
                    switch (ErrCode) {
                        case "NotSuppport":
                            MakeToast.makeText(getResources().getString(R.string.strId_watch_hear)).show();
                            break;
                    }
                } else if (ErrType.equals("Connect")) {
                    switch (ErrCode) {
                        case "WrongConnection":
                            MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "ConnectLater":
                            break;
                        case "AreSynchronized":
                            MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnOpen(String OpenStr) {
                if (OpenStr.equals("OpenStart")) {
                    // Cancels any earlier counter and creates a new Timer, because scheduling on a
                    // cancelled Timer throws IllegalStateException.
                    TestTimer.cancel();
                    TestTimer = new Timer();
                    TestTimer.schedule(new MyTimerTask(), 10, 1000);
                } else if (OpenStr.equals("OpenOK")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                    Progress_Dialog.Start(mActivity, getResources().getString(R.string.strid_meas), 50000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            // 超时后强制关闭测量
                            WatchHrtBldPrs.ForceClose_HeartrateMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String CloseStr) {
                if (CloseStr.equals("Close")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                } else if (CloseStr.equals("End")) {
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                }
            }

            @Override
            public void OnData(String DataStr) {
                // The counter was already cancelled on "OpenOK", so resetting timeCount here only
                // clears the stored value.
                if (DataStr.equals("ResultData")) {
                    update_chart();
                    Progress_Dialog.Stop(mActivity, null);
                    timeCount = 0;
                } else if (DataStr.equals("Fail")) {
                    Progress_Dialog.Stop(mActivity, null);
                    timeCount = 0;
                }
            }
        });
    }

    /**
     * Runs on the Timer's own thread. It only counts and posts a message, and all view work
     * happens in mHandlerUi.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            timeCount++;
            Message message = new Message();
            message.what = 1;
            mHandlerUi.sendMessage(message);
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so this callback exists by the
     * time initReceiver registers it.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int FunType, String DevMac) {
            update_chart();
        }
    };
}
