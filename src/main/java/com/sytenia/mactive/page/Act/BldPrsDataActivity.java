/*
 * Shows a connected watch's blood-pressure history as high and low line series over a day, week or
 * month, with max, min and average readings, and starts new measurements. The selected date lives
 * in tv_datezh's text and the range in rg_chartType. Resuming, range changes, date steps or picks,
 * Dev UI updates and measurement results all call update_chart, which sets the axes and has
 * setData read and plot the records. During a measurement a one-second Timer posts ticks to
 * mHandlerUi, which shows the count on the start button until the watch reports the measurement
 * open and a progress dialog waits for the result.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mpChat.mikephil.charting.charts.LineChart;
import com.mpChat.mikephil.charting.components.Legend;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.Entry;
import com.mpChat.mikephil.charting.data.LineData;
import com.mpChat.mikephil.charting.data.LineDataSet;
import com.mpChat.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.mpChat.mikephil.charting.utils.ColorTemplate;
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

public class BldPrsDataActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "BldPrsDataActivity";

    private Activity mActivity;

    private RadioGroup radioGroup;
    /**
     * Passed to WatchHrtBldPrs.GetBldPrsData and used by update_chart and setData to pick axis
     * setup and x labels. The value 3 can be set by the radio group, but update_chart has no
     * branch for it, so the chart then keeps whatever it last showed.
     */
    private int rg_chartType = 0; //0，日   1，周   2，月   3，年

    private Button btn_start;
    private TextView tvId_Bldprs, tv_datezh;
    private ImageButton btn_last, btn_next;

    private TextView tvId_bldprs_max, tvId_bldprs_avrg, tvId_hrt_min;

    private LineChart chart;
    private SemiCircleBar circleBar;
    private List<String> weekList = new ArrayList<>();

    /**
     * 血压测量计时
     */
    int timeCount = 0;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so OnOpen replaces this instance
     * before each schedule, while every other path only cancels it.
     */
    Timer TestTimer = new Timer();
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread and may touch btn_start for the background MyTimerTask ticks.
     */
    private Handler mHandlerUi = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    btn_start.setText(timeCount + "");
                    // The count shown is timeCount at handling time: readings 1 to 20 only update
                    // the label, and the first tick that finds 21 or more forces the watch
                    // measurement to end, stops the timer and restores the start label.
                    if (timeCount > 20) {
                        WatchHrtBldPrs.ForceEnd_BldPrsMeasure();
                        TestTimer.cancel();
                        timeCount = 0;
                        btn_start.setText(getResources().getString(R.string.strId_start_survey));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bldprs_data);
        init_View();
    }

    /**
     * Turns off the Dev UI listener so watch events stop calling update_chart, stops the timer,
     * and drops queued tick messages so handleMessage will not run against this destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Redraws on every return to the screen; after a calendar pick, DateReseult has already
     * redrawn once, so update_chart runs twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        update_chart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when btn_date launches CalendarView; other results are
        // ignored.
        if (requestCode == 0) {
            DateReseult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the picked date from the "Date" extra into tv_datezh, the text that setData and the
     * arrow buttons treat as the selected date; a cancelled pick leaves the date unchanged.
     */
    public void DateReseult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String ReturnedData = data.getStringExtra("Date");
            tv_datezh.setText(ReturnedData);
            update_chart();
        }
    }

    /**
     * Registers the watch UI listener, seeds the selected date with DateUtils.getDate, routes all
     * buttons to onClick, and fixes the chart's look: no description, legend off, right axis
     * hidden, no scaling. The semicircle bar is set once to 85 percent with no text.
     */
    public void init_View() {
        mActivity = this;
        initReceiver();

        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_yellow_bldprs);

        tv_datezh = findViewById(R.id.tv_datezh);
        tv_datezh.setText(DateUtils.getDate());

        btn_start = findViewById(R.id.btn_start);
        tvId_Bldprs = findViewById(R.id.tvId_Bldprs);
        tvId_bldprs_max = findViewById(R.id.tvId_bldprs_max);
        tvId_bldprs_avrg = findViewById(R.id.tvId_bldprs_avrg);
        tvId_hrt_min = findViewById(R.id.tvId_hrt_min);

        btn_start.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_date).setOnClickListener(this);

        btn_last = findViewById(R.id.btn_last);
        btn_next = findViewById(R.id.btn_next);

        btn_last.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        chart = findViewById(R.id.chart);
        //NoData Tips
        chart.setNoDataText(getString(R.string.no_data));
        //back is White
        chart.setBackgroundColor(Color.WHITE);
        //no description text
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);
        //上下滑动
        chart.setTouchEnabled(true);
        Legend l = chart.getLegend();
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);

        chart.getAxisRight().setEnabled(false);


        circleBar = findViewById(R.id.win_home);

        circleBar.setPercent(85);      //百分比
        circleBar.setCustomText("");               //设置读数的约束
        circleBar.setProgessColor(getResources().getColor(R.color.cl_white));  //设置环形的颜色

        radioGroup = findViewById(R.id.rg);

        // Each range records its code and redraws. Year only records 3, and update_chart has no
        // branch for 3, so nothing is redrawn.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                    default:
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
     * For day, week and month, sets x labels at the bottom without grid lines, granularity 1 so
     * labels fall on whole indices, a dashed left grid, and a fixed 0 to 160 range on both y axes.
     * The series are plotted against the hidden right axis, so its limits are the ones that scale
     * the lines.
     */
    private void update_chart() {
        if (rg_chartType == 0) {

            final XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setLabelCount(8);
            xAxis.setGranularity(1f);

            chart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
            //left YAxis is min and Max
            chart.getAxisLeft().setAxisMinimum(00f);
            chart.getAxisRight().setAxisMinimum(00f);
            chart.getAxisLeft().setAxisMaximum(160f);
            chart.getAxisRight().setAxisMaximum(160f);
            setData(24);

        } else if (rg_chartType == 1) {

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(1f);
            chart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
            //left YAxis is min and Max
            chart.getAxisLeft().setAxisMinimum(00f);
            chart.getAxisRight().setAxisMinimum(00f);
            chart.getAxisLeft().setAxisMaximum(160f);
            chart.getAxisRight().setAxisMaximum(160f);
            setData(7);
        } else if (rg_chartType == 2) {
            final XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(1f);

            chart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
            //left YAxis is min and Max
            chart.getAxisLeft().setAxisMinimum(00f);
            chart.getAxisRight().setAxisMinimum(00f);
            chart.getAxisLeft().setAxisMaximum(160f);
            chart.getAxisRight().setAxisMaximum(160f);

            setData(30);
        }
    }

    /**
     * Reads the stored readings for the connected watch, the selected date and rg_chartType, fills
     * the summary texts as low/high pairs and builds the high and low series. With no connected
     * MAC the summary texts keep their old values and both series are empty.
     */
    private void setData(int count) {

        // Maps each x index to a label; its values are replaced as records are kept, and it ends
        // with one label per plotted point.
        final IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter();

        ArrayList<Entry> yHigh = new ArrayList<Entry>();
        ArrayList<Entry> yLow = new ArrayList<Entry>();

        String IDMAC = L4M.GetConnectedMAC();
        String hrt_SelectDate = tv_datezh.getText().toString();
        if (IDMAC != null) {
            /**
             * 读取数据
             */
            WatchHrtBldPrs.BldPrsData mBldPrsDbData = WatchHrtBldPrs.GetBldPrsData(IDMAC, hrt_SelectDate, rg_chartType);
            List<WatchHrtBldPrs.BldPrsDiz> BldPrsDiz = mBldPrsDbData.mBldPrsDiz;

            tvId_Bldprs.setText(mBldPrsDbData.BldPrs);
            tvId_bldprs_max.setText(mBldPrsDbData.mLpressMax+"/"+mBldPrsDbData.mHpressMax);
            tvId_hrt_min.setText(mBldPrsDbData.mLpressMin+"/"+mBldPrsDbData.mHpressMin);
            tvId_bldprs_avrg.setText(mBldPrsDbData.mLpressAvrg+"/"+mBldPrsDbData.mHpressAvrg);

            if (BldPrsDiz != null && BldPrsDiz.size() > 0) {
                int data_count = BldPrsDiz.size();
                List<String> xAxisValues = new ArrayList<String>();//定义X轴
                // Reverses the returned list in place, so points are plotted in the opposite order
                // to GetBldPrsData's list, and that list is changed.
                Collections.reverse(BldPrsDiz);
                for (int i = 0; i < data_count; i++) {
                    WatchHrtBldPrs.BldPrsDiz data = BldPrsDiz.get(i);
                    String mMsrTime = data.mMsrTime;
                    //判断一下是不是2019之后的
                    String mYear = mMsrTime.substring(0, 4);
                    if (mYear.compareTo("2019") > 0) {
                        // Records with negative high pressure are skipped; a non-numeric pressure
                        // string makes Integer.valueOf throw NumberFormatException.
                        if (Integer.valueOf(data.mHPress) >= 0) {
                            int mHrt = Integer.valueOf(data.mHPress);
                            int mLrt = Integer.valueOf(data.mLPress);
                            if (rg_chartType == 0) {
                                // The day view keeps only records whose date equals the selected
                                // date after both go through DateUtils.getDate_1to01. The x index
                                // is the number of labels so far, so points are spaced by record,
                                // not by hour: readings at 9:00 and 15:00 sit at x 0 and 1.
                                if(mMsrTime.substring(0,10).equals(DateUtils.getDate_1to01(tv_datezh.getText().toString()))){
                                    int mhour = Integer.valueOf(mMsrTime.substring(11,13));
                                    Log.d(TAG, "setData: "+mMsrTime);
                                    yHigh.add(new Entry(xAxisValues.size(), mHrt));
                                    yLow.add(new Entry(xAxisValues.size(), mLrt));
                                    xAxisValues.add(mhour+":00");
                                }

                            } else if (rg_chartType == 1) {

                                // Each kept record takes the next index and an unpadded month/day
                                // label, such as 3/5, so several readings on one day repeat the
                                // same label.
                                int month = Integer.valueOf(mMsrTime.substring(5, 7));
                                int day = Integer.valueOf(mMsrTime.substring(8, 10));
                                String c = month + "/" + day;
                                xAxisValues.add(c);
                                yHigh.add(new Entry(xAxisValues.size() - 1, mHrt));
                                yLow.add(new Entry(xAxisValues.size() - 1, mLrt));

                            } else if (rg_chartType == 2) {

                                int month = Integer.valueOf(mMsrTime.substring(5, 7));
                                int day = Integer.valueOf(mMsrTime.substring(8, 10));
                                String c = month + "/" + day;
                                xAxisValues.add(c);
                                yHigh.add(new Entry(xAxisValues.size() - 1, mHrt));
                                yLow.add(new Entry(xAxisValues.size() - 1, mLrt));
                            }
                        }
                       // Runs for every record that passes the year test, so the formatter always
                       // holds the labels gathered so far.
                       xAxisFormatter.setValues(xAxisValues.toArray(new String[0]));
                    }
                }
            }
        }

        chart.getXAxis().setValueFormatter(xAxisFormatter);//set time

        LineDataSet set1;

        // create a dataset and give it a type
        set1 = new LineDataSet(yHigh, "High");
        // Both sets use the right axis, whose 0 to 160 limits update_chart sets.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(getResources().getColor(R.color.cl_bldprs_gao));
        set1.setCircleColor(getResources().getColor(R.color.cl_bldprs_gao));
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.RED);
        set1.setDrawCircleHole(false);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        // Points at 0 or below show no value text; other values are shown truncated to whole
        // numbers.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int valueInt = (int) value;
                return valueInt <= 0 ? "" : valueInt + "";
            }
        });

        LineDataSet set2;

        // create a dataset and give it a type
        set2 = new LineDataSet(yLow, "Low");
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setColor(getResources().getColor(R.color.cl_bldprs_di));
        set2.setCircleColor(getResources().getColor(R.color.cl_bldprs_di));
        set2.setLineWidth(2f);
        set2.setCircleRadius(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(ColorTemplate.colorWithAlpha(Color.YELLOW, 200));
        set2.setDrawCircleHole(false);
        set2.setHighLightColor(Color.rgb(244, 117, 117));
        set2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int valueInt = (int) value;
                return valueInt <= 0 ? "" : valueInt + "";
            }
        });

        LineData data = new LineData(set1, set2);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);
        chart.setData(data);
        chart.invalidate();
    }

    /*
     * 接收器
     */
    private void initReceiver() {

        // Registers myUpDateUiCb under "Ui_PageData_Bloodpress" and enables it with 1;
        // uninitReceiver only passes 0 to EnUpdateUiListener.
        Dev.SetUpdateUiListener("Ui_PageData_Bloodpress", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);

    }

    private void uninitReceiver() {
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int code, String Recv_String) {
            update_chart();
        }
    };


    @Override
    public void onClick(View v) {
        // Only the calendar and calibration cases use this Intent.
        Intent mintent = new Intent();
        switch (v.getId()) {
            case R.id.btn_date:
                mintent.setClass(mActivity, CalendarView.class);
                mintent.putExtra("date", tv_datezh.getText().toString());
                startActivityForResult(mintent, 0);
                break;

            // Steps the selected date back one day through DateUtils.getDTStr_iToday with -1 and
            // redraws; there is no lower limit.
            case R.id.btn_last:
                String around = tv_datezh.getText().toString();
                tv_datezh.setText(DateUtils.getDTStr_iToday(around, -1));
                update_chart();
                break;

            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_next:

                // Steps forward only while the selected date sorts before today's as strings,
                // after both go through getDate_1to01, so the arrow never moves past today.
                if (DateUtils.getDate_1to01(tv_datezh.getText().toString()).compareTo(DateUtils.getDate_1to01(DateUtils.getDate())) < 0) {
                    String around2 = tv_datezh.getText().toString();
                    tv_datezh.setText(DateUtils.getDTStr_iToday(around2, 1));
                    update_chart();
                }

                break;
            case R.id.btn_right:
                mintent.setClass(mActivity, CalibrateActivity.class);
                startActivity(mintent);
                break;
            case R.id.btn_start:
                StartBldPrs_data();
                break;
            default:
                break;
        }
    }

    /**
     * 血压测量结果
     */
    private void StartBldPrs_data() {

        // Asks the watch for a measurement, whose progress arrives as callbacks. OnErr shows
        // toasts for unsupported watches, connection problems or sync in progress, and shows
        // nothing for "ConnectLater". "OpenStart" starts the seconds counter, "OpenOK" swaps it
        // for a 50000 ms progress dialog, OnClose resets the button, and OnData ends the dialog.
        WatchHrtBldPrs.GetBldPrsMeasureResult(new WatchHrtBldPrs.BldPrsResultListener() {
            @Override
            public void OnErr(String code, String Recv_Rul) {
                if (code.equals("Start")) {
                    if (Recv_Rul.equals("NotSuppport")) {
                        //当前版本不支持血压测试
                        MakeToast.makeText(getResources().getString(R.string.strId_watch_bloodpress)).show();
                    }
                } else if (code.equals("Connect")) {
                    //检查当前手机连接状态是否是正常
                    switch (Recv_Rul) {
                        case "WrongConnection":
                            //手机连接手环状态存在异常
                            MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnOpen(String Recv_Rul) {
                if (Recv_Rul.equals("OpenStart")) {
                    //手环开始测量血压，启动计时
                    TestTimer.cancel();
                    TestTimer = new Timer();
                    // The first tick comes after 10 ms, then one every 1000 ms. timeCount is not
                    // reset here; the close, result and 20-second paths reset it to 0.
                    TestTimer.schedule(new MyTimerTask(), 10, 1000);
                } else if (Recv_Rul.equals("OpenOK")) {

                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                    Progress_Dialog.Start(mActivity, getResources().getString(R.string.strid_meas),50000, new CDownTimer.OnFinishListener() {
                        @Override
                        public void OnEnd() {
                            // Runs when the 50-second dialog expires without a result, closing the
                            // watch measurement.
                            WatchHrtBldPrs.ForceClose_BldPrsMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String Recv_Rul) {
                if (Recv_Rul.equals("Close")) {
                    //手环停止测量
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                } else if (Recv_Rul.equals("End")) {
                    //停止了本次测试
                    TestTimer.cancel();
                    timeCount = 0;
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                }
            }

            @Override
            public void OnData(String Recv_Rul) {
                // Redraws with the new reading before closing the dialog; both outcomes reset
                // timeCount, while the timer was already cancelled at "OpenOK".
                if (Recv_Rul.equals("ResultData")) {
                    //接收到了手环的有效数据
                    update_chart();
                    Progress_Dialog.Stop(mActivity,null);
                    timeCount = 0;
                } else if (Recv_Rul.equals("Fail")) {
                    //没有接收到正确的数据
                    Progress_Dialog.Stop(mActivity,null);
                    timeCount = 0;
                }
            }
        });

    }
    /**
     * Runs on the Timer's background thread, so it only increments timeCount and posts message 1,
     * leaving view updates to mHandlerUi on the main thread.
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

}
