/*
 * Shows sleep data from the connected watch in one of two forms. Day mode draws one night as a
 * strip of coloured segments, and week or month mode draws a stacked bar chart of awake, light and
 * deep values per day. The text in tv_datezh is the shared state: the arrow buttons, the calendar
 * result, the radio group and the device update callback all read or change it and then call
 * update_UI. update_UI queries WatchSlumber.GetSlpData with the connected MAC, that date,
 * startTime, endTime and rg_chartType. The update listener is enabled in init_View and disabled in
 * onDestroy.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.CommonUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.views.HorizontalListView;
import com.sytenia.views.SemiCircleBar;
import com.sytenia.views.calendar.CalendarView;
import com.mpChat.mikephil.charting.charts.BarChart;
import com.mpChat.mikephil.charting.components.XAxis;
import com.mpChat.mikephil.charting.components.YAxis;
import com.mpChat.mikephil.charting.data.BarData;
import com.mpChat.mikephil.charting.data.BarDataSet;
import com.mpChat.mikephil.charting.data.BarEntry;
import com.mpChat.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.mpChat.mikephil.charting.formatter.StackedValueFormatter;
import com.mpChat.mikephil.charting.formatter.ValueFormatter;
import com.mpChat.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.cylalia.watch.Dev;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchSlumber;
import com.cylalia.watch.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepDataActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SleepDataActivity" ;
    /**
     * Holds three localized labels in the order deep, light, awake; getColors reads only its
     * length to size the colour array.
     */
    protected String[] mParties = new String[3];
    /**
     * Total minutes parsed from the last day-mode query; it divides the screen width when segment
     * widths are computed and stays 0 until a day load succeeds.
     */
    private int mAllMin = 0;
    private RadioGroup radioGroup ;
    private BarChart chart ;
    private TextView tv_datezh,tvId_soberHour,tvId_soberMinute,tvId_lightHour,tvId_lightMinute,tvId_deepHour,tvId_deepMinute ;
    private TextView tv_sleepHour,tv_sleepMinute,tv_startSlp,tv_endSlp;
    private RadioButton rbtn_day ;
    private HorizontalListView listView_horizontal ;
    /**
     * 0 for day, 1 for week, 2 for month and 3 for year; it is passed unchanged to GetSlpData and
     * picks the branch in update_chart and update_UI.
     */
    private int rg_chartType = 0 ;
    private RelativeLayout rl_time,rl_chart_data,rl_mp_chart,rl_No_data ;
    private SemiCircleBar circleBar ;
    private List<String> weekList ;
    /**
     * startTime and endTime are passed as the time window in every GetSlpData call.
     */
    static final String startTime = "22:00:00" ;
    static final String endTime ="10:00:00" ;
    private Activity mActivity;
    /**
     * Day-mode records, assigned by update_UI just before chartSleepData reads them.
     */
    List<WatchSlumber.TimeSlpDiz> mTimeSlpDizList = null;
    private HorizontalListViewAdapter mHorizontalAdapter;
    /**
     * These arrays are indexed in parallel, one slot per record, and chartSleepData rebuilds them
     * on each day load.
     */
    private String[] mSleepArrTime;
    private Integer[] mSleepArrMode;
    private String[] mSleepArrMinuteTime ;
    private Integer[] mSleepArrMinute ;

    /**
     * Reused bar entry list; update_UI clears it on every synced load so bars from an earlier
     * query do not pile up.
     */
    ArrayList<BarEntry> values = new ArrayList<BarEntry>() ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_data);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Runs after onCreate and each time the screen returns to the front, so the shown date is
        // always reloaded from the device data.
        update_UI(tv_datezh.getText().toString(),true);
    }

    /**
     * Must run before onResume, which reads tv_datezh, and before initReceiver, whose callback
     * touches the views.
     */
    public void init_View(){
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_purple_sleep);
        mParties[0] =  getResources().getString(R.string.strId_deep_sleep);
        mParties[1] =  getResources().getString(R.string.strId_light_sleep);
        mParties[2] =  getResources().getString(R.string.strId_sober);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        tv_datezh = (TextView) findViewById(R.id.tv_datezh) ;
        // Starts one day before today, using the same -1 offset that the previous-day button
        // applies.
        tv_datezh.setText(DateUtils.getDTStr_iToday(DateUtils.getDate(), -1));

        tv_sleepHour = (TextView) findViewById(R.id.tv_sleepHour) ;
        tv_sleepMinute = (TextView) findViewById(R.id.tv_sleepMinute) ;
        tvId_soberHour = (TextView) findViewById(R.id.tvId_soberHour) ;
        tvId_soberMinute = (TextView) findViewById(R.id.tvId_soberMinute) ;
        tvId_lightHour = (TextView) findViewById(R.id.tvId_lightHour) ;
        tvId_lightMinute = (TextView) findViewById(R.id.tvId_lightMinute) ;
        tvId_deepHour = (TextView) findViewById(R.id.tvId_deepHour) ;
        tvId_deepMinute = (TextView) findViewById(R.id.tvId_deepMinute) ;
        listView_horizontal = (HorizontalListView) findViewById(R.id.listView_horizontal) ;
        rl_chart_data = (RelativeLayout) findViewById(R.id.rl_chart_data) ;
        tv_startSlp = (TextView)findViewById(R.id.tv_startSlp);
        tv_endSlp = (TextView)findViewById(R.id.tv_endSlp);
        rbtn_day = (RadioButton)findViewById(R.id.rbtn_day);
        rl_No_data = (RelativeLayout)findViewById(R.id.rl_No_data);
        circleBar = (SemiCircleBar)findViewById(R.id.win_home);
        // The semicircle is given a fixed 85 percent, no text and a white colour; nothing else in
        // this class changes it.
        circleBar.setPercent(85);
        circleBar.setCustomText("");
        circleBar.setProgessColor(getResources().getColor(R.color.cl_white));

        rl_time = (RelativeLayout) findViewById(R.id.rl_time);

        rl_mp_chart = (RelativeLayout) findViewById(R.id.rl_mp_chart);
        chart = (BarChart) findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.no_data));
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(true);
        // Touch is disabled, so the chart cannot be panned or zoomed even though scaling is
        // enabled.
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        chart.invalidate();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup) ;
        // Each choice stores the mode and redraws for the current date; the year choice only
        // stores 3, so its data appears at the next update_UI call.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn_day:
                        rg_chartType = 0;
                        update_chart(tv_datezh.getText().toString());
                        break;
                    case R.id.rbtn_week:
                        rg_chartType = 1;
                         update_chart(tv_datezh.getText().toString());
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = 2;
                        update_chart(tv_datezh.getText().toString());
                        break;
                    case R.id.rbtn_year:
                        rg_chartType = 3;
                        break;
                }
            }
        });
        // Index 0 is empty, so day numbers 1 to 7 index Sunday to Saturday directly.
        weekList = new ArrayList<>() ;
        weekList.add( "" );
        weekList.add(  getResources().getString(R.string.Sun));
        weekList.add( getResources().getString(R.string.Mon));
        weekList.add( getResources().getString(R.string.Tue));
        weekList.add(getResources().getString(R.string.Wed));
        weekList.add(getResources().getString(R.string.Thr));
        weekList.add( getResources().getString(R.string.Fri));
        weekList.add( getResources().getString(R.string.Sat));
        initReceiver();
    }

    private void initReceiver() {
        // Registers the callback under a name and enables it with 1; uninitReceiver turns the same
        // callback off with 0.
        Dev.SetUpdateUiListener( "Ui_PageData_Sleep" , myUpDateUiCb );
        Dev.EnUpdateUiListener( myUpDateUiCb , 1 );
    }

    private void uninitReceiver() {
        Dev.EnUpdateUiListener( myUpDateUiCb , 0 );
    }

    /**
     * The callback may arrive off the main thread, so the reload is posted with runOnUiThread. The
     * day arrays are nulled first so old values are not kept.
     */
    Dev.UpdateUiListenerImpl myUpDateUiCb = new Dev.UpdateUiListenerImpl() {
        @Override
        public void UpdateUi(int msg , String data) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSleepArrMode = null;
                    mSleepArrTime = null;
                    update_UI(tv_datezh.getText().toString(),true);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one onClick uses when it opens the calendar.
        if(requestCode == 0){
            DateReseult(requestCode,resultCode,data);
        }
    }

    /**
     * Applies the picked date only on RESULT_OK. Checking rbtn_day fires the radio listener only
     * if the day button was not already checked, so the mode is set again and update_chart is
     * called here to make sure the load happens.
     */
    public void DateReseult(int requestCode,int resultCode,Intent data){
        if(requestCode == 0 && resultCode == RESULT_OK){
            String date = data.getStringExtra("Date");
            tv_datezh.setText(date);
            rbtn_day.setChecked(true);
            rg_chartType = 0 ;
            update_chart(tv_datezh.getText().toString());
        }
    }

    /**
     * Day mode loads straight from tv_datezh. Week and month modes first set the axes: 7 x labels
     * at granularity 1, one per bar index, and a left axis from 0 with dashed grid lines. Every
     * caller passes the tv_datezh text as date.
     */
    private void update_chart(String date){
        if(rg_chartType == 0 ){
            update_UI( tv_datezh.getText().toString() , true);
        }else if(rg_chartType == 1){
            int gran = 1 ;
            // NowDate and MONTH take the month number from characters 5 to 6 of the normalized
            // date string.
            String NowDate = DateUtils.getDate_1to01(date);
            int MONTH = Integer.valueOf(NowDate.substring(5, 7));
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setEnabled(true);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(gran);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(6, false);
            leftAxis.setAxisMinimum(0);
            leftAxis.enableGridDashedLine(10f, 10f , 0f );
            update_UI( date , true );
        }else if(rg_chartType == 2){
            int gran = 1 ;
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setEnabled(true);
            xAxis.setLabelCount(7);
            xAxis.setGranularity(gran);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setLabelCount(6, false);
            leftAxis.setAxisMinimum(0);
            leftAxis.enableGridDashedLine(10f, 10f , 0f );
            update_UI( date , true );
        }
    }

    /**
     * The colour order wake, light, deep matches the order of floats in each BarEntry, {sober,
     * light, deep}, so each stack segment gets its stage colour.
     */
    private int[] getColors() {
        int stacksize = mParties.length;
        int[] colors = new int[stacksize];
        colors[0] = getResources().getColor(R.color.cl_theme_wake);
        colors[1] = getResources().getColor(R.color.cl_theme_light);
        colors[2] = getResources().getColor(R.color.cl_theme_deep);
        return colors;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent() ;
        switch (v.getId()){
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right:
                intent.setClass( mActivity,CalendarView.class);
                intent.putExtra("date" , tv_datezh.getText().toString());
                // The calendar result comes back through onActivityResult with request code 0.
                startActivityForResult(intent, 0 );
                break;
            case R.id.btn_last:
                tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), -1));
                update_UI(tv_datezh.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Both strings pass through getDate_1to01 before compareTo. The date moves forward
                // only when the shown day is strictly before today, so it can reach today but
                // never pass it.
                String nextDate = DateUtils.getDate_1to01(tv_datezh.getText().toString());
                String toDate = DateUtils.getDate_1to01(DateUtils.getDate());
                if (nextDate.compareTo(toDate) < 0){
                    tv_datezh.setText(DateUtils.getDTStr_iToday(tv_datezh.getText().toString(), 1));
                    update_UI(tv_datezh.getText().toString(), true);
                }
                break;
        }
    }

    /**
     * Does its work only when sync is true, and every call in this class passes true.
     */
    private void update_UI( String date , boolean sync){
        IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter() ;
        if( sync ){
            // The chart and entries are cleared first, so a query that returns nothing leaves an
            // empty chart rather than the old bars.
            chart.clear();
            values.clear();
            String mac = L4M.GetConnectedMAC();
            // With no connected MAC nothing is queried and the texts from the last load stay.
            if(!TextUtils.isEmpty(mac)){
                WatchSlumber.SlpData mSleepData = WatchSlumber.GetSlpData(mac, date, startTime, endTime, rg_chartType);
                List<WatchSlumber.TimeSleepDiz> lList = mSleepData.mSleepList;
                if(rg_chartType == 0 ){
                    mTimeSlpDizList = mSleepData.mTimeSlpDiz;
                    tv_sleepHour.setText(mSleepData.sumHour);
                    tv_sleepMinute.setText(mSleepData.sumMinute);
                    tvId_soberHour.setText(mSleepData.awakeHour);
                    tvId_soberMinute.setText(mSleepData.awakeMinute);
                    tvId_lightHour.setText(mSleepData.lightHour);
                    tvId_lightMinute.setText(mSleepData.lightMinute);
                    tvId_deepHour.setText(mSleepData.deepHour);
                    tvId_deepMinute.setText(mSleepData.deepMinute);
                    rl_chart_data.setVisibility(View.VISIBLE);
                    rl_mp_chart.setVisibility(View.GONE);
                    // A mAllMinute value that is not a whole number throws NumberFormatException
                    // here.
                    mAllMin = Integer.parseInt(mSleepData.mAllMinute);
                    chartSleepData();
                }else{
                    rl_chart_data.setVisibility(View.GONE);
                    rl_No_data.setVisibility(View.GONE);
                    rl_mp_chart.setVisibility(View.VISIBLE);
                    if(lList != null && lList.size() > 0 ){
                        // Reverses the returned list in place; the label and the bar entry for
                        // index i are then both taken from the same reversed position.
                        Collections.reverse(lList) ;
                        // This local array of x-axis labels hides the field, so this.values is
                        // used for the bar entries.
                        String[] values = new String[lList.size()];
                        for(int i = 0 ; i < lList.size() ; i++ ){
                            WatchSlumber.TimeSleepDiz sd = lList.get(i) ;
                            Float sober = 0f, light = 0f, deep = 0f;
                            if (rg_chartType == 1) {
                                // Parsing to int drops leading zeros: if mDate has "03" at
                                // characters 5 to 6 and "07" at 8 to 9, the label is "3/7".
                                values[i] = Integer.valueOf(sd.mDate.substring(5, 7)) + "/" + Integer.valueOf(sd.mDate.substring(8, 10));
                                // Each stage value is divided by 10f, so a raw 125 plots as 12.5.
                                sober = sd.mSober / 10f;
                                light = sd.mLight / 10f;
                                deep = sd.mDeep / 10f;

                                this.values.add(new BarEntry(i, new float[]{sober, light, deep}, ""));
                            } else if (rg_chartType == 2) {
                                values[i] = Integer.valueOf(sd.mDate.substring(5, 7)) + "/" + Integer.valueOf(sd.mDate.substring(8,10));
                                sober = sd.mSober / 10f;
                                light = sd.mLight / 10f;
                                deep = sd.mDeep / 10f;

                                this.values.add(new BarEntry(i, new float[]{sober, light, deep}, ""));
                            }
                        }
                        xAxisFormatter.setValues(values);
                        chart.getXAxis().setValueFormatter(xAxisFormatter);
                        BarDataSet set = new BarDataSet(this.values, "");
                        set.setDrawIcons(false);
                        set.setColors(getColors());
                        set.setStackLabels(new String[]{"", "", ""});
                        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                        dataSets.add(set);
                        // Cuts a value to its integer part and returns an empty label for zero or
                        // negative values.
                        set.setValueFormatter(new ValueFormatter() {
                            @Override
                            public String getFormattedValue(float value) {
                                int format = (int) value;
                                if (value <= 0f) {
                                    return "";
                                } else {
                                    return "" + format;
                                }
                            }
                        });
                        BarData data = new BarData(dataSets);
                        // StackedValueFormatter with false, an empty suffix and 1 decimal labels
                        // only the stack total, on the top segment.
                        data.setValueFormatter(new StackedValueFormatter(false, "", 1));
                        data.setValueTextColor(Color.WHITE);
                        chart.setData(data);
                        // Fitting the bars pads the x range so the first and last bars are not cut
                        // in half.
                        chart.setFitBars(true);
                        chart.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Turns the day's records into parallel arrays: the mode from mSlpMode, HH:mm from characters
     * 11 to 15 of mRcdTime, and the full timestamp for working out the gaps. Slot i of
     * mSleepArrMinute holds the minutes between record i and record i+1, so the last slot has no
     * value. This matches the adapter, which shows one fewer row than there are records.
     */
    private void chartSleepData() {
        if(mTimeSlpDizList != null && mTimeSlpDizList.size() > 0 ){
            mSleepArrMode = new Integer[mTimeSlpDizList.size()];
            mSleepArrTime = new String[mTimeSlpDizList.size()];
            mSleepArrMinuteTime = new String[mTimeSlpDizList.size()];
            rl_chart_data.setVisibility(View.VISIBLE);
            rl_No_data.setVisibility(View.GONE);
            for (int i = 0 ;i < mTimeSlpDizList.size() ; i++) {
                WatchSlumber.TimeSlpDiz slpSubData = mTimeSlpDizList.get(i);
                mSleepArrMode[i] = Integer.parseInt(slpSubData.mSlpMode);
                mSleepArrTime[i] = slpSubData.mRcdTime.substring(11, 16);
                mSleepArrMinuteTime[i] = slpSubData.mRcdTime;
            }
            mSleepArrMinute = new Integer[mTimeSlpDizList.size()];
            for(int i = 0 ; i < mSleepArrMinuteTime.length ; i++ ){
                if(i < mSleepArrMinuteTime.length-1){
                    int Minute = 0 ;
                    try {
                        // If parsing fails the stack trace is printed and the gap counts as 0
                        // minutes, which gives a segment of zero width.
                        Minute = CommonUtils.getMinuteTime(mSleepArrMinuteTime[i], mSleepArrMinuteTime[i+1]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mSleepArrMinute[i] = Minute ;
                }
            }
            // These locals hide the field of the same name; the first and last records give the
            // start and end labels.
            String mSleepArrTime = mSleepArrMinuteTime[0].substring(11,16);
            String mSleepArrTime2 = mSleepArrMinuteTime[mSleepArrMinuteTime.length-1].substring(11,16);
            tv_startSlp.setText(mSleepArrTime);
            tv_endSlp.setText(mSleepArrTime2);
            // A new adapter is built on each load so it picks up the current arrays and mAllMin.
            mHorizontalAdapter = new HorizontalListViewAdapter(SleepDataActivity.this, mSleepArrMode,mSleepArrMinute,mAllMin);
            listView_horizontal.setAdapter(mHorizontalAdapter);
        }else{
            rl_chart_data.setVisibility(View.GONE);
            rl_No_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the width given and a fixed height of 400 pixels, whatever the screen density.
     */
    private void setLinearLayout(View view , int width ){
        ViewGroup.LayoutParams linearParamsconut = view.getLayoutParams();
        linearParamsconut.width = width ;
        linearParamsconut.height = 400 ;
        view.setLayoutParams(linearParamsconut);
    }

    /**
     * Returns the full width of the default display in pixels, not the width of the list view.
     */
    private int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Keeps a row's two child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout Test_item_ll;
        View Test_item_view ;
    }

    /**
     * Shows one row for each gap between consecutive records. The row's colour comes from the mode
     * of the record that starts the gap, and its width grows with the gap's minutes.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {
        private Context mContext;
        private Integer[] modeArr;
        private Integer[] sleepArrMinute;
        private int Allmin = 0 ;

        public HorizontalListViewAdapter(Context context, Integer[] modeArr ,Integer[] sleepArrMinute ,int Allmin) {
            mContext = context;
            this.modeArr = modeArr;
            this.sleepArrMinute = sleepArrMinute;
            this.Allmin = Allmin;
        }

        @Override
        public int getCount() {
            // Gaps are one fewer than records, so a single record gives 0 rows; chartSleepData
            // builds the adapter only when there is at least one record.
            return  modeArr.length-1;
        }

        @Override
        public Object getItem(int position) {
            return  modeArr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View rowView = convertView;
            if (rowView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.list_item_sleep_horizontal, parent, false);
                viewHolder.Test_item_view = rowView.findViewById(R.id.vw_item);
                viewHolder.Test_item_ll = (LinearLayout) rowView.findViewById(R.id.test_item_ll);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }
            // update data in view
            if(modeArr[position] == 0 ){
                viewHolder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_wake));
            }else if(modeArr[position] == 1 ){
                viewHolder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_light));
            }else if(modeArr[position] == 2 ){
                viewHolder.Test_item_view.setBackgroundColor(getResources().getColor(R.color.cl_theme_deep));
            }
            int view_wdith = getScreenWidth( mContext ) ;
            // Screen width is divided by total minutes in floating point, then scaled by
            // minutes and 1.6. For example, 1080 / 480 = 2.25, and 2.25 * 30 * 1.6 gives 108 px.
            int display_width = (int) (((double) view_wdith / Allmin)*sleepArrMinute[position]*1.6);
            setLinearLayout(viewHolder.Test_item_view , display_width);
            return rowView;
        }
    }

}
