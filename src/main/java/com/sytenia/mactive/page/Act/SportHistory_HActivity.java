/*
 * Shows the connected device's recorded GPS track history for one motion type and one period, with
 * three totals: a per-day figure, a summed distance and summed energy. update_View is the hub of
 * the screen. It reads the unit setting, turns the text of tv_dateZh into curDate, reloads every
 * track row for the connected address into AE_Info, and then calls one of twelve builders chosen
 * by rg_montionType (walk, cycle, run, climb) and rg_chartType (week, month, year). Each builder
 * clears the adapter, adds a row for each track of its type, sums distance and energy inside its
 * date window and passes the figures to setText_view. The radio groups, the date buttons, the
 * calendar result, onResume, the sync reply and the data broadcast all end in update_View again,
 * and the builders rely on it having set unitStr and curDate first. Tapping a row broadcasts that
 * track's id and start time and closes the screen.
 */
package com.sytenia.mactive.page.Act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.ShareUtils;
import com.sytenia.views.MakeToast;
import com.sytenia.views.PedoListView;
import com.sytenia.views.Progress_Dialog;
import com.sytenia.views.TrackHistoryAdapter;
import com.sytenia.views.calendar.CalendarView;
import com.evdeno.comm.utils.CDownTimer;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.cylalia.watch.BaseContents;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the buttons wired in init_View and as the swipe-refresh
 * listener. onClick and onRefresh below dispatch those events.
 */
