/*
 * Shows a blood-oxygen screen for a connected watch: a line chart of stored readings for the date
 * in tv_datezh, text fields for the current, minimum, maximum and average values, and a button
 * that starts a live measurement. Calendar results, the previous/next arrows, the day/week/month
 * tabs, onResume and the "Ui_PageData_BldOxyGen" broadcast all lead to update_UI, which fetches
 * page data from WatchBldoxyGen by connected MAC, date string and rg_chartType and rebuilds the
 * chart. update_view sets the axes for the chosen range before calling update_UI. A measurement is
 * driven by listener callbacks from Get_BldOxyGen_Data. On "OpenStart" a one-second Timer's
 * MyTimerTask increments timeCount and posts message 1 to mHandlerUi, which shows the count on
 * btn_start and force-ends the measurement once the count passes 20.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Build;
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
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchBldoxyGen;
import com.cylalia.watch.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

public class BldoxygenDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BldoxygenDataActivity";
    /**
     * Passed to GetBodOxyGenPageData as the range and used in update_UI to choose how X labels are
     * built; update_view and update_UI have branches for 0, 1 and 2.
     */
    private int rg_chartType=0;//氧气图表类型 0,日;1,周;2,月;3,年
    private RadioGroup radioGroup;
    private  TextView tv_datezh;
    private Button btn_start;
    private SemiCircleBar circleBar;
    private TextView tvId_oxygen, tvId_oxygen_max , tvId_oxygen_min ,tvId_oxygen_avrg ;
    private ImageButton btn_last;
    private ImageButton btn_next;
    private LineChart chart;
    private Activity mActivity;
    /**
     * Seconds counted since "OpenStart". It is written on the Timer thread in MyTimerTask and read
     * on the main thread in mHandlerUi. It is reset to 0 on OpenOK, Close/End, ResultData, Fail
     * and the 20-tick timeout.
     */
    int timeCount = 0;//定时器时间 加1
    //循环测量 计时器
    Timer TestTimerBldOxy = new Timer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxygen_data);
        // Only views, listeners and the receiver are set up here; the chart is first filled by
        // update_view in onResume.
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Timer is cancelled so MyTimerTask stops posting. Pending messages are then removed
        // so handleMessage cannot touch views after the activity is destroyed.
        TestTimerBldOxy.cancel();
        mHandlerUi.removeCallbacksAndMessages(null);
        uninitReceiver();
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
        // Runs on every return to the foreground. After the calendar returns, onActivityResult has
        // already reloaded once, so the data is loaded twice.
        update_view();//绘制折线图

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the calendar started from btn_right, is handled.
        if (requestCode == 0) {
            DateReseult(requestCode, resultCode, data);//处理日历返回值
        }
    }

    public void DateReseult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) { // 处理日历返回的日期返回值
            // Any result other than RESULT_OK leaves the shown date and chart unchanged.
            if (resultCode == RESULT_OK) {
                String string = data.getStringExtra("Date"); // 获得日历返回的日期
                tv_datezh.setText(string);
                update_UI(tv_datezh.getText().toString(),true);
            }
        }
    }

    public void init_View(){
        mActivity = this;

        initReceiver();
        StatusBarUtils.setWindowStatusBarColor(this,R.color.cl_red_oxygen);
        tv_datezh = findViewById(R.id.tv_datezh);
        // Starts on today's date. btn_last, btn_next and the DateUtils conversions in update_view
        // work on this same string format.
        String date = DateUtils.getDate();
        tv_datezh.setText(date);
        btn_start = findViewById(R.id.btn_start);
        tvId_oxygen = findViewById(R.id.tvId_oxygen);
        tvId_oxygen_max = findViewById(R.id.tvId_oxygen_max);
        tvId_oxygen_avrg = findViewById(R.id.tvId_oxygen_avrg);
        tvId_oxygen_min = findViewById(R.id.tvId_oxygen_min);
        btn_start.setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        btn_last = (ImageButton) findViewById(R.id.btn_last);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_last.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // 图表
        chart = (LineChart) findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.no_data));
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        // Zoom is off, but touch stays on so points can still be tapped and highlighted.
        chart.setScaleEnabled(false); // 禁用缩放
        chart.setTouchEnabled(true);////启动/禁用表格的所有触摸交互
        Legend l = chart.getLegend();// 最下面用来描述的类  设置可见性
        l.setEnabled(false);
        chart.getLegend().setForm(Legend.LegendForm.LINE);
        chart.getAxisRight().setEnabled(false);//取消右侧的坐标轴

        //圆
        circleBar =  findViewById(R.id.win_home);
        // The semicircle is fixed at 85 percent with empty text; no code here ties it to the
        // readings.
        circleBar.setPercent(85);//加载百分比
        circleBar.setCustomText("");
        circleBar.setProgessColor(getResources().getColor(R.color.cl_white));//圆形控件的进度颜色

        //滑动 月日
        radioGroup=(RadioGroup) findViewById(R.id.rg);
        // The day, week and month tabs store their range code and redraw through update_view.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_day:
                        rg_chartType=0;
                        update_view();
                        break;
                    case R.id.rbtn_week:
                        rg_chartType=1;
                        update_view();
                        break;
                    case R.id.rbtn_month:
                        rg_chartType=2;
                        update_view();
                        break;
                    case R.id.rbtn_year:
                        rg_chartType=3;
                        break;
                }
            }

        });

        // Called once per screen creation, after the views and the receiver are ready.
        WatchBldoxyGen.InitData();//初始化数据

    }

    /**
     * Sets up the X axis (bottom, no vertical grid, 9 labels for a day and 7 for a week or month)
     * and a dashed left axis fixed at 0 to 100 for percentages, then reloads the data.
     */
    private void update_view(){

        XAxis xAxis = chart.getXAxis();
        if (rg_chartType == 0) {
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 位置

            xAxis.setLabelCount(9); // 值的横坐标的的显示个数
            // A granularity of 1 keeps labels on whole X values, which match the integer indices
            // update_UI gives each Entry and label.
            xAxis.setGranularity(1.0f); // 避免重复
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.enableGridDashedLine(10f, 10f, 0f); // 虚线
            axisLeft.setAxisMaximum(100f);
            axisLeft.setAxisMinimum(0f);

            update_UI(tv_datezh.getText().toString(),true);//日
        }else if (rg_chartType == 1) {
            String mDate = DateUtils.getDate_1to01(tv_datezh.getText().toString());
            int month = Integer.valueOf(mDate.substring(5,7));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 位置
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(1.0f); // 避免重复
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.enableGridDashedLine(10f, 10f, 0f); // 虚线
            axisLeft.setAxisMaximum(100f);
            axisLeft.setAxisMinimum(0f);

            update_UI(tv_datezh.getText().toString(),true);
        } else if (rg_chartType == 2) {
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 位置
            xAxis.setLabelCount(7); // 值的横坐标的的显示个数
            xAxis.setGranularity(1.0f); // 避免重复
            YAxis axisLeft = chart.getAxisLeft();
            axisLeft.enableGridDashedLine(10f, 10f, 0f); // 虚线
            axisLeft.setAxisMaximum(100f);
            axisLeft.setAxisMinimum(0f);

            update_UI(tv_datezh.getText().toString(),true);
        }
    }

    /**
     * Reloads the current date and range whenever the watch layer broadcasts new page data.
     * Exceptions, including a null action, are printed and swallowed so a bad broadcast does not
     * crash the screen.
     */
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("Ui_PageData_BldOxyGen")) {
                    update_UI(tv_datezh.getText().toString(),true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("Ui_PageData_BldOxyGen");
        // From API 33 an export flag can be passed at registration; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filter);
        }
    }

    private void uninitReceiver() {
        try {
            // unregisterReceiver throws if the receiver is not registered; that case is ignored
            // here.
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when Checked is false. With no connected MAC it still installs an empty data
     * set and an empty label formatter, so earlier points and labels are cleared.
     */
    private void update_UI( String strDate, boolean Checked) {
        IndexAxisValueFormatter xAxisValue = new IndexAxisValueFormatter();//横坐标
        ArrayList<Entry> e1 = new ArrayList<>();//数据
        if (Checked) {
            String connectedMAC = L4M.GetConnectedMAC();
            if (connectedMAC != null) {
                WatchBldoxyGen.BldOxyGenPageData bldoxyPageData =
                        WatchBldoxyGen.GetBodOxyGenPageData(mActivity, connectedMAC, strDate, rg_chartType);
                // The four summary values are shown exactly as the page data returns them.
                List<WatchBldoxyGen.BldOxyGenDiz> mBldOxyGenDiz = bldoxyPageData.mBldOxyGenDiz;
                tvId_oxygen.setText(bldoxyPageData.mBldOxyGen);
                tvId_oxygen_min.setText(bldoxyPageData.mBoxyMin);
                tvId_oxygen_max.setText(bldoxyPageData.mBoxyMax);
                tvId_oxygen_avrg.setText(bldoxyPageData.mBoxyAvrg);
                e1.clear();
                TJDLog.log("历史统计血氧数据:"+new Gson().toJson(mBldOxyGenDiz));
                if(mBldOxyGenDiz!=null&&mBldOxyGenDiz.size()>0) {
                    int iCount = mBldOxyGenDiz.size();
                    List<String>list=new  ArrayList<String>();
                    // Reverses the returned list in place, so the last record becomes index 0. For
                    // records [r0, r1, r2], r2 is plotted at x=0 and r0 at x=2.
                    Collections.reverse(mBldOxyGenDiz);	//  反转指数
                    Log.d(TAG, "update_UI:" + iCount);
                    // Each record adds one Entry at x=i and one label at position i of list, so
                    // IndexAxisValueFormatter pairs label i with point i.
                    for (int i = 0; i < iCount; i++) {
                        WatchBldoxyGen.BldOxyGenDiz bldOxyGenDiz = mBldOxyGenDiz.get(i);
                        Log.i(TAG, "--->:" + bldOxyGenDiz.mMsrTime + "--" + bldOxyGenDiz.mBldOxyGen + "--" + bldOxyGenDiz.mTime);
                        // A reading that is not an integer string throws NumberFormatException
                        // here, which is not caught inside this method.
                        int Bldoxygen = Integer.valueOf(bldOxyGenDiz.mBldOxyGen).intValue();//┍ 血氧值
                        if (rg_chartType == 0) {//日
                            Log.d(TAG, "update_UI: "+bldOxyGenDiz.mMsrTime);
                            // Day label is the hour only: a time part of 08:15:00 gives "08", then
                            // Integer.valueOf turns it into 8 and the label is "8:00".
                            list.add(Integer.valueOf(DateUtils .getDTStrSegment(bldOxyGenDiz.mMsrTime, "yyyy-M-d HH:mm:ss", "HH")) + ":00");
                            e1.add(new Entry(i, Bldoxygen));//┍ 正确添加数据
                        }else if (rg_chartType== 1) {//week
                            String strTime = DateUtils.getDTStrSegment(bldOxyGenDiz.mMsrTime,
                                    "yyyy-M-d HH:mm:ss","yyyy-MM-dd HH:mm:ss");
                            // The time is reformatted to yyyy-MM-dd so that characters 5-7 are the
                            // month and 8-10 the day; Integer.valueOf drops leading zeros, so "03"
                            // and "05" become the label "3/5".
                            list.add(Integer.valueOf(strTime.substring(5, 7)) + "/" + Integer.valueOf(strTime.substring(8, 10)));
                            e1.add(new Entry(i, Bldoxygen));//┍ 正确添加数据
                        } else if (rg_chartType == 2) {//month
                            String strTime = DateUtils.getDTStrSegment(bldOxyGenDiz.mMsrTime,
                                    "yyyy-M-d HH:mm:ss","yyyy-MM-dd HH:mm:ss");
                            list.add(Integer.valueOf(strTime.substring(5, 7)) + "/" + Integer.valueOf(strTime.substring(8, 10)));
                            e1.add(new Entry(i, Bldoxygen));//┍ 正确添加数据
                        }

                    }
                    TJDLog.log("横坐标:"+new Gson().toJson(list));
                    // Labels are set only when at least one record exists; otherwise the formatter
                    // stays empty.
                    xAxisValue.setValues(list.toArray(new String[0]));//横坐标
                }
            }
            chart.getXAxis().setValueFormatter(xAxisValue);//横坐标
            LineDataSet d1 = new LineDataSet(e1, "Bldoxygen");
            d1.setDrawIcons(false);
            d1.setColor(getResources().getColor(R.color.cl_red_oxygen));//┍ 设置颜色
            d1.setCircleColor(getResources().getColor(R.color.cl_red_oxygen));//┍ 设置小圆颜色
            d1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            d1.setLineWidth(1f);// 设置线宽
            d1.setCircleRadius(2f);// 设置小圆的大小
            d1.setDrawCircleHole(false);//  设置为true 中间有空位  为false 实心
            d1.setValueTextSize(9f);// 	数值字体大小
            // HORIZONTAL_BEZIER draws a smoothed curve through the points, and the area under it
            // is filled with the same red.
            d1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            d1.setDrawFilled(true);
            d1.setFormLineWidth(1f);
            d1.setFormSize(15.f);//┗图例大小
            d1.setDrawFilled(true);
            // Point labels are truncated to whole numbers and hidden for zero or negative values:
            // 97.6 shows "97" and 0 shows nothing.
            d1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {//每个数据点的回调值。
                    int valueInt = (int) value;//没有小数点
                    if (value <= 0) {
                        return "";
                    }
                    return valueInt + "";
                }
            });
            d1.setFillColor(getResources().getColor(R.color.cl_red_oxygen));//┍ 设置填充数据点颜色
            ArrayList<ILineDataSet> sets = new ArrayList<>();
            sets.add(d1);

            LineData lineData = new LineData(sets);
            chart.setData(lineData);//设置数据
            // Forces a redraw so the new data set and formatter appear at once.
            chart.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left://返回
                mActivity.finish();
                break;
            case R.id.btn_right://日历
                intent.setClass(mActivity, CalendarView.class);
                intent.putExtra("date", tv_datezh.getText().toString());
                startActivityForResult(intent, 0);// 请求日历的返回值
                break;
            case R.id.btn_last://上一天
                String strTimedz = tv_datezh.getText().toString();
                // Moves back one day with no lower limit.
                String strTimedzi = DateUtils.getDTStr_iToday(strTimedz,-1);
                tv_datezh.setText(strTimedzi);
                update_UI(tv_datezh.getText().toString(),true);
                break;
            case R.id.btn_next://下一天
                String date = DateUtils.getDate_1to01(tv_datezh.getText().toString());
                String dateNow = DateUtils.getDate_1to01(DateUtils.getDate());
                // Both dates go through the same DateUtils conversion and are compared as strings.
                // The arrow moves forward only while the shown date is earlier than today, so it
                // never passes today.
                if (date.compareTo(dateNow) < 0) {      // 下一天的范围
                    strTimedz = tv_datezh.getText().toString();
                    strTimedzi = DateUtils.getDTStr_iToday(strTimedz,1);//下一天
                    tv_datezh.setText(strTimedzi);
                    update_UI(tv_datezh.getText().toString(),true);
                }
                break;
            case R.id.btn_start://开始测量按钮
                // Starts a measurement and hands control to the listener callbacks below.
                Get_BldOxyGen_Data();
                break;
            default:
                break;
        }
    }
    //定时器显示血氧数据
    private void Get_BldOxyGen_Data(){
        WatchBldoxyGen.Get_BldOxyGenMeasureResult(new WatchBldoxyGen.BldOxyGenListener() {
            @Override
            public void OnErr(String strType, String strMet) {

                // Known error codes show a toast; "ConnectLater" and any unlisted code are
                // ignored.
                switch(strType){
                    case "Start":
                        switch (strMet) {
                            case "NotSuppport":
                                MakeToast.makeText(getResources().getString(R.string.strId_toast_boxy)).show();
                                break ;
                        }
                        break ;

                    case "Connect":
                        switch (strMet){
                            case "WrongConnection":
                                MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                                break ;

                            case "AreSynchronized":
                                MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                                break ;

                            case "ConnectLater":
                                break ;
                        }
                        break ;
                }
            }

            @Override
            public void OnOpen(String strMet) {
                if (strMet.equals("OpenStart")){

                    //打开计时器
                    TestTimerBldOxy.cancel();
                    TestTimerBldOxy = new Timer();
                    TestTimerBldOxy.schedule(new MyTimerTask(),10, 1000);

                }else if (strMet.equals("OpenOK")){

                    // Once the measurement is open the counter stops and a progress dialog takes
                    // over. When its 50000 countdown ends, the measurement is force-closed.
                    TestTimerBldOxy.cancel();
                    timeCount = 0;//打开测量结果  再 将定时器时间赋值 为0；
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));

                    Progress_Dialog.Start(mActivity, getResources().getString(R.string.strid_meas), 50000, new CDownTimer.OnFinishListener() {

                        @Override
                        public void OnEnd() {
                            WatchBldoxyGen.ForceClose_BldOxyGenMeasure();
                        }
                    });
                }
            }

            @Override
            public void OnClose(String strMet) {

                // "Close" and "End" both stop the counter and restore the button label.
                if (strMet.equals("Close")||(strMet.equals("End"))){
                    TestTimerBldOxy.cancel();//关闭定时器
                    timeCount = 0;//将定时器时间赋值 为0；
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                }
            }

            @Override
            public void OnData(String strType, String strMet) {

                // A result reloads the history so the new reading appears, then closes the dialog.
                // "Fail" only closes the dialog.
                if (strType.equals("ResultData")){//测量结果
                    update_UI(tv_datezh.getText().toString(), true);//更新历史记录
                    Progress_Dialog.Stop(mActivity, null);
                    timeCount = 0;//开始测量的时间 赋值为0；
                }else if (strType.equals("Fail")){
                    Progress_Dialog.Stop(mActivity, null);
                    timeCount = 0;//开始测量的时间 赋值为0；
                }
            }
        });
    }

    /**
     * Created on the main thread without a Looper argument, so handleMessage runs there and may
     * update btn_start. Tick 21 (about 21 s after OpenStart) exceeds 20 and triggers the timeout.
     * The timeout force-ends the measurement, stops the timer, restores the label and shows a
     * toast.
     */
    private Handler mHandlerUi = new Handler() {//定时器方法
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//第一个定时器
                btn_start.setText("" + (timeCount ));//显示一直增加的定时器时间
                if (timeCount > 20) {
                    WatchBldoxyGen.ForceEnd_BldOxyGenMeasure();
                    TestTimerBldOxy.cancel();//关闭定时器
                    timeCount = 0;//开始测量的时间 赋值为0；
                    btn_start.setText(getResources().getString(R.string.strId_start_survey));
                    MakeToast.makeText(getResources().getString(R.string.strId_ce_bloodpress)).show();
                }
            }
        }
    };


    /**
     * Runs on the Timer's background thread. It only counts and posts message 1, leaving all view
     * work to mHandlerUi.
     */
    public class MyTimerTask extends TimerTask {//计时器类

        @Override
        public void run() {
            timeCount++;
            Message message = new Message();
            message.what = 1;
            mHandlerUi.sendMessage(message);
        }
    }

}
