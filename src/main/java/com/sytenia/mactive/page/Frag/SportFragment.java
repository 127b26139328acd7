/*
 * Start screen for a sport session. It shows the distance of today's most recent track for the
 * connected watch. Tapping the start area leads either to LocationPermissionActivity (the result
 * returns with request code 100) or to a GPS check, a location-permission request and a countdown
 * dialog. Either way, the countdown ends in startSport. startSport begins a watch track, starts
 * SportService when the bound service is connected, schedules a one-second Timer whose ticks reach
 * mHandler on the main thread to reload the distance, and opens a map screen chosen by locale.
 * init_View binds SportService; onDestroy stops and unbinds it and cancels the timer.
 */
package com.sytenia.mactive.page.Frag;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.mactive.Applct;
import com.sytenia.mactive.HMainActivity;
import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.GaoDeMapActivity;
import com.sytenia.mactive.page.Act.GoogleMapActivity2;
import com.sytenia.mactive.page.Act.LocationPermissionActivity;
import com.sytenia.mactive.page.Act.base.CheckPermissionFragment;
import com.sytenia.mactive.services.SportService;
import com.sytenia.mactive.utils.CommonUtils;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.views.Count_downDialog;
import com.sytenia.views.MakeToast;
import com.google.gson.Gson;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.FragmentPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class SportFragment extends CheckPermissionFragment implements View.OnClickListener {
    public static final String TAG = "SportFragment";
    private SharedPreferenceUtil sharedPreferenceUtil;
    private Count_downDialog vw_dlg_trp;
    private Timer sportTimer;
    private MyTimerTask myTimerTask;

    private Handler mHandler;
    private DecimalFormat decimalFormat;
    private String unitStr;
    public HMainActivity mMainActivity;
    private TextView tv_date, tvId_mile, tvId_unit;
    private RelativeLayout rl_sport_go;
    /**
     * Read through onKeyDownBack. It is set true at the start of startSport and false at its end.
     */
    private boolean isPlayCutTime = false;

    private String mLon, mLat, inTrackID;
    /**
     * Kept across update_UI calls. When misGet is false, or InTrack returns null, the previous
     * list is scanned again.
     */
    List<WatchTrackInfoData.TrackInfoHisDiz> AE_His_Diz = null;
    private WatchTrackInfoData.TrackInfoHisDiz mUsrTrackHis_Diz = null;

    private SportService mSportService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sport, container, false);
        init_View(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unconfigure_View();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume---->");
        // Passing true refreshes the track history before loadTodayLastData refreshes the distance
        // label.
        update_UI(true);
        loadTodayLastData();
    }

    public void init_View(View v) {
        // The cast requires the host activity to be HMainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (HMainActivity) getActivity();
        sharedPreferenceUtil = SharedPreferenceUtil.getInstance(getContext());

        tv_date = v.findViewById(R.id.tv_date);
        tv_date.setText(DateUtils.getDate());

        tvId_mile = (TextView) v.findViewById(R.id.tvId_mile);
        tvId_unit = v.findViewById(R.id.tvId_unit);
        rl_sport_go = v.findViewById(R.id.rl_sport_go);
        rl_sport_go.setOnClickListener(this);

        Intent intent = new Intent(getActivity(), SportService.class);
        // With BIND_AUTO_CREATE, the bind creates the service if needed. mSportService is only set
        // later in conn, so a startSport that runs before the connection skips setting the track
        // ID and starting the service.
        getActivity().bindService(intent, conn, Service.BIND_AUTO_CREATE);

        // The US locale fixes '.' as the decimal separator, whatever the device locale.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("0.00");

        // Creates mHandler here, before startSport can schedule a timer that posts to it.
        configure_view();

        unitStr = L4M.GetUserUnit();
        if (TextUtils.isEmpty(unitStr)) {
            // Fallback when the watch has no unit: "CN" gives metric and every other country
            // string gives "IN LB".
            String countryStr = DateUtils.get_LocalCountryStr(getContext());
            if (countryStr.equals("CN")) {
                unitStr = "CM KG";
            } else {
                unitStr = "IN LB";
            }
        }

        // Must come after unitStr is resolved, because loadTodayLastData calls a method on
        // unitStr.
        loadTodayLastData();
    }

    public void update_UI(boolean misGet) {
        unitStr = L4M.GetUserUnit();
        if (TextUtils.isEmpty(unitStr)) {
            String countryStr = DateUtils.get_LocalCountryStr(getContext());
            if (countryStr.equals("CN")) {
                unitStr = "CM KG";
            } else {
                unitStr = "IN LB";
            }
        }
        // A case-insensitive match, consistent with the check in loadTodayLastData.
        if (unitStr.equalsIgnoreCase("IN LB")) {
            tvId_unit.setText(R.string.strId_mile);
        } else {
            tvId_unit.setText(R.string.strId_km);
        }

        if (misGet){
            inTrackID = L4M.InTrack();
            if (inTrackID != null) {
                AE_His_Diz = WatchTrackInfoData.inList(inTrackID);
            }
        }
        if (AE_His_Diz != null) {
            // Each pass overwrites mLon and mLat, so the last entry's coordinates remain. With
            // three entries, the third one's are kept.
            for (int i = 0; i < AE_His_Diz.size(); i++) {//获取经纬度
                mUsrTrackHis_Diz = AE_His_Diz.get(i);
                mLon = mUsrTrackHis_Diz.mLon;
                mLat = mUsrTrackHis_Diz.mLat;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sport_go:
                // Until the launcher tips are accepted, the start goes through
                // LocationPermissionActivity instead. onActivityResult continues with request code
                // 100.
                if (!sharedPreferenceUtil.getLauncherTips()) {
                    startActivityForResult(new Intent(getActivity(), LocationPermissionActivity.class), 100);
                } else {
                    // The GPS provider must be enabled before any permission is requested.
                    // Otherwise a toast is shown and nothing starts.
                    if (!isOpen()) {//判断GPS是否打开
                        MakeToast.makeText(getResources().getString(R.string.tips_open_gps_sw)).show();
                        return;
                    }
                    String tips = getString(R.string.permission_start_sport);
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setMessage(tips);
                    // The callback goes past its first check only when every permission in this
                    // group is granted. A refusal simply stops the flow.
                    tjdPermissionInfo.setPermissionGroup("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");

                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    FragmentPermissionManager.requestPermission(basePermissionService, SportFragment.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean allPermissionsAllow) {
                            if (!allPermissionsAllow) return;
                            vw_dlg_trp = new Count_downDialog(getActivity());
                            vw_dlg_trp.show();
                            // The countdown's end starts the session. The model value is ignored.
                            vw_dlg_trp.set_EndCB(new Count_downDialog.Itf_EndCB() {
                                @Override
                                public void endcbFunc(int model) {
                                    startSport();
                                }
                            });
                        }

                        @Override
                        public void onDisagree() {
                        }
                    });

                }
                break;
        }
    }

    public boolean isOpen() {
        // Reads the location service from the application instance, so it does not depend on the
        // fragment being attached.
        LocationManager locationManager = (LocationManager) Applct.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void configure_view() {

        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. This lets timer ticks update views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // What value 1 is sent only by MyTimerTask. Each tick logs the current track as
                // JSON and reloads today's latest distance.
                if (msg.what == 1) {
                    String s = new Gson().toJson(L4M.BTIcc_Sport.mTrackInfo);
                    TJDLog.log("configure_view:" + s);
                    loadTodayLastData();
                }
            }
        };
    }

    public void unconfigure_View() {
        // A service that was both started and bound keeps running until it is stopped and every
        // client has unbound. Both calls are therefore made.
        getActivity().stopService(new Intent(getActivity(), SportService.class));
        getActivity().unbindService(conn);//解耦服务
        stopTimer();
    }

    public void stopTimer() {
        if (sportTimer != null) {
            sportTimer.cancel();
        }
    }

    private void startSport() {
        isPlayCutTime = true;
        // Reset comes before StartTrack, so the mTrackID read next belongs to the newly started
        // track.
        L4M.BTIcc_Sport.Reset();
        L4M.BTIcc_Sport.StartTrack(null);
        L4M.BTSetLockPage(getString(R.string.strId_sport));
        if (mSportService != null) {
            mSportService.setmTrackID(L4M.BTIcc_Sport.mTrackInfo.mTrackID);
            Intent intent = new Intent(getActivity(), SportService.class);
            getActivity().startService(intent);
        }

        if (sportTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and a
            // fresh Timer is built. Only one timer then ticks at a time.
            sportTimer.cancel();//re-schedule
        }

        if (null != myTimerTask) {
            //先取消
            myTimerTask.cancel();
        }

        sportTimer = new Timer();
        myTimerTask = new MyTimerTask();
        // The first tick comes after 10 ms, then one every 1000 ms.
        sportTimer.schedule(myTimerTask, 10, 1000);

        String language = Locale.getDefault().toString();
        TJDLog.log("startSport: " + language);
        // Any locale string containing "zh" opens GaoDeMapActivity; every other locale opens
        // GoogleMapActivity2.
        if (language.contains("zh")) {
            Intent intent = new Intent();
            intent.putExtra("mLon", mLon);
            intent.putExtra("mLat", mLat);
            intent.putExtra("inTrackID", inTrackID);
            intent.putExtra("GaoDeMap", "GaoDeMap");
            startActivity(new Intent(getActivity(), GaoDeMapActivity.class));
        } else {
            Intent intent = new Intent();
            intent.putExtra("mLon", mLon);
            intent.putExtra("mLat", mLat);
            intent.putExtra("inTrackID", inTrackID);
            intent.putExtra("GoogleMap", "GoogleMap");
            startActivity(new Intent(getActivity(), GoogleMapActivity2.class));
        }
        isPlayCutTime = false;
    }

    /**
     * Runs on the Timer's background thread. It only posts what = 1 so that the work happens on
     * mHandler's thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //返回一个SportService对象
            SportService.MyBinder myBinder = (SportService.MyBinder) service;//强制类型转换
            // The cast assumes the binder is SportService's local MyBinder, which holds for an
            // in-process bind.
            mSportService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from LocationPermissionActivity continues. This path checks GPS and
        // shows the countdown without the runtime permission request made in onClick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (!isOpen()) {//判断GPS是否打开
                MakeToast.makeText(getResources().getString(R.string.tips_open_gps_sw)).show();
                return;
            }
            vw_dlg_trp = new Count_downDialog(getActivity());
            vw_dlg_trp.show();
            vw_dlg_trp.set_EndCB(new Count_downDialog.Itf_EndCB() {
                @Override
                public void endcbFunc(int model) {
                    startSport();
                }
            });
        }
    }

    public boolean onKeyDownBack() {
        // True only while startSport is running on the UI thread.
        return isPlayCutTime;
    }

    private void loadTodayLastData() {
        List<WatchTrackInfoData.TrackInfoDiz> AE_Lists;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        // Today's date as yyyy-MM-dd in the default time zone. It selects which day's tracks
        // userInList returns.
        String strTim = formatter.format(curDate);

        AE_Lists = null;
        String mMAC = L4M.GetConnectedMAC();
        // With no connected MAC, AE_Lists stays null and the label keeps its previous text.
        if (mMAC != null) {
            AE_Lists = WatchTrackInfoData.userInList(mMAC, strTim);//读取当天最新的数据
        }

        if (AE_Lists != null && AE_Lists.size() > 0) {
            // newest track first
            Collections.sort(AE_Lists, new Comparator<WatchTrackInfoData.TrackInfoDiz>() {
                @Override
                public int compare(WatchTrackInfoData.TrackInfoDiz o1, WatchTrackInfoData.TrackInfoDiz o2) {
                    long min = 0;
                    try {
                        // Compares o2 against o1 by start time in milliseconds, so later tracks
                        // sort first. A start time that cannot be parsed makes the comparison
                        // return 1.
                        min = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o2.mTrStartTim).getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o1.mTrStartTim).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return 1;
                    }
                    return (int) min;
                }
            });
            WatchTrackInfoData.TrackInfoDiz mDiz = AE_Lists.get(0);//按时间排序结束
            if (mDiz != null) {
                // Replacing ',' with '.' lets a stored "3,50" parse as 3.5. Float.valueOf accepts
                // only '.'.
                float dist = Float.valueOf(mDiz.mSumDist.replace(",", "."));
                // As the label: only "IN LB" (any case) goes through getUnit_km.
                if (!unitStr.equalsIgnoreCase("IN LB")) {
                    // Formats the distance string with CommonUtils.setformat, passing 2 as its
                    // first argument.
                    tvId_mile.setText(String.valueOf(CommonUtils.setformat(2, dist + "")));
                } else {
                    TJDLog.log("SportLog", "当前运动的总公里值为---" + dist);
                    tvId_mile.setText("" + CommonUtils.decimalTo2(CommonUtils.getUnit_km(dist), 2));
                    TJDLog.log("SportLog", "当前运动的总英里值为---" + tvId_mile.getText().toString());
                }
            } else {
                // Reached only when the newest entry is null. An empty or null list leaves the
                // label untouched.
                tvId_mile.setText("0.00");
            }
        }
    }

}