public class SportHistory_HActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    public static final String TAG = "SportHistory_HActivity";
    private ImageButton home_left,btn_right_share;
    private TextView tv_title;
    private TextView tvId_SpeedUnit;
    private TextView tvId_DisUnit;
    private TextView tv_sport_tip;
    private RadioGroup rg, rg_sport;
    private PedoListView listView_sport_his;
    private SwipeRefreshLayout mSwipLayout;
    private TextView tt_lim;
    private TextView tt_dis_d;
    private TextView tt_amount;
    private TextView tt_all_acti;
    /**
     * Created in init_View as a LinkedList and handed to the adapter; after that the builders
     * change the list only through madapter.clear and madapter.add.
     */
    private List<TrackHistoryAdapter.HistoryData> mdata=null;
    private TrackHistoryAdapter madapter=null;
    /**
     * The pattern "0.00" prints two decimals with at least one whole digit, so 7.767 prints "7.77"
     * and 0.5 prints "0.50". It formats every distance in the rows and totals, and it is null
     * until init_View runs.
     */
    DecimalFormat decimalFormat_d01 = null;

    private int hisInt = 0;
    TextView tv_dateEn, tv_dateZh;
    /**
     * Holds every track row stored for the connected address. It is replaced on each refreshing
     * update_View call whose address is non-null, so with no connection it keeps the rows of the
     * last load. The week, month and year builders read only this list.
     */
    List<BaseDataList.UsrTrackInfo> AE_Info = null;//全部历史信息
    /**
     * Each of these twelve fields only holds the row its builder is looking at. A builder
     * reassigns its own field for every list entry, so after a pass the field points at the last
     * row read, and no builder reads a value left by an earlier call.
     */
    private BaseDataList.UsrTrackInfo mTrackInfo_wal_w = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc_w = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run_w = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli_w = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_wal_m = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc_m = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run_m = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli_m = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_wal_y = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc_y = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run_y = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli_y = null;
    private UsrTrackInfoDO TrackInfoDO = new UsrTrackInfoDO();
    private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();
    /**
     * Read again in every update_View call. The exact text "IN LB" switches rows and totals to
     * miles, and any other value keeps km. It must be non-null before a builder or setText_view
     * runs, because both call equals on it.
     */
    private String unitStr;
    /** The shown date as yyyy-MM-dd, which the week, month and year totals count back from. */
    private String curDate;
    /**
     * Holds the rows for a single date. update_View_ymd loads it, and only Data_wal, Data_cyc,
     * Data_run and Data_cli read it.
     */
    List<BaseDataList.UsrTrackInfo> AE_Info_ymd = null;//某一天的历史信息
    /**
     * Row cursors for the one-day views, used the same way as the period cursors above:
     * overwritten for each entry and not read between calls.
     */
    private BaseDataList.UsrTrackInfo mTrackInfo_wal = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cyc = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_run = null;
    private BaseDataList.UsrTrackInfo mTrackInfo_cli = null;
    
    /**
     * The period chosen in rg: 0 is week, 1 is month, 2 is year. Any other value makes update_View
     * load AE_Info without building a view.
     */
    private int rg_chartType = 0;
    /**
     * The motion type set by rg_sport or update_motion_patt: 0 walk, 1 cycle, 2 run, 3 climb. It
     * chooses the builder, the track-name tag searched for ("wal", "cyc", "run", "cli") and the
     * "hisStr" extra sent when a row is tapped.
     */
    private int rg_montionType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sports_history_h);
        // init_View must finish here because the lifecycle runs onResume after onCreate, and
        // onResume reads tv_dateZh and calls update_View, which writes into the views found in
        // init_View.
        init_View();
    }

    @Override
    public void onDestroy() {
        // The PP slot is shared with L4M's listeners: it is cleared only while it holds this screen's.
        DevBt_Mgr.getMe().ClearPPListener(mBTPP_Listener);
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
        // Reloads for whatever date tv_dateZh holds each time the screen comes to the front. After
        // the calendar returns, onActivityResult runs before onResume, so the list is built twice
        // for the chosen date.
        update_View(tv_dateZh.getText().toString(), true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 0, the code onClick uses to open the calendar. Any other
        // result is dropped.
        if (0 == requestCode) {
            this.doReseult(requestCode, resultCode, data);
        }
    }

    //==========================方法实现===========================//
    public void init_View() {

        decimalFormat_d01=new DecimalFormat("0.00");
        listView_sport_his=(PedoListView) findViewById(R.id.tv_sport_history);

        // Starts empty; the list fills only after the first update_View call from onResume or from
        // a listener.
        mdata=new LinkedList<TrackHistoryAdapter.HistoryData>();
        // The cast works only because mdata was just created as a LinkedList. Declaring mdata as
        // another List type would make this line throw ClassCastException.
        madapter=new TrackHistoryAdapter((LinkedList<TrackHistoryAdapter.HistoryData>) mdata, this);
        listView_sport_his.setAdapter(madapter);

        listView_sport_his.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The track id and start time are read back from the tapped row's own TextViews,
                // tt_TrackId and tt_startTime, so the row layout must contain both. If either one
                // is missing, findViewById returns null and getText throws.
                View view1 = view;
                TextView trackidView = (TextView) view1.findViewById(R.id.tt_TrackId);
                TextView startTimeView =(TextView) view1.findViewById(R.id.tt_startTime);
                String trackid = trackidView.getText().toString();
                String startTime=startTimeView.getText().toString();
                Intent intent = new Intent();
                // The "UPDATE_view" receiver gets the row's id text, its start-time text, a fixed
                // "Type" extra of "type", and the motion type below.
                intent.setAction("UPDATE_view");
                intent.putExtra("Intrackid", trackid);
                intent.putExtra("StartTime", startTime);
                intent.putExtra("Type", "type");
                // "hisStr" is rg_montionType written as a one-digit string, so the run type (2)
                // sends "2". A type outside 0 to 3 sends no "hisStr" extra at all.
                if(rg_montionType==0){
                    intent.putExtra("hisStr", "0");//walk
                }else if(rg_montionType==1){
                    intent.putExtra("hisStr", "1");//cycl
                }else if(rg_montionType==2){
                    intent.putExtra("hisStr", "2");//runn
                }else if(rg_montionType==3){
                    intent.putExtra("hisStr", "3");//clim
                }

                sendBroadcast(intent);

                // The broadcast goes out before finish, so a screen registered for "UPDATE_view"
                // can show the chosen track as this one closes.
                finish();

                }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);

        home_left = (ImageButton) findViewById(R.id.home_left);
        tvId_SpeedUnit = (TextView) findViewById(R.id.tvId_SpeedUnit);
        tvId_DisUnit = (TextView) findViewById(R.id.tvId_DisUnit);
        tv_sport_tip=(TextView)findViewById(R.id.tv_sport_tip);
        btn_right_share = (ImageButton) findViewById(R.id.btn_right);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg_sport=(RadioGroup) findViewById(R.id.rg_sport);
        //===================组件=======================//
        tt_lim=(TextView)findViewById(R.id.tt_lim);
        tt_dis_d=(TextView)findViewById(R.id.tt_dis_d);
        tt_amount=(TextView)findViewById(R.id.tt_amount);
        tt_all_acti=(TextView)findViewById(R.id.tt_all_acti);
        tv_dateEn = (TextView) findViewById(R.id.tv_dateen);
        // Both date labels start at today. tv_dateEn is stepped alongside tv_dateZh by the day
        // buttons and is only displayed, never parsed.
        tv_dateEn.setText(DateUtils.getDateEn());
        tv_dateZh = (TextView) findViewById(R.id.tv_datezh);
        // Every update_View call parses this label's text, so whatever text it holds is the date
        // the screen reports on.
        tv_dateZh.setText(DateUtils.getDate());
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        btn_right_share.setOnClickListener(this);
        home_left.setOnClickListener(this);
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // Pulling the list down calls onRefresh, which syncs with the device and reloads only when
        // the device replies.
        mSwipLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout_spot);
        mSwipLayout.setOnRefreshListener(this);
        // The radio listeners are attached last because each change calls update_View, which
        // writes into the text views looked up above.
        init_rg();
        init_rg_sport();
    }

    private void init_rg_sport() {
        rg_sport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets rg_montionType before calling update_View, because update_View
                // chooses the builder from it. The heading tt_all_acti is set after the reload. An
                // id not listed leaves the type unchanged and skips the reload.
                switch (checkedId) {
                    case R.id.rbtn_wal:
                        rg_montionType = 0;
                        update_View(tv_dateZh.getText().toString(), true);
                        tt_all_acti.setText(getResources().getString(R.string.strId_walking));
                        break;
                    case R.id.rbtn_cyc:
                        rg_montionType = 1;
                        update_View(tv_dateZh.getText().toString(), true);
                        tt_all_acti.setText(getResources().getString(R.string.strId_cycling));
                        break;
                    case R.id.rbtn_run:
                        rg_montionType = 2;
                        update_View(tv_dateZh.getText().toString(), true);
                        tt_all_acti.setText(getResources().getString(R.string.strId_runing));
                        break;
                    case R.id.rbtn_cli:
                        rg_montionType = 3;
                        update_View(tv_dateZh.getText().toString(), true);
                        tt_all_acti.setText(getResources().getString(R.string.strId_climbing));
                        break;
                    default:
                        break;
                }
            }

        });
    }

    private void init_rg() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The period follows the same pattern: rg_chartType is set first, then the view is
                // rebuilt for the current date and motion type.
                switch (checkedId) {
                    case R.id.rbtn_week:
                        rg_chartType = 0;
                        update_View(tv_dateZh.getText().toString(), true);
                        break;
                    case R.id.rbtn_month:
                        rg_chartType = 1;
                        update_View(tv_dateZh.getText().toString(), true);
                        break;
                    case R.id.rbtn_year:
                        rg_chartType = 2;
                        update_View(tv_dateZh.getText().toString(), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void doReseult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK the calendar must return an Intent with a "Date" extra. Its text goes
        // straight into tv_dateZh, so it must be in a form TimeUtils.DateFmt_1to01 turns into
        // yyyy-MM-dd. A cancelled pick changes nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String cos = data.getStringExtra("Date");
            tv_dateZh.setText(cos);
            update_View(tv_dateZh.getText().toString(), true);
        }

    }
    //更新界面
    public void update_View(String date, boolean refresh) {
        // Read on every call, so a unit change made elsewhere appears at the next reload, rows and
        // labels alike.
        unitStr=ICC_APPData.GetInstance().getStringData("myInfo_unit");
        // curDate must come out as yyyy-MM-dd. getPastDate parses it with java.sql.Date.valueOf,
        // and the month and year builders take its first seven and first four characters
        // ("yyyy-MM" and "yyyy") as their windows.
        curDate = TimeUtils.DateFmt_1to01(date);

        // With refresh false nothing is reloaded, and only the unit labels below are reset.
        if (refresh) {

            // With no connected address nothing is reloaded, and the list and totals keep what the
            // last load showed.
            String MACs = DevBt_Mgr.GetConnectedAddr();
            if (MACs != null) {
                // The one-argument getLists returns every stored track for this address, with no
                // date filter. The builders apply the window themselves.
                AE_Info = TrackInfoDO.getLists(MACs);

                    // Four types times three periods choose one of the twelve builders. Values
                    // outside those ranges choose none, although AE_Info has already been
                    // replaced.
                    if (rg_montionType == 0) {
                        if(rg_chartType == 0) {
                            week_Data_wal();
                        }
                        else if(rg_chartType== 1) {
                            month_Data_wal();
                        }
                         else if(rg_chartType == 2){
                            year_Data_wal();
                        }
                    } else if (rg_montionType == 1) {
                        if(rg_chartType == 0) {
                            week_Data_cyc();
                        }
                        else if(rg_chartType== 1){
                            month_Data_cyc();
                        }
                        else if(rg_chartType== 2){
                            year_Data_cyc();
                        }
                    } else if (rg_montionType == 2) {
                        if(rg_chartType == 0) {
                            week_Data_run();
                        }
                        else if(rg_chartType== 1){
                            month_Data_run();
                        }

                        else if(rg_chartType== 2){
                            year_Data_run();
                        }
                    } else if (rg_montionType == 3) {
                        if(rg_chartType == 0) {
                            week_Data_cli();
                        }
                        else if(rg_chartType== 1){
                            month_Data_cli();
                        }
                        else if(rg_chartType== 2){
                            year_Data_cli();
                        }
                    }
            }
        }
        // The labels follow the unit, as the totals and rows do.
        if(!unitStr.equals("IN LB")){
            tvId_DisUnit.setText(getResources().getString(R.string.strId_day_kil));
            tvId_SpeedUnit.setText(getResources().getString(R.string.strId_sumdist));
        } else {
            tvId_DisUnit.setText(getResources().getString(R.string.strId_mile));
            tvId_SpeedUnit.setText(getResources().getString(R.string.strId_mile));
        }
    }

    /**
     * Yearly climbing view. It follows the same rules as year_Data_wal: the list shows all
     * climbing tracks, and totals cover the shown date's calendar year.
     */
    private void year_Data_cli() {
        if (AE_Info != null) {
            // With an empty AE_Info the adapter is not cleared and setText_view is not called, so
            // the rows and totals of the previous view stay on screen. Every builder behaves this
            // way.
            if (AE_Info.size() > 0) {
                madapter.clear();
                // The totals start at zero on every call, so switching views does not carry sums
                // over.
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                        mTrackInfo_cli_y = AE_Info.get(i);
                        // The type is found by a substring of mTrackName, so any track whose name
                        // contains "cli" anywhere is listed here, and a name holding two tags
                        // appears in both views.
                        if (mTrackInfo_cli_y.mTrackName.contains("cli")) {
                            // The year window is a substring match on the year of the date shown on
                            // screen. Rows below are still added for tracks of every year.
                            if (mTrackInfo_cli_y.mTrStartTim.contains(curDate.substring(0, 4))) {
                                allDist = allDist + Float.parseFloat(mTrackInfo_cli_y.mSumDist);
                                allcalory=allcalory+Float.parseFloat(mTrackInfo_cli_y.mSumEnergy);
                            }
                            // The row shows each track's own distance, separate from the window
                            // totals above.
                            float curDay_dist = Float.parseFloat(mTrackInfo_cli_y.mSumDist);
                            // Both times must be at least 19 characters laid out as "yyyy-MM-dd
                            // HH:mm:ss". The first ten characters are reordered and the clock part
                            // is appended, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd-yyyy HH:mm:ss".
                            // A shorter string throws StringIndexOutOfBoundsException.
                            String StartT=mTrackInfo_cli_y.mTrStartTim.substring(0,10);
                            String StopT=mTrackInfo_cli_y.mTrEndTim.substring(0,10);
                            StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cli_y.mTrStartTim.substring(11, 19) ;
                            StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cli_y.mTrEndTim.substring(11, 19);

                            // Each row carries its distance already formatted, with the unit label
                            // "mile" or "Km" that matches unitStr, so the adapter does no
                            // conversion itself.
                            if(unitStr.equals("IN LB")){
                                String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_y.mTrackID,StopT,disStr,"mile"));
                            }else{
                                String disStr = decimalFormat_d01.format(curDay_dist);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_y.mTrackID,StopT,disStr,"Km"));
                            }
                        }
                    }

                // The per-day figure is the year total divided by 360, so a total of 720 gives
                // 2.00. setText_view converts both figures to miles when "IN LB" is set.
                float a = allDist / 360;
                setText_view(a,allDist, allcalory);
            }

        }

    }

    /**
     * Monthly climbing view. The list shows all climbing tracks, and totals cover the shown
     * date's month divided by 30.
     */
    private void month_Data_cli() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cli_m = AE_Info.get(i);
                    if (mTrackInfo_cli_m.mTrackName.contains("cli")) {
                        // The month window is a substring match on the shown date's "yyyy-MM".
                        // Rows below are still added for every month.
                        if (mTrackInfo_cli_m.mTrStartTim.contains(curDate.substring(0, 7))) {
                            // Only climbs whose start text contains the shown "yyyy-MM" add to the
                            // totals. A track from any other month still gets a row below.
                            allDist = allDist + Float.parseFloat(mTrackInfo_cli_m.mSumDist);
                            allcalory=allcalory+Float.parseFloat(mTrackInfo_cli_m.mSumEnergy);
                        }
                        float curDay_dist = Float.parseFloat(mTrackInfo_cli_m.mSumDist);
                        String StartT=mTrackInfo_cli_m.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_cli_m.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cli_m.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cli_m.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_m.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_m.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }
                // The per-day figure is the month total divided by 30, so 45 gives 1.50, whatever
                // the month's length.
                float a = allDist / 30;
                setText_view(a,allDist, allcalory);
            }
        }

    }
    //爬山一周的数据
    private void week_Data_cli() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                // Slot N sums the distance and energy of tracks that started N days before
                // curDate. If the shown day of the month is 10, slot 7 is day 3 and slot 1 is day
                // 9.
                float cli7_dist_ywd = 0;
                float cli6_dist_ywd = 0;
                float cli5_dist_ywd = 0;
                float cli4_dist_ywd = 0;
                float cli3_dist_ywd = 0;
                float cli2_dist_ywd = 0;
                float cli1_dist_ywd = 0;
                float cli7_calory_ywd = 0;
                float cli6_calory_ywd = 0;
                float cli5_calory_ywd = 0;
                float cli4_calory_ywd = 0;
                float cli3_calory_ywd = 0;
                float cli2_calory_ywd = 0;
                float cli1_calory_ywd = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cli_w = AE_Info.get(i);

                    if (mTrackInfo_cli_w.mTrackName.contains("cli")) {

                        // The chain tests 7 days back first and stops at the first match, so it
                        // covers the seven days before the shown date, which never counts toward
                        // the totals. Each slot sums every track of its day.
                        if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(7))) {

                            cli7_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli7_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(6))) {

                            cli6_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli6_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(5))) {
                            cli5_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli5_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(4))) {
                            cli4_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli4_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(3))) {
                            cli3_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli3_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(2))) {
                            cli2_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli2_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        } else if (mTrackInfo_cli_w.mTrStartTim.contains(getPastDate(1))) {
                            cli1_dist_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                            cli1_calory_ywd += Float.parseFloat(mTrackInfo_cli_w.mSumEnergy);
                        }
                        // Stored distance is km (IC_Sport.UpdateTrackInfo, BtPPEx_Ctr GPS1). A stored
                        // 12.5 prints "12.50"; in miles, 12.5 × 0.6213712 = 7.767 prints "7.77".
                        // Float.parseFloat throws on a null or non-numeric field, and nothing here
                        // catches it, so the adapter is left cleared and partly filled.
                        float curDay_dist = Float.parseFloat(mTrackInfo_cli_w.mSumDist);
                        // Rows use the same date reordering as the year and month views, so a week
                        // row looks the same as a year row for the same track.
                        String StartT=mTrackInfo_cli_w.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_cli_w.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cli_w.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cli_w.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_w.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_mountaineering),StartT,mTrackInfo_cli_w.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }

                // Only the seven slots are summed, so a climb on the shown date itself adds a row
                // but nothing to the totals.
                float allDist = cli7_dist_ywd + cli6_dist_ywd + cli5_dist_ywd + cli4_dist_ywd + cli3_dist_ywd + cli2_dist_ywd + cli1_dist_ywd;
                float allcalory = cli7_calory_ywd + cli6_calory_ywd + cli5_calory_ywd + cli4_calory_ywd + cli3_calory_ywd + cli2_calory_ywd + cli1_calory_ywd;
                // The per-day figure divides by 7 even when some days had no track, so one 14 km
                // climb in the week gives 2.00.
                float a = allDist / 7;
                setText_view(a, allDist, allcalory);
            }
        }

    }

    /**
     * Yearly running view, following the rules of year_Data_cli: totals use the shown year and a
     * divisor of 360.
     */
    private void year_Data_run() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                        mTrackInfo_run_y = AE_Info.get(i);
                        if (mTrackInfo_run_y.mTrackName.contains("run")) {
                            // Only runs whose start text contains the shown year's four digits add
                            // to the totals. Runs from other years are still listed.
                            if (mTrackInfo_run_y.mTrStartTim.contains(curDate.substring(0, 4))) {
                                allDist = allDist + Float.parseFloat(mTrackInfo_run_y.mSumDist);
                                allcalory=allcalory+Float.parseFloat(mTrackInfo_run_y.mSumEnergy);
                            }
                            // The row distance is parsed a second time. A value that fails to
                            // parse throws here or above, after madapter.clear has already run.
                            float curDay_dist = Float.parseFloat(mTrackInfo_run_y.mSumDist);
                            String StartT=mTrackInfo_run_y.mTrStartTim.substring(0,10);
                            String StopT=mTrackInfo_run_y.mTrEndTim.substring(0,10);
                            StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_run_y.mTrStartTim.substring(11, 19) ;
                            StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_run_y.mTrEndTim.substring(11, 19);

                            if(unitStr.equals("IN LB")){
                                String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_y.mTrackID,StopT,disStr,"mile"));
                            }else{
                                String disStr = decimalFormat_d01.format(curDay_dist);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_y.mTrackID,StopT,disStr,"Km"));
                            }
                        }
                    }

                float a = allDist / 360;
                setText_view(a,allDist, allcalory);

            }

        }

    }

    /**
     * Monthly running view, following the rules of month_Data_cli: totals use the shown month
     * and a divisor of 30.
     */
    private void month_Data_run() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_run_m = AE_Info.get(i);
                    if (mTrackInfo_run_m.mTrackName.contains("run")) {
                        // The month window for runs: the start text must contain the shown
                        // "yyyy-MM". The rows cover every run regardless.
                        if (mTrackInfo_run_m.mTrStartTim.contains(curDate.substring(0, 7))) {
                            allDist = allDist + Float.parseFloat(mTrackInfo_run_m.mSumDist);
                            allcalory=allcalory+Float.parseFloat(mTrackInfo_run_m.mSumEnergy);
                        }
                        float curDay_dist = Float.parseFloat(mTrackInfo_run_m.mSumDist);
                        String StartT=mTrackInfo_run_m.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_run_m.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_run_m.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_run_m.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_m.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_m.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }
                float a = allDist / 30;
                setText_view(a,allDist, allcalory);
            }
        }

    }
    //跑步一周的数据
    private void week_Data_run() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float run7_dist_ywd = 0;
                float run6_dist_ywd = 0;
                float run5_dist_ywd = 0;
                float run4_dist_ywd = 0;
                float run3_dist_ywd = 0;
                float run2_dist_ywd = 0;
                float run1_dist_ywd = 0;
                float run7_calory_ywd = 0;
                float run6_calory_ywd = 0;
                float run5_calory_ywd = 0;
                float run4_calory_ywd = 0;
                float run3_calory_ywd = 0;
                float run2_calory_ywd = 0;
                float run1_calory_ywd = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_run_w = AE_Info.get(i);

                    if (mTrackInfo_run_w.mTrackName.contains("run")) {

                        // Same seven-day chain as week_Data_cli. The shown date is excluded, and
                        // every track of a day is summed.
                        if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(7))) {
                            // Each branch adds to its slot, so two runs on the same day both count
                            // toward that day's total.
                            run7_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run7_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(6))) {
                            run6_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run6_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(5))) {
                            run5_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run5_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(4))) {
                            run4_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run4_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(3))) {
                            run3_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run3_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(2))) {
                            run2_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run2_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        } else if (mTrackInfo_run_w.mTrStartTim.contains(getPastDate(1))) {
                            run1_dist_ywd += Float.parseFloat(mTrackInfo_run_w.mSumDist);
                            run1_calory_ywd += Float.parseFloat(mTrackInfo_run_w.mSumEnergy);
                        }
                        // Every run gets a row, whether or not it fell into one of the seven slots
                        // above.
                        float curDay_dist = Float.parseFloat(mTrackInfo_run_w.mSumDist);
                        String StartT=mTrackInfo_run_w.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_run_w.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_run_w.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_run_w.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_w.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),StartT,mTrackInfo_run_w.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }

                float allDist = run7_dist_ywd + run6_dist_ywd + run5_dist_ywd + run4_dist_ywd + run3_dist_ywd + run2_dist_ywd + run1_dist_ywd;
                float allcalory = run7_calory_ywd + run6_calory_ywd + run5_calory_ywd + run4_calory_ywd + run3_calory_ywd + run2_calory_ywd + run1_calory_ywd;
                // A seven-day total of 21 gives 3.00, shown in tt_lim.
                float a = allDist / 7;
                setText_view(a, allDist, allcalory);

            }
        }

    }

    /**
     * Yearly cycling view. It follows the rules of year_Data_cli, matches tracks whose name
     * contains "cyc", and labels rows with strId_riding.
     */
    private void year_Data_cyc() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                        mTrackInfo_cyc_y = AE_Info.get(i);
                        if (mTrackInfo_cyc_y.mTrackName.contains("cyc")) {
                            // The year window for rides: the start text must contain the shown
                            // year. Rides from other years are listed but not summed.
                            if (mTrackInfo_cyc_y.mTrStartTim.contains(curDate.substring(0, 4))) {
                                allDist = allDist + Float.parseFloat(mTrackInfo_cyc_y.mSumDist);
                                allcalory=allcalory+Float.parseFloat(mTrackInfo_cyc_y.mSumEnergy);
                            }
                            float curDay_dist = Float.parseFloat(mTrackInfo_cyc_y.mSumDist);
                            String StartT=mTrackInfo_cyc_y.mTrStartTim.substring(0,10);
                            String StopT=mTrackInfo_cyc_y.mTrEndTim.substring(0,10);
                            StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cyc_y.mTrStartTim.substring(11, 19) ;
                            StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cyc_y.mTrEndTim.substring(11, 19);

                            if(unitStr.equals("IN LB")){
                                String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_y.mTrackID,StopT,disStr,"mile"));
                            }else{
                                String disStr = decimalFormat_d01.format(curDay_dist);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_y.mTrackID,StopT,disStr,"Km"));
                            }
                        }
                    }
                // The per-day figure is the cycling year total over 360. A year with no matching
                // rides shows 0.00 in all three totals.
                float a = allDist / 360;
                setText_view(a,allDist, allcalory);


            }

        }

    }

    /**
     * Monthly cycling view. It follows the rules of month_Data_cli for tracks named with "cyc",
     * summing only rides whose start text holds the shown "yyyy-MM".
     */
    private void month_Data_cyc() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cyc_m = AE_Info.get(i);
                    if (mTrackInfo_cyc_m.mTrackName.contains("cyc")) {
                        if (mTrackInfo_cyc_m.mTrStartTim.contains(curDate.substring(0, 7))) {
                            allDist = allDist + Float.parseFloat(mTrackInfo_cyc_m.mSumDist);
                            allcalory=allcalory+Float.parseFloat(mTrackInfo_cyc_m.mSumEnergy);
                        }
                        float curDay_dist = Float.parseFloat(mTrackInfo_cyc_m.mSumDist);
                        String StartT=mTrackInfo_cyc_m.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_cyc_m.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cyc_m.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cyc_m.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_m.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_m.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }
                // The per-day figure is the month's ride total over 30, so 60 gives 2.00.
                float a = allDist / 30;
                setText_view(a,allDist, allcalory);
            }
        }

    }
    //骑乘一周的数据
    private void week_Data_cyc() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float cyc7_dist_ywd = 0;
                float cyc6_dist_ywd = 0;
                float cyc5_dist_ywd = 0;
                float cyc4_dist_ywd = 0;
                float cyc3_dist_ywd = 0;
                float cyc2_dist_ywd = 0;
                float cyc1_dist_ywd = 0;
                float cyc7_calory_ywd = 0;
                float cyc6_calory_ywd = 0;
                float cyc5_calory_ywd = 0;
                float cyc4_calory_ywd = 0;
                float cyc3_calory_ywd = 0;
                float cyc2_calory_ywd = 0;
                float cyc1_calory_ywd = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_cyc_w = AE_Info.get(i);

                    if (mTrackInfo_cyc_w.mTrackName.contains("cyc")) {

                        // Same seven-day chain as week_Data_cli. The shown date is excluded, and
                        // every track of a day is summed.
                        if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(7))) {
                            // The slots work as in week_Data_cli: a ride is counted in the first
                            // slot whose date its start text contains, checked from seven days
                            // back.
                            cyc7_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc7_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(6))) {
                            cyc6_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc6_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(5))) {
                            cyc5_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc5_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(4))) {
                            cyc4_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc4_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(3))) {
                            cyc3_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc3_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(2))) {
                            cyc2_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc2_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        } else if (mTrackInfo_cyc_w.mTrStartTim.contains(getPastDate(1))) {
                            cyc1_dist_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                            cyc1_calory_ywd += Float.parseFloat(mTrackInfo_cyc_w.mSumEnergy);
                        }
                        // Every ride gets a row, including rides outside the seven-day window.
                        float curDay_dist = Float.parseFloat(mTrackInfo_cyc_w.mSumDist);
                        String StartT=mTrackInfo_cyc_w.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_cyc_w.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_cyc_w.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_cyc_w.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_w.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),StartT,mTrackInfo_cyc_w.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }

                float allDist = cyc7_dist_ywd + cyc6_dist_ywd + cyc5_dist_ywd + cyc4_dist_ywd + cyc3_dist_ywd + cyc2_dist_ywd + cyc1_dist_ywd;
                float allcalory = cyc7_calory_ywd + cyc6_calory_ywd + cyc5_calory_ywd + cyc4_calory_ywd + cyc3_calory_ywd + cyc2_calory_ywd + cyc1_calory_ywd;
                // A seven-day ride total of 70 gives 10.00.
                float a = allDist / 7;
                setText_view(a, allDist, allcalory);


            }
        }

    }

    /**
     * Yearly walking view. It follows the rules of year_Data_cli for tracks named with "wal", and
     * its rows carry the strId_marathon label.
     */
    private void year_Data_wal() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                        mTrackInfo_wal_y = AE_Info.get(i);
                        if (mTrackInfo_wal_y.mTrackName.contains("wal")) {
                            // Only walks whose start text contains the shown year add to the
                            // totals.
                            if (mTrackInfo_wal_y.mTrStartTim.contains(curDate.substring(0, 4))) {
                                allDist = allDist + Float.parseFloat(mTrackInfo_wal_y.mSumDist);
                                allcalory=allcalory+Float.parseFloat(mTrackInfo_wal_y.mSumEnergy);
                            }
                            float curDay_dist = Float.parseFloat(mTrackInfo_wal_y.mSumDist);
                            String StartT=mTrackInfo_wal_y.mTrStartTim.substring(0,10);
                            String StopT=mTrackInfo_wal_y.mTrEndTim.substring(0,10);
                            StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_wal_y.mTrStartTim.substring(11, 19) ;
                            StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_wal_y.mTrEndTim.substring(11, 19);

                            if(unitStr.equals("IN LB")){
                                String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_y.mTrackID,StopT,disStr,"mile"));
                            }else{
                                String disStr = decimalFormat_d01.format(curDay_dist);
                                madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_y.mTrackID,StopT,disStr,"Km"));
                            }
                        }
                    }
                // The per-day figure is the walking year total over 360.
                float a = allDist / 360;
                setText_view(a,allDist, allcalory);


            }

        }
    }

    /**
     * Monthly walking view. It follows the rules of month_Data_cli for tracks named with "wal".
     */
    private void month_Data_wal() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float allDist=0;
                float allcalory = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_wal_m = AE_Info.get(i);
                    if (mTrackInfo_wal_m.mTrackName.contains("wal")) {
                        // The month window for walks is the shown "yyyy-MM" as a substring of the
                        // start text.
                        if (mTrackInfo_wal_m.mTrStartTim.contains(curDate.substring(0, 7))) {
                            allDist = allDist + Float.parseFloat(mTrackInfo_wal_m.mSumDist);
                            allcalory=allcalory+Float.parseFloat(mTrackInfo_wal_m.mSumEnergy);
                        }
                        float curDay_dist = Float.parseFloat(mTrackInfo_wal_m.mSumDist);
                        String StartT=mTrackInfo_wal_m.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_wal_m.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_wal_m.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_wal_m.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_m.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_m.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }
                // The per-day figure is the walking month total over 30.
                float a = allDist / 30;
                setText_view(a,allDist, allcalory);
            }
        }


    }

    /**
     * Weekly walking view. It uses the seven-slot rules of week_Data_cli for tracks named with
     * "wal".
     */
    private void week_Data_wal() {
        if (AE_Info != null) {
            if (AE_Info.size() > 0) {
                madapter.clear();
                float wal7_dist_ywd = 0;
                float wal6_dist_ywd = 0;
                float wal5_dist_ywd = 0;
                float wal4_dist_ywd = 0;
                float wal3_dist_ywd = 0;
                float wal2_dist_ywd = 0;
                float wal1_dist_ywd = 0;
                float wal7_calory_ywd = 0;
                float wal6_calory_ywd = 0;
                float wal5_calory_ywd = 0;
                float wal4_calory_ywd = 0;
                float wal3_calory_ywd = 0;
                float wal2_calory_ywd = 0;
                float wal1_calory_ywd = 0;
                for (int i = 0; i < AE_Info.size(); i++) {
                    mTrackInfo_wal_w = AE_Info.get(i);

                    if (mTrackInfo_wal_w.mTrackName.contains("wal")) {

                        // Same seven-day chain as week_Data_cli. The shown date is excluded, and
                        // every track of a day is summed.
                        if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(7))) {
                            wal7_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal7_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(6))) {
                            wal6_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal6_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(5))) {
                            wal5_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal5_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(4))) {
                            wal4_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal4_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(3))) {
                            wal3_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal3_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(2))) {
                            wal2_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal2_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        } else if (mTrackInfo_wal_w.mTrStartTim.contains(getPastDate(1))) {
                            wal1_dist_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                            wal1_calory_ywd += Float.parseFloat(mTrackInfo_wal_w.mSumEnergy);
                        }
                        // Every walk gets a row, including walks outside the week.
                        float curDay_dist = Float.parseFloat(mTrackInfo_wal_w.mSumDist);
                        String StartT=mTrackInfo_wal_w.mTrStartTim.substring(0,10);
                        String StopT=mTrackInfo_wal_w.mTrEndTim.substring(0,10);
                        StartT = StartT.substring(5, 7) + "-" + StartT.substring(8, 10) + "-"+ StartT.substring(0, 4)+ " "+ mTrackInfo_wal_w.mTrStartTim.substring(11, 19) ;
                        StopT  = StopT.substring(5, 7) + "-" + StopT.substring(8, 10)+ "-"+ StopT.substring(0, 4)+ " "+mTrackInfo_wal_w.mTrEndTim.substring(11, 19);

                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_w.mTrackID,StopT,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),StartT,mTrackInfo_wal_w.mTrackID,StopT,disStr,"Km"));
                        }
                    }
                }

                float allDist = wal7_dist_ywd + wal6_dist_ywd + wal5_dist_ywd + wal4_dist_ywd + wal3_dist_ywd + wal2_dist_ywd + wal1_dist_ywd;
                float allcalory = wal7_calory_ywd + wal6_calory_ywd + wal5_calory_ywd + wal4_calory_ywd + wal3_calory_ywd + wal2_calory_ywd + wal1_calory_ywd;
                // A seven-day walking total of 7 gives 1.00.
                float a = allDist / 7;
                setText_view(a, allDist, allcalory);

            }
        }

    }

    /**
     * 查询某一天的历史记录并按运动类型显示
     */
    public void update_View_ymd(String date, boolean refresh) {
        // The date is normalized the same way update_View does, but into a local. This path leaves
        // curDate and getPastDate as they were.
        String date_2 = TimeUtils.DateFmt_1to01(date);

        if (refresh) {
            String Mac = DevBt_Mgr.GetConnectedAddr();

            if (Mac != null) {
                // The two-argument getLists returns the rows for one date. The one-day views read
                // AE_Info_ymd and not AE_Info.
                AE_Info_ymd = TrackInfoDO.getLists(Mac, date_2);

                // Dispatches by type as update_View does, with no period. A type outside 0 to 3
                // loads the rows and shows nothing new.
                if (rg_montionType == 0) {

                    Data_wal();

                } else if (rg_montionType == 1) {

                    Data_cyc();

                } else if (rg_montionType == 2) {

                    Data_run();

                } else if (rg_montionType == 3) {

                    Data_cli();

                }
            }
        }
    }

    /**
     * One-day walking view. Unlike the period views, it passes the stored start and end text to
     * the rows without reordering it.
     */
    private void Data_wal() {
        if (AE_Info_ymd != null) {
            if (AE_Info_ymd.size() > 0) {
                madapter.clear();
                float wal_cur_avg = 0;
                float curDay_dist= 0;
                float curDay_calory = 0;

                for (int i = 0; i < AE_Info_ymd.size(); i++) {
                    mTrackInfo_wal = AE_Info_ymd.get(i);

                    if (mTrackInfo_wal.mTrackName.contains("wal")) {

                        // These values are overwritten for each walking track, not summed. With
                        // walks of 3 and then 5 in list order, setText_view receives 5, the second
                        // walk's energy and the second walk's speed. If the day has rows but no
                        // walk, the list is cleared and all three totals show 0.00.
                        curDay_dist = Float.parseFloat(mTrackInfo_wal.mSumDist);
                        curDay_calory = Float.parseFloat(mTrackInfo_wal.mSumEnergy);
                        float curDay_dist_km = curDay_dist;
                        // Speed in km per hour. The distance is already in km and mSumTime is
                        // treated as seconds, so a stored 5 (5 km) over 1800 s (0.5 h) gives
                        // 10.0. This is float division, so a zero mSumTime yields Infinity, or NaN
                        // when the distance is also zero, instead of throwing.
                        wal_cur_avg=curDay_dist_km/(Float.parseFloat(mTrackInfo_wal.mSumTime)/3600);
                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist_km * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),mTrackInfo_wal.mTrStartTim,mTrackInfo_wal.mTrackID,mTrackInfo_wal.mTrEndTim,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist_km);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_marathon),mTrackInfo_wal.mTrStartTim,mTrackInfo_wal.mTrackID,mTrackInfo_wal.mTrEndTim,disStr,"Km"));
                        }

                    }
                }
                // The speed is passed as lim, so under "IN LB" setText_view scales it by the same
                // factor it applies to distance.
                setText_view(wal_cur_avg, curDay_dist, curDay_calory);
            }
        }

    }

    /**
     * One-day cycling view with the rules of Data_wal. The last cycling track in list order
     * supplies the distance, energy and speed.
     */
    private void Data_cyc() {
        if (AE_Info_ymd != null) {
            if (AE_Info_ymd.size() > 0) {
                madapter.clear();
                float cyc_cur_avg = 0;
                float curDay_dist = 0;
                float curDay_calory = 0;
                for (int i = 0; i < AE_Info_ymd.size(); i++) {
                    mTrackInfo_cyc = AE_Info_ymd.get(i);

                    if (mTrackInfo_cyc.mTrackName.contains("cyc")) {
                        curDay_dist = Float.parseFloat(mTrackInfo_cyc.mSumDist);
                        curDay_calory = Float.parseFloat(mTrackInfo_cyc.mSumEnergy);
                        float curDay_dist_km = curDay_dist;
                        // Speed is computed as in Data_wal: distance over mSumTime divided by
                        // 3600, so 20 over 3600 gives 20.0.
                        cyc_cur_avg=curDay_dist_km/(Float.parseFloat(mTrackInfo_cyc.mSumTime)/3600);
                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist_km * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),mTrackInfo_cyc.mTrStartTim,mTrackInfo_cyc.mTrackID,mTrackInfo_cyc.mTrEndTim,disStr,"mile"));
                        }else {
                            String disStr = decimalFormat_d01.format(curDay_dist_km);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_riding),mTrackInfo_cyc.mTrStartTim,mTrackInfo_cyc.mTrackID,mTrackInfo_cyc.mTrEndTim,disStr,"Km"));
                        }
                    }
                }
                setText_view(cyc_cur_avg, curDay_dist, curDay_calory);
            }
        }

    }

    /**
     * One-day running view with the rules of Data_wal, for tracks named with "run".
     */
    private void Data_run() {
        if (AE_Info_ymd != null) {
            if (AE_Info_ymd.size() > 0) {
                madapter.clear();
                float run_cur_avg = 0;
                float curDay_dist = 0;
                float curDay_calory = 0;
                for (int i = 0; i < AE_Info_ymd.size(); i++) {
                    mTrackInfo_run = AE_Info_ymd.get(i);

                    if (mTrackInfo_run.mTrackName.contains("run")) {
                        curDay_dist = Float.parseFloat(mTrackInfo_run.mSumDist);
                        curDay_calory = Float.parseFloat(mTrackInfo_run.mSumEnergy);
                        float curDay_dist_km = curDay_dist;
                        // A run of 6 over 1800 gives 6 / 0.5 = 12.0. Only the last run's speed
                        // reaches the totals.
                        run_cur_avg=curDay_dist_km/(Float.parseFloat(mTrackInfo_run.mSumTime)/3600);
                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist_km * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),mTrackInfo_run.mTrStartTim,mTrackInfo_run.mTrackID,mTrackInfo_run.mTrEndTim,disStr,"mile"));
                        }else {
                            String disStr = decimalFormat_d01.format(curDay_dist_km);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name),getResources().getString(R.string.strId_run_),mTrackInfo_run.mTrStartTim,mTrackInfo_run.mTrackID,mTrackInfo_run.mTrEndTim,disStr,"Km"));
                        }
                    }
                }

                setText_view(run_cur_avg, curDay_dist, curDay_calory);
            }
        }

    }

    /**
     * One-day climbing view with the rules of Data_wal, for tracks named with "cli".
     */
    private void Data_cli() {


        if (AE_Info_ymd != null) {
            if (AE_Info_ymd.size() > 0) {
                madapter.clear();
                float cli_cur_avg = 0;
                float curDay_dist = 0;
                float curDay_calory = 0;
                for (int i = 0; i < AE_Info_ymd.size(); i++) {
                    mTrackInfo_cli = AE_Info_ymd.get(i);

                    if (mTrackInfo_cli.mTrackName.contains("cli")) {
                        curDay_dist = Float.parseFloat(mTrackInfo_cli.mSumDist);
                        curDay_calory = Float.parseFloat(mTrackInfo_cli.mSumEnergy);
                        float curDay_dist_km = curDay_dist;
                        // The speed is distance over mSumTime converted to hours. A climb of 2
                        // over 7200 gives 1.0.
                        cli_cur_avg=curDay_dist_km/(Float.parseFloat(mTrackInfo_cli.mSumTime)/3600);
                        if(unitStr.equals("IN LB")){
                            String disStr = decimalFormat_d01.format(curDay_dist_km * BaseContents.KM_TO_Mile);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name), getResources().getString(R.string.strId_mountaineering), mTrackInfo_cli.mTrStartTim,mTrackInfo_cli.mTrackID, mTrackInfo_cli.mTrEndTim,disStr,"mile"));
                        }else{
                            String disStr = decimalFormat_d01.format(curDay_dist_km);
                            madapter.add(new TrackHistoryAdapter.HistoryData(getResources().getString(R.string.strId_city_name), getResources().getString(R.string.strId_mountaineering), mTrackInfo_cli.mTrStartTim,mTrackInfo_cli.mTrackID, mTrackInfo_cli.mTrEndTim,disStr,"Km"));
                        }
                    }
                }

                setText_view(cli_cur_avg, curDay_dist, curDay_calory);
            }
        }

    }

    /**
     * Distances are stored in km, so a total of 35 shows as "35.00" and a lim of 5 as "5.00";
     * with "IN LB" both are shown in miles, as the rows are. The amount is shown as passed.
     */
    private void setText_view(Float lim, Float dis_d, Float amount) {
        // The factor is a double, so lim and dis_d are unboxed from Float and widened before
        // formatting. A null argument would throw on unboxing, but every caller passes a primitive
        // float.
        double unit = unitStr.equals("IN LB") ? BaseContents.KM_TO_Mile : 1;
        tt_lim.setText(decimalFormat_d01.format(lim * unit) + "");
        tt_dis_d.setText(decimalFormat_d01.format(dis_d * unit) + "");
        tt_amount.setText(decimalFormat_d01.format(amount) + "");
    }

    /**
     * Shows the placeholder "00" in all three totals and leaves the list as it is.
     */
    private void setText_view_fail() {
        tt_lim.setText("00");
        tt_dis_d.setText("00");
        tt_amount.setText("00");
    }

    /**
     * 返回 past 天前的日期，格式 yyyy-MM-dd
     */
    public String getPastDate(int past) {
        // The shown date, set by update_View
        Calendar calendar = Calendar.getInstance();
        // valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException for anything
        // else. A null curDate, before the first update_View call, throws as well. The time of day
        // is midnight.
        calendar.setTime(java.sql.Date.valueOf(curDate));
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year. Day 3 minus 7 lands seven days earlier, late in the prior year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        // A new formatter is built on each call, in the default locale. It produces the same
        // yyyy-MM-dd shape that the week builders search for in mTrStartTim.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(today);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_last:
                // Steps both labels back one day and reloads. There is no lower limit on how far
                // back the view can go.
                tv_dateEn.setText(DateUtils.getDTStr_iTodayEn(tv_dateEn.getText().toString(), -1));
                tv_dateZh.setText(DateUtils.getDTStr_iToday(tv_dateZh.getText().toString(), -1));
                update_View(tv_dateZh.getText().toString(), true);
                break;
            case R.id.btn_next:
                // Next is allowed only while the shown date, compared with today as normalized
                // strings, sorts before today. This stops the view at today.
                if (DateUtils.getDate_1to01(tv_dateZh.getText().toString()).compareTo(DateUtils.getDate_1to01(DateUtils.getDate())) < 0) {
                    tv_dateEn.setText(DateUtils.getDTStr_iTodayEn(tv_dateEn.getText().toString(), 1));
                    tv_dateZh.setText(DateUtils.getDTStr_iToday(tv_dateZh.getText().toString(), 1));
                    update_View(tv_dateZh.getText().toString(), true);
                }
                break;
            case R.id.btn_right:
                // Sharing is handed to ShareUtils and does not touch the list or totals.
                ShareUtils.showShare(this);
                break;
            case R.id.tv_datezh:
                // Opens the calendar with the current label and request code 0, which
                // onActivityResult routes to doReseult.
                Intent intent = new Intent(this, CalendarView.class);
                intent.putExtra("date", tv_dateZh.getText().toString());
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {


        // Only state 2 starts a sync. State 1 and any other value show a toast and stop the
        // spinner at once.
        if (DevBt_Mgr.BT_STN.Connect_flag == 1) {//连接中
            MakeToast.makeText(getResources().getString(R.string.strId_is_conn)).show();
            mSwipLayout.setRefreshing(false);
        } else if (DevBt_Mgr.BT_STN.Connect_flag == 2) {//已连接
            Data_syn();
        } else {//断开
            MakeToast.makeText(getResources().getString(R.string.strId_not_conn)).show();
            mSwipLayout.setRefreshing(false);
        }

    }

    private void Data_syn() {
        // cmdVlaue stays 0 when no command is sent, so none of the error checks below fire on that
        // path.
        int cmdVlaue = 0;
        // The command is sent only when GetRemoteType() is 0. Otherwise nothing is sent and the
        // spinner stops at once.
        if (DevBt_Mgr.getMe().GetRemoteType() == 0) {
            // When a command is sent, an error code stops the spinner: -3, -4 and -2 each also
            // show a toast, and -1 does not. Any other return value leaves the spinner running
            // until mBTPP_Listener hears back.
            cmdVlaue = DevBt_Mgr.getMe().OCmder(1, 0, "X1,GPS1", "", 3000);
        } else {
            mSwipLayout.setRefreshing(false);
        }
        if (cmdVlaue == -3 || cmdVlaue == -4) {//与蓝牙操作相关的被调用
            mSwipLayout.setRefreshing(false);
            MakeToast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
        }
        if (cmdVlaue == -2) {
            mSwipLayout.setRefreshing(false);
            MakeToast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
        }
        if (cmdVlaue == -1) {
            mSwipLayout.setRefreshing(false);
        }


        // The listener is set after every attempt, including failed sends and the path where
        // nothing is sent. onDestroy clears it.
        DevBt_Mgr.getMe().SetPPListener(mBTPP_Listener);


    }

    BtPP_CH.BTPP_Listener mBTPP_Listener = new BtPP_CH.BTPP_Listener() {
        @Override
        public void Pro(final int Col, int fun, final String KeyStr) {
            // The work is posted with runOnUiThread, so the view changes run on the main thread
            // whatever thread calls Pro. Any reply stops the spinner, and only a KeyStr containing
            // "X1,GPS1", the command sent in Data_syn, triggers a reload.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (KeyStr.contains("X1,GPS1")) {
                        mSwipLayout.setRefreshing(false);
                        update_View(tv_dateZh.getText().toString(), true);
                    } else {
                        mSwipLayout.setRefreshing(false);
                    }
                }
            });

        }
    };

    /**
     * Reloads the view when a ToUi broadcast carries a ToUi_D1 extra containing
     * "Update_GPS_His_View". A missing extra returns early, and any exception is printed instead
     * of being thrown out of onReceive.
     */
    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String Val = intent.getStringExtra(ICC_Contents.ToUi_D1);
                if (Val == null) {
                    return;
                }

                if (Val != null && Val.contains("Update_GPS_His_View")) {
                    update_View(tv_dateZh.getText().toString(), true);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ICC_Contents.ToUi);
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts sent by other apps from
        // reaching the receiver. Older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filter);
        }
    }

    private void unReceiver() {
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // here, so a second call does nothing.
        try {
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Maps a menu position to a motion type. After the Progress_Dialog countdown of 1000 ends,
     * OnEnd sets rg_montionType and the heading, then reloads. Positions other than 0 to 3 do
     * nothing.
     */
    private void update_motion_patt(int position) {
        switch (position) {
            case 0:
                Progress_Dialog.Start(this, null, 1000, new CDownTimer.OnFinishListener() {

                    @Override
                    public void OnEnd() {
                        rg_montionType = 0;
                        tt_all_acti.setText(getResources().getString(R.string.strId_walking));
                        update_View(tv_dateZh.getText().toString(), true);
                    }
                });
                break;
            case 1:
                Progress_Dialog.Start(this, null, 1000, new CDownTimer.OnFinishListener() {

                    @Override
                    public void OnEnd() {
                        rg_montionType = 1;
                        tt_all_acti.setText(getResources().getString(R.string.strId_cycling));
                        update_View(tv_dateZh.getText().toString(), true);
                    }
                });
                break;
            case 2:
                Progress_Dialog.Start(SportHistory_HActivity.this, null, 1000, new CDownTimer.OnFinishListener() {

                    @Override
                    public void OnEnd() {
                        rg_montionType = 2;
                        tt_all_acti.setText(getResources().getString(R.string.strId_runing));
                        update_View(tv_dateZh.getText().toString(), true);
                    }
                });
                break;
            case 3:
                Progress_Dialog.Start(SportHistory_HActivity.this, null, 1000, new CDownTimer.OnFinishListener() {

                    @Override
                    public void OnEnd() {
                        rg_montionType = 3;
                        tt_all_acti.setText(getResources().getString(R.string.strId_climbing));
                        update_View(tv_dateZh.getText().toString(), true);
                    }
                });
                break;

        }
    }

    /**
     * Shows the same "00" placeholders as setText_view_fail.
     */
    private void setText_fail() {
        tt_lim.setText("00");
        tt_dis_d.setText("00");
        tt_amount.setText("00");

    }
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The item must be a String, or the cast throws ClassCastException. The title shows
            // that text, and the same position then chooses the motion type.
            Adapter adapter = parent.getAdapter();
            tv_title.setText((String)adapter.getItem(position));
            update_motion_patt(position);
        }
    };
}
