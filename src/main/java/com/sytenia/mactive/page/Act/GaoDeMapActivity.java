/*
 * Shows a sport session on an AMap map and keeps its distance, average speed and energy figures
 * current. On creation it draws a stored track named by the "inTrackID" extra, or starts tracking
 * the device location if there is none. Each "Real_Time_Track" broadcast then adds a segment from
 * the last received point, kept in End_Lat/End_Lon, to the new one. A Timer posts to mHandler
 * every 2 s so the main thread can refresh the figures from L4M.BTIcc_Sport. onDestroy undoes this
 * setup: map, location client, receiver, SportService, timer and handler.
 */
package com.sytenia.mactive.page.Act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.sytenia.mactive.R;
import com.sytenia.mactive.services.SportService;
import com.sytenia.mactive.utils.CommonUtils;
import com.sytenia.mactive.utils.MapFixUtil;
import com.sytenia.mactive.utils.SDKFixUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.mactive.utils.Timeutils;
import com.sytenia.mactive.utils.TimeutilsPace;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * It implements OnClickListener for its buttons and AMapLocationListener to receive fixes. It also
 * implements LocationSource, so the map's my-location layer hands its listener over through
 * activate.
 */
public class GaoDeMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {

    private ImageButton btn_left;
    private TextView tv_avrg_speed,tv_time_long,tv_time_long0,tvId_mile,tvId_unit,tv_energy;
    private ImageView iv_hide,iv_show,iv_pause,iv_start,iv_stop;
    private RelativeLayout rl_sport_start_stop,rl_time;
    private LinearLayout lay_sport;
    private View vw_sport;
    private Timeutils timeutils;
    private TimeutilsPace timeutils0;
    private View sport_state_rl;
    private MapView mMapView;
    /**
     * Points of the stored track loaded from the "inTrackID" extra; stays null when that extra is
     * absent.
     */
    private List<WatchTrackInfoData.TrackInfoHisDiz>AE_His_Diz = null;
    private static final String TAG = "GaoDeMapActivity";
    /**
     * Set from the "GaoDeMap" extra, while hisSportString comes from "HisGaoDeMap". onDestroy
     * calls unconfigure_view only when hisSportString equals "GaoDeMap".
     */
    private String sportString = "";
    private String hisSportString = "";
    /**
     * Last point received by addPolylineReal, kept as raw strings; both are empty until the first
     * broadcast, so the first segment holds a single point.
     */
    private String End_Lon = "";
    private String End_Lat = "";
    /**
     * "IN LB" (any case) selects miles; any other value selects kilometres. Set by CheckUnit.
     */
    private String unitStr;
    private AMap mAmap = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    //成员变量
    private OnLocationChangedListener mListener = null;

    //标识，用户只需要第一次定位时，才把地图画面移动到定位点来
    private boolean isFirstLoc = true;

    /**
     * Created in configure_view on the main thread, so handleMessage may update views; onDestroy
     * clears it.
     */
    private Handler mHandler;

