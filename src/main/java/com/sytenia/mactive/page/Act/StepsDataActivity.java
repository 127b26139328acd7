/*
 * Shows step statistics for the date held in tv_datezh: total steps, distance, energy, progress
 * toward the step target on a semi-circle bar, and a bar chart by hour, day of week or day of
 * month. That date label is the shared state. The previous/next buttons, the calendar result, the
 * radio group, onResume and the watch's UI-update callback all refresh through updateView.
 * updateView styles the axes for the current rg_chartType and calls generateData, which reads the
 * record for the connected watch from WatchTodayPedo. The callback is enabled in init_View and
 * disabled in onDestroy.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.LanguageUtils;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.calendar.CalendarView;
import com.google.gson.Gson;
import com.mpChat.mikephil.charting.charts.BarChart;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.BarData;
import com.mpChat.mikephil.charting.data.BarDataSet;
import com.mpChat.mikephil.charting.data.BarEntry;
import com.mpChat.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTodayPedo;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class StepsDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "StepsDataActivity";
    private TextView tv_datezh , tvId_mileUnit;
    private ImageButton btn_last , btn_next;
    private TextView tvId_energy, tvId_step, tvId_Tarstep, tvId_mile;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private BarChart chart;
    private RadioGroup radioGroup;
    /**
     * Chart period chosen by the radio group: 0 hourly for one day, 1 week, 2 month, 3 year;
     * updateView draws only 0 to 2.
     */
    private int rg_chartType = 0;
    private Activity mActivity;
    private SemiCircleBar circle;
    private List<String> weekList  = new ArrayList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_data);
        // init_View must run before the first onResume, because onResume reads tv_datezh and needs
        // the chart and text views it looks up.
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing 0 turns off the callback enabled in initReceiver, so device updates stop
        // refreshing this page once it is destroyed.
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
        // Rebuilds the page on each resume so it shows fresh data for the date currently shown,
        // including after returning from the calendar.
        updateView(tv_datezh.getText().toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when the calendar is launched from the btn_right click.
        if (requestCode == 0x00) {
            DateReseult(requestCode, resultCode, data);
        }
    }


    //日期返回
    public void DateReseult(int requestCode, int resultCode, Intent data) {
        // Runs only on RESULT_OK; a cancelled calendar keeps the current date and chart.
        if (requestCode == 0x00 && resultCode == RESULT_OK) {
            String date = data.getStringExtra("Date");
            tv_datezh.setText(date);
            updateView(tv_datezh.getText().toString());
        }
    }


    private void initReceiver(){
        // Registers the callback under the key "Ui_PageData_Pedo", then enables it with 1;
        // uninitReceiver later passes 0 for the same callback.
        Dev.SetUpdateUiListener("Ui_PageData_Pedo", myUpDateUiCb);
        Dev.EnUpdateUiListener(myUpDateUiCb, 1);
    }

    private void uninitReceiver(){
        Dev.EnUpdateUiListener(myUpDateUiCb, 0);
    }

    public void init_View() {
        mActivity=this;
        initReceiver();
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(mActivity);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
        tv_datezh = (TextView) findViewById(R.id.tvId_datezh);
        // Starts on today's date; every later query uses whatever text this label holds.
        tv_datezh.setText(DateUtils.getDate());
        /**功能键*/
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);




        btn_last = (ImageButton) findViewById(R.id.btn_last);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_last.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        tvId_step = (TextView) findViewById(R.id.tvId_step);
        tvId_Tarstep = (TextView) findViewById(R.id.tvId_Tarstep);
        tvId_mile = (TextView) findViewById(R.id.tvId_mile);
        tvId_mileUnit = (TextView)findViewById(R.id.tvId_mileUnit);
        tvId_energy = (TextView) findViewById(R.id.tvId_energy);
        tvId_energy = (TextView) findViewById(R.id.tvId_energy);
        chart = (BarChart) findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.no_data));
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(true);
        // Touch is off, so the bars can't be highlighted or zoomed by the user even though scaling
        // is enabled.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        //进度条
        circle = (SemiCircleBar) findViewById(R.id.win_home);
        circle.setProgessColor(getResources().getColor(R.color.cl_white));


        //初始化切换选择
        radioGroup = (RadioGroup)findViewById(R.id.rg);
        // Each case stores the period before updateView runs, because updateView and generateData
        // branch on rg_chartType; the year case only stores 3, so the chart keeps its last
        // content.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbtn_day:
                        rg_chartType = 0;
                        updateView(tv_datezh.getText().toString());
                        break;
                    case R.id.rbtn_week:
                        rg_chartType = 1;
                        updateView(tv_datezh.getText().toString());
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = 2;
                        updateView(tv_datezh.getText().toString());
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
     * Sets axis style per period, then rebuilds data: 0 expects up to 24 hourly bars with 8 x
     * labels, 1 up to 7 and 2 up to 30; for any other period value nothing is redrawn.
     */
    private void updateView(String date) {
        if (rg_chartType == 0) {
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setEnabled(true);
            xAxis.setLabelCount(8);
            xAxis.setGranularity(1f);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(6, false);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);

            // The argument is not read by generateData; the number of bars comes from the length
            // of the returned stepDIZ array.
            generateData(24);
        }else if (rg_chartType == 1) {
            String mChartTime = DateUtils.getDate_1to01(date);
            int currentMon = Integer.valueOf(mChartTime.substring(5,7));

        /* 设置x轴样式 */
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 设置x轴的显示位置(默认在上面)
            xAxis.setDrawGridLines(false);  // 去除网格
            xAxis.setDrawLabels(true);  // 设置显示值
            xAxis.setGranularity(1f);   // 设置间隔大小
            xAxis.setEnabled(true); // 设置轴线是否显示
            xAxis.setLabelCount(7); // 设置x轴上的标记点的个数和LabelCount不起同样的作用
            xAxis.setCenterAxisLabels(false);    //设置标签居中

        /* 设置左边y轴样式 */
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(6, true);    // 设置标签数量
            leftAxis.setAxisMinimum(0f);    // 设置标签的最小值
            leftAxis.enableGridDashedLine(10f, 10f, 0f);    // 设置标签的交叉点样式(虚线)

            this.generateData(7);
        }else if (rg_chartType == 2) {
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 设置x轴的显示位置(默认在上面)
            xAxis.setDrawGridLines(false);  // 去除网格
            xAxis.setEnabled(true); // 设置轴线是否显示
            xAxis.setLabelCount(7); // 设置x轴上的标记点的个数和LabelCount不起同样的作用
            xAxis.setGranularity(1f);   // 设置间隔大小

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(6, true);    // 设置标签数量
            leftAxis.setAxisMinimum(0f);    // 设置标签的最小值
            leftAxis.enableGridDashedLine(10f, 10f, 0f);    // 设置标签的交叉点样式(虚线)

            generateData(30);
        }
    }

    /**
     * Gives num as a percent of total, in text: target "8000" with "2000" steps gives 0.25 × 100 =
     * "25.0". Both strings must parse as integers, and total must not be "0".
     */
    private String Percent(String total, String num) {
        int total_int = Integer.valueOf(total);
        int num_int = Integer.valueOf(num);
        DecimalFormat nf = new DecimalFormat("0.00");
        return String.format(Locale.getDefault(), "%s",
                (float) num_int / total_int * 100).replace(",", ".");
    }




    /**
     * With no connected watch, the texts keep their old values and the chart is given an empty
     * data set and an empty label formatter.
     */
    private void generateData(int type) {
        IndexAxisValueFormatter XformatterWeek = new IndexAxisValueFormatter();
        String mChartTime = tv_datezh.getText().toString();
        String connected_mac = L4M.GetConnectedMAC();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        if (connected_mac != null) {
            String target = sharedPreferenceUtil.getTargetStep();
            // A target never saved falls back to 8000 steps, the same default TargetActivity
            // stores.
            if (TextUtils.isEmpty(target)) {
                target = "8000";
            }
            circle.setCustomText(target);
            // Passes the shown date and rg_chartType, so the record holds daily totals plus the
            // per-slot list for the chosen period.
            WatchTodayPedo.TodayStepPageData info = WatchTodayPedo.GetHealthData(connected_mac, mChartTime, rg_chartType);

            TJDLog.log("所有的统计计步数据:"+new Gson().toJson(info));
            WatchTodayPedo.StepDiz[] StepDIZ = info.stepDIZ;
            tvId_mile.setText(info.distance);
            // For Russian locales the unit text comes from string resources ("miles" shows
            // strId_mi, anything else strId_km); other languages show the unit string from the
            // record as given.
            if(LanguageUtils.getLanguage().startsWith("ru_")){
                if("miles".equalsIgnoreCase(info.distanceUnit)){
                    tvId_mileUnit.setText(R.string.strId_mi);
                }else{
                    tvId_mileUnit.setText(R.string.strId_km);
                }
            }else{
                tvId_mileUnit.setText(info.distanceUnit);
            }

            tvId_step.setText(info.step);
            tvId_energy.setText(info.energy);

            String percent = Percent(target, info.step);
            // The percent text is truncated toward zero, e.g. "93.75" gives 93.
            circle.setPercent((int) Float.parseFloat(percent));

            values.clear();
            if (StepDIZ != null && StepDIZ.length > 0) {
                String[] xLabel = new String[StepDIZ.length];
                for (int i = 0; i < StepDIZ.length; i++) {
                    WatchTodayPedo.StepDiz temp = StepDIZ[i];
                    // Slots with a negative step count get no bar, and their label stays null.
                    // Each kept bar still sits at its own index i, so a skipped slot leaves a gap.
                    if (Integer.valueOf(temp.mStep) >= 0) {
                        int step = Integer.valueOf(temp.mStep);
                        int xWeek = Integer.valueOf(DateUtils.getWeek(temp.mDate));

                        TJDLog.log("mDate--- " + temp.mDate);
                        TJDLog.log("Step--- " + temp.mStep);
                        if ( rg_chartType == 0) {
                            int xTime = Integer.valueOf(temp.mTime);
                            values.add(new BarEntry(i, step));
                            // The hour label comes from the slot's index, not from its mTime: slot
                            // 3 is labelled "3:00".
                            xLabel[i] = i + ":00";
                        }else if (rg_chartType == 1){
                            values.add(new BarEntry(i, step));
                            // Reads month and day from fixed positions 5–6 and 8–9 of mDate; a
                            // date whose month is "03" and day "07" is labelled "3/7".
                            int iMon = Integer.valueOf(temp.mDate.substring(5, 7));
                            int iDay = Integer.valueOf(temp.mDate.substring(8, 10));
                            xLabel[i] = iMon + "/" + iDay;
                        }else if (rg_chartType == 2){
                            values.add(new BarEntry(i, step));
                            int iMon = Integer.valueOf(temp.mDate.substring(5, 7));
                            int iDay = Integer.valueOf(temp.mDate.substring(8, 10));
                            xLabel[i] = iMon + "/" + iDay;
                        }
                        TJDLog.log("label:"+xLabel[i]);
                    }
                }
                // Labels are matched to bars by index, so xLabel[i] names the bar at x = i.
                XformatterWeek.setValues(xLabel);
            }
        }

        chart.getXAxis().setValueFormatter(XformatterWeek);
        BarDataSet set1;

        set1 = new BarDataSet(values, "");
        set1.setColors(new int[]{getResources().getColor(R.color.cl_blue)});
        set1.setHighLightAlpha(255);

        BarData data = new BarData(set1);
        // Empty or zero bars show no number above them; 1234.0 is shown as "1234".
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int val = (int) value;
                return value <= 0 ? "" : "" + val;
            }
        });
        chart.setData(data);
        chart.invalidate();
    }



    @Override
    public void onClick(View view) {
        // The intent is only used by the calendar case; the other cases ignore it.
        Intent mIntent = new Intent();
        switch (view.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right:
                mIntent.setClass(mActivity, CalendarView.class);
                mIntent.putExtra("date", tv_datezh.getText().toString());
                startActivityForResult(mIntent, 0x00);
                break;
            case R.id.btn_last:
                //前推一天
                tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), -1));
                updateView(tv_datezh.getText().toString());
                break;
            case R.id.btn_next:
                String today_zh = DateUtils.getDate();
                // Compares the getDate_1to01 forms of both dates as strings and advances one day
                // only while the shown date sorts before today's.
                int cal = DateUtils.getDate_1to01(tv_datezh.getText().toString()).compareTo(DateUtils.getDate_1to01(today_zh));
                if( cal<0 ){
                    //后推一天
                    tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), 1));
                    updateView(tv_datezh.getText().toString());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Created as a field initializer, so it exists before onCreate calls initReceiver with it.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl(){
        @Override
        public void UpdateUi(int arg, String mac) {
            // The watch callback may arrive off the main thread, and Android views may only be
            // changed on it, so the refresh is posted there.
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    updateView(tv_datezh.getText().toString());
                }
            });
        }
    };





}