    /**
     * The US locale with the "0.00" pattern keeps a dot separator for energy whatever the device
     * locale, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call depends on it.
        setContentView(R.layout.activity_map);
        initView(savedInstanceState);
        initReceiver();
        StatusBarUtils.setWindowStatusBarColor(GaoDeMapActivity.this, R.color.cl_blue);
    }

    @Override
    public void onDestroy() {
        // Teardown order: map view, location fixes, receiver, an optional timer cancel, the
        // SportService stop, and finally the timer and handler.
        super.onDestroy();
        mMapView.onDestroy();
        mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        unReceiver();
        if (!TextUtils.isEmpty(hisSportString) && hisSportString.equals("GaoDeMap")) {
            unconfigure_view();
        }
        TJDLog.log("保存数据:---->onDestroy");
        try {
            // The service stop is wrapped so a failure cannot skip the timer and handler cleanup
            // below it.
            Intent intent = new Intent(this, SportService.class);
            stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timer is cancelled and the handler cleared here. After that, a tick reads mHandler
        // once, so it finds it null and sends nothing, or sends to the handler it already read.
        if (mapTimer != null) {
            mapTimer.cancel();
            mapTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void saveSportData() {
        // The display timers are stopped and reset to "00:00:00" before the track is updated,
        // saved and finished, in that order, and the lock page is cleared.
        stopTimer();
        L4M.BTIcc_Sport.UpdateTrackInfo();
        L4M.BTIcc_Sport.SaveTrackInfo();
        L4M.BTIcc_Sport.FinishTrack();
        L4M.BTClearLockPage();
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
        // Rechecked on every resume, so the unit label follows a unit change made while the
        // activity was in the background.
        CheckUnit();
        mMapView.onResume();
    }

    private void CheckUnit() {
        // An empty user unit falls back on the country: "CN" gives "CM KG" and any other country
        // gives "IN LB". Only "IN LB" switches the label to miles.
        unitStr = L4M.GetUserUnit();
        if(TextUtils.isEmpty(unitStr)){
            if (DateUtils.get_LocalCountryStr(this).equals("CN")){
                unitStr = "CM KG";
            }else{
                unitStr = "IN LB";
            }
        }
        if (unitStr.equalsIgnoreCase("IN LB")) {
            tvId_unit.setText(R.string.strId_mile);
        } else {
            tvId_unit.setText(R.string.strId_km);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * View initialization.
     */
    private void initView(Bundle savedInstanceState) {
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        tv_avrg_speed = (TextView) findViewById(R.id.tv_avrg_speed);
        tv_time_long = (TextView) findViewById(R.id.tv_time_long);
        tv_time_long0 = (TextView) findViewById(R.id.tv_time_long0);
        tvId_mile = findViewById(R.id.tvId_mile);
        tvId_unit = findViewById(R.id.tvId_unit);
        tv_energy = findViewById(R.id.tv_energy);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        lay_sport = (LinearLayout) findViewById(R.id.lay_sport);
        vw_sport = (View) findViewById(R.id.vw_sport);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        rl_sport_start_stop = (RelativeLayout) findViewById(R.id.rl_sport_start_stop);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        sport_state_rl = (View) findViewById(R.id.sport_state_rl);

        // Every view that reacts to taps routes to onClick, which dispatches on the view id.
        btn_left.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        lay_sport.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        iv_stop.setOnClickListener(this);

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);

        // This needs the map's onCreate to have run, and it must come before addPolyline, which
        // draws on mAmap.
        initMapLocation();

        sportString = getIntent().getStringExtra("GaoDeMap");
        hisSportString = getIntent().getStringExtra("HisGaoDeMap");
        Log.d(TAG, "initView: " + sportString + "," + hisSportString);

        // Starts the refresh timer; its first tick comes 100 ms later, so mHandler must exist
        // before the first tick reaches MyTimerTask.
        configure_view();
        addPolyline();
        // The cast relies on getNumberInstance returning a DecimalFormat for the en-US locale.
        decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("0.00");
        timeutils = new Timeutils(tv_time_long);
        timeutils0 = new TimeutilsPace(tv_time_long0);
        // Both elapsed-time displays start counting as soon as the screen opens.
        timeutils.startTimer();
        timeutils0.startTimer();
        CheckUnit();
        if (L4M.BTIcc_Sport.mTrackInfo != null) {
            // The stored distance string may use a comma decimal separator, so it is normalised
            // before parsing, e.g. "1,25" becomes 1.25. This must run after CheckUnit, which sets
            // unitStr.
            float KM = Float.valueOf(L4M.BTIcc_Sport.mTrackInfo.mSumDist.replace(",", "."));
            // Kilometres are shown to two decimals; miles go through CommonUtils.getUnit_km and
            // are then rounded to two decimals.
            if(!unitStr.equalsIgnoreCase("IN LB")){
                tvId_mile.setText(String.valueOf(CommonUtils.setformat(2, "" + KM)));
            }else{
                TJDLog.log("liuxiao", "当前运动的总公里值为---" + KM);
                tvId_mile.setText("" + CommonUtils.decimalTo2(CommonUtils.getUnit_km(KM), 2));
                TJDLog.log("liuxiao", "当前运动的总英里值为---" + tvId_mile.getText().toString());
            }
        }
    }

    private Timer mapTimer;

    /**
     * Each timer is stopped before its text is reset, so a pending tick cannot overwrite the
     * zeros.
     */
    public void stopTimer() {
        timeutils.stopTimer();
        tv_time_long.setText("00:00:00");
        timeutils0.stopTimer();
        tv_time_long0.setText("00:00:00");
    }

    public void stopSport() {
        // Data is saved before finish, so onDestroy's cleanup runs only after the track is stored.
        saveSportData();
        finish();
    }

    /**
     * Adds a visible marker with the given title and snippet at an already converted position.
     */
    public void addMark(LatLng latLng, String title, String snippet) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title(title).snippet(snippet);//标题,子标题

        markerOption.visible(true);//可见

        mAmap.addMarker(markerOption);

    }

    public void addPolyline() {

        Intent i = getIntent();
        i.getStringExtra("mLon");
        i.getStringExtra("mLat");

        boolean isHaveHisMap = false;
        String InTrackTemp = i.getStringExtra("inTrackID");
        // A missing extra leaves AE_His_Diz null, which takes the live-location branch below.
        if (InTrackTemp != null)
            AE_His_Diz = WatchTrackInfoData.inList(InTrackTemp);
        if (AE_His_Diz != null && AE_His_Diz.size() > 0) {//有历史运动轨迹
            isHaveHisMap = true;

            PolylineOptions polylineOption = new PolylineOptions();
            polylineOption.width(10);
            polylineOption.color(Color.RED);
            polylineOption.visible(true);
            // After the loop these hold the last converted point, which becomes the camera target
            // and the End marker.
            double LatTemp_real = 0;
            double LonTemp_real = 0;
            for (int j = 0; j < AE_His_Diz.size(); j++) {
                //坐标转换
                double Lat = Double.parseDouble(AE_His_Diz.get(j).mLat.replace(",", "."));
                double Lon = Double.parseDouble(AE_His_Diz.get(j).mLon.replace(",", "."));
                double[] l =    MapFixUtil.transform(Lat,Lon);
                Lon = l[1];
                Lat = l[0];


                LatTemp_real = Lat;
                LonTemp_real = Lon;
                LatLng latlng = new LatLng(Lat, Lon);
                polylineOption.add(latlng);
            }

            mAmap.addPolyline(polylineOption);

            mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(LatTemp_real, LonTemp_real)));

            // The first point is parsed and converted again here so the Start marker sits on the
            // converted position.
            double PointLat = Double.parseDouble(AE_His_Diz.get(0).mLat.replace(",", "."));
            double PointLon = Double.parseDouble(AE_His_Diz.get(0).mLon.replace(",", "."));

            double[] l =    MapFixUtil.transform(PointLat,PointLon);
            PointLon = l[1];
            PointLat = l[0];


            LatLng P1 = new LatLng(PointLat, PointLon);
            LatLng P2 = new LatLng(LatTemp_real, LonTemp_real);
            addMark(P1, "Start", "");
            addMark(P2, "End", "");

        }

        // With no stored track, the location client is recreated so the map follows the device
        // instead.
        if (!isHaveHisMap) {

            locationClient();
        }

    }

    /**
     * Draws one segment from the previous point to the new one. Example: with End "30,5"/"120,1"
     * and a new "30.6"/"120.2", the segment runs from (30.5, 120.1) to (30.6, 120.2), and End
     * becomes "30.6"/"120.2".
     */
    public void addPolylineReal(String LatTemp, String LonTemp) {

        boolean isHaveHisMap = false;

        PolylineOptions polylineOption = new PolylineOptions();
        polylineOption.width(10);
        polylineOption.color(Color.RED);
        polylineOption.visible(true);

        if (!End_Lon.isEmpty()
                && !End_Lat.isEmpty()) {
            float Lat = Float.parseFloat(End_Lat.replace(",", "."));
            float Lon = Float.parseFloat(End_Lon.replace(",", "."));
            LatLng latlng = new LatLng(Lat, Lon);
            polylineOption.add(latlng);
        }

        // A null or empty coordinate draws nothing, leaves End unchanged and recreates the
        // location client.
        if (!TextUtils.isEmpty(LatTemp)
                && !TextUtils.isEmpty(LonTemp)) {

            isHaveHisMap = true;
            float Lat = Float.parseFloat(LatTemp.replace(",", "."));
            float Lon = Float.parseFloat(LonTemp.replace(",", "."));
            LatLng latlng = new LatLng(Lat, Lon);
            polylineOption.add(latlng);

            // End is updated only after both new values parsed; a NumberFormatException thrown
            // above leaves the previous end point in place for the caller to log.
            End_Lat = LatTemp;
            End_Lon = LonTemp;

            mAmap.addPolyline(polylineOption);

            //移动到实时定位点
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
            // The camera target is the point just stored, parsed again from End_Lat and End_Lon.
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Float.parseFloat(End_Lat.replace(",", ".")), Float.parseFloat(End_Lon.replace(",", ".")))));
        }
        if (!isHaveHisMap) {

            locationClient();
        }

    }

    //AMapLocation实现
    private void locationClient() {

        //先销毁已有的定位客户端，避免旧客户端继续定位
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);

        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);
        //设置定位参数
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息

                mListener.onLocationChanged(aMapLocation);//显示定位蓝点
                TJDLog.log("onLocationChanged: 1" + aMapLocation.getLatitude());
                if (isFirstLoc) {
                    TJDLog.log("移动地图到定位点: 1");
                    //首次定位，移动地图到定位点并设置缩放级别
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    mListener.onLocationChanged(aMapLocation);
                    isFirstLoc = false;
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表
                Log.e(TAG, "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void initMapLocation() {

        mAmap = mMapView.getMap();

        UiSettings uiSettings = mAmap.getUiSettings();

        // 设置定位的资源。如果不设置此定位资源则定位按钮不可点击。
        mAmap.setLocationSource(this);

        // 设置默认定位按钮是否显示
        uiSettings.setMyLocationButtonEnabled(false);

        // 隐藏缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        // 可触发定位并显示定位层
        mAmap.setMyLocationEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 将自定义的 myLocationIcon 添加到图标上
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));

        //精度圈背景
        myLocationStyle.radiusFillColor(android.R.color.transparent);
        //精度圈边框
        myLocationStyle.strokeColor(android.R.color.transparent);
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAmap.setMyLocationStyle(myLocationStyle);

        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(this);
        //声明AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);

        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);
        //设置定位参数
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stored for onLocationChanged, which forwards every successful fix to it.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        // Cleared when the map turns its location layer off.
        mListener = null;
    }

    //定时刷新运动数据
    public void configure_view() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if(L4M.BTIcc_Sport.mTrackInfo!=null) {
                            //总公里数
                            float KM = Float.valueOf(L4M.BTIcc_Sport.mTrackInfo.mSumDist.replace(",", "."));
                            if(!unitStr.equalsIgnoreCase("IN LB")){
                                tvId_mile.setText(String.valueOf(CommonUtils.setformat(2, "" + KM)));
                            }else{
                                TJDLog.log("liuxiao", "当前运动的总公里值为---" + KM);
                                tvId_mile.setText("" +  CommonUtils.decimalTo2( CommonUtils.getUnit_km(KM), 2));
                                TJDLog.log("liuxiao", "当前运动的总英里值为---" + tvId_mile.getText().toString());
                            }
                            //平均速度
                            float ss = Float.parseFloat(L4M.BTIcc_Sport.mUsrTrackHis.mSpeed.replace(",", "."));
                            tv_avrg_speed.setText(SDKFixUtils.SpeedToKMSpeepT(ss));
                            //总能量
                            float finalEnergy = Float.valueOf(L4M.BTIcc_Sport.mTrackInfo.mSumEnergy.replace(",", ".")) * 3;
                            String sportCal = decimalFormat.format(finalEnergy);
                            tv_energy.setText(sportCal);
                        }
                        break;
                }
            }
        };
        mapTimer = new Timer();
        // The first run comes after 100 ms and later runs every 2000 ms, on the Timer's own
        // background thread.
        mapTimer.schedule(new MyTimerTask(), 100, 2000);
    }

    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Handler handler = mHandler;
            if (handler != null) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back, pause, resume and stop all go through this switch. Only btn_left and iv_stop close
        // the activity, because onKeyDown swallows the Back key.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_hide:
                HideShow(0);
                break;
            case R.id.iv_show:
                HideShow(1);
                break;
            case R.id.iv_start:
                // iv_start and iv_pause make the same puseTimer call on both timers, so what each
                // press does depends on the state inside Timeutils and TimeutilsPace.
                HideShow(3);
                timeutils.puseTimer();
                timeutils0.puseTimer();
                break;
            case R.id.iv_stop:
                // Stop saves the track and closes the screen through HideShow(4) and stopSport.
                HideShow(4);
                break;
            case R.id.iv_pause:
                HideShow(2);
                timeutils.puseTimer();
                timeutils0.puseTimer();
                break;
            default:
                break;
        }
    }

    /**
     * @param JustShowOrHide
     * @function 对背景信息显示和隐藏的一些操作。
     */
    private void HideShow(int JustShowOrHide) {

        if (JustShowOrHide == 0) {//隐藏
            iv_hide.setVisibility(View.GONE);
            iv_show.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            vw_sport.setVisibility(View.GONE);
            lay_sport.setVisibility(View.GONE);
            sport_state_rl.setVisibility(View.GONE);
        } else if (JustShowOrHide == 1) {//显示
            iv_hide.setVisibility(View.VISIBLE);
            iv_show.setVisibility(View.GONE);
            rl_time.setVisibility(View.GONE);
            vw_sport.setVisibility(View.VISIBLE);
            lay_sport.setVisibility(View.VISIBLE);
            sport_state_rl.setVisibility(View.VISIBLE);
        } else if (JustShowOrHide == 2) {//暂停

            iv_pause.setVisibility(View.GONE);
            rl_sport_start_stop.setVisibility(View.VISIBLE);

        } else if (JustShowOrHide == 3) {//继续
            iv_pause.setVisibility(View.VISIBLE);
            rl_sport_start_stop.setVisibility(View.GONE);
        } else if (JustShowOrHide == 4) {//停止

            stopSport();
        }
    }

    public void unconfigure_view() {
        // mapTimer keeps its reference after this cancel, so onDestroy cancels it again; a
        // repeated Timer.cancel has no further effect.
        mapTimer.cancel();
    }

    private void initReceiver() {
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("Real_Time_Track");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filter);
        }
    }

    private void unReceiver() {
        // Failures, such as the receiver not being registered, are ignored so onDestroy can
        // continue.
        try {
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed; every other key returns false without reaching the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        // Runs on the main thread, so addPolylineReal can draw directly. Any action containing
        // "Real_Time_Track" is handled, and malformed coordinates are logged instead of crashing
        // the receiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.contains("Real_Time_Track")) {
                String Lat = intent.getStringExtra("Lat");
                String Lon = intent.getStringExtra("Lon");
                try {
                    addPolylineReal(Lat, Lon);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Real_Time_Track: invalid coordinates", e);
                }
            }
        }
    };

}
