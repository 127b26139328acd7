/*
 * Shows a recorded watch track on an AMap map, together with summary figures passed in through the
 * launching Intent. Setup finds the views, sets the unit label and creates the map, then
 * addPolyline loads the track's points by id. Each point is converted with MapFixUtil.transform
 * and drawn as a red line with Start and End markers, and the camera is centred on the last point.
 * If no points are found, a high-accuracy location client is started instead, and
 * onLocationChanged centres the map on the first successful fix. The MapView's lifecycle calls are
 * forwarded from the activity's own, and clicks collapse or expand the sport panel.
 */
package com.sytenia.mactive.page.Act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.sytenia.mactive.utils.MapFixUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.utils.DateUtils;

import java.util.List;

/**
 * Acts as its own click handler, location callback and map location source, so all three paths
 * share the fields below.
 */
public class HisGaoDeMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    private static final String TAG = "HisGaoDeMapActivity";
    private ImageButton btn_left;
    private TextView tv_avrg_speed, tv_time_long,tv_time_long0;
    private LinearLayout lay_sport;
    private RelativeLayout rl_sport_start_stop, rl_time;
    private TextView tvId_mile;
    private TextView tvId_unit;
    private TextView tv_energy;
    private com.amap.api.maps.MapView mMapView;
    /**
     * Track points for the requested id; it stays null when no track id was passed in the Intent.
     */
    private List<WatchTrackInfoData.TrackInfoHisDiz> AE_His_Diz = null;
    private ImageView iv_hide, iv_show;
    private View vw_sport;

    /**
     * Null until initView gets it from mMapView, so any map call must come after initView.
     */
    private AMap mAmap = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    private OnLocationChangedListener mListener = null;
    /**
     * Makes onLocationChanged move the camera on the first successful fix only, so later fixes do
     * not pull the view away from where the user panned.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_map);
        initView(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView must receive the activity's lifecycle events; here it releases its
        // resources.
        mMapView.onDestroy();
        // The location client exists only when no track was drawn, so it may be null here.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mAmap.removecache();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private String unitStr;

    /**
     * Picks the distance unit label. An empty user setting falls back by country: "CN" gives "CM
     * KG", and anything else gives "IN LB". For example, with no setting and country "US", unitStr
     * becomes "IN LB" and the mile label is shown. Any value other than "IN LB", compared without
     * case, shows km. Only the label changes; the distance text comes unchanged from the Intent.
     */
    private void CheckUnit() {
        unitStr = L4M.GetUserUnit();
        if (TextUtils.isEmpty(unitStr)) {
            if (DateUtils.get_LocalCountryStr(HisGaoDeMapActivity.this).equals("CN")) {
                unitStr = "CM KG";
            } else {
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
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so a unit changed elsewhere is shown when the user returns.
        CheckUnit();
        // Forwarded so the map resumes rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the map pauses rendering while hidden.
        mMapView.onPause();

    }


    /**
     * tvId_unit must be found before CheckUnit runs. mMapView.onCreate must come before getMap,
     * and addPolyline must come last because it uses mAmap.
     */
    private void initView(Bundle savedInstanceState) {
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        tv_avrg_speed = (TextView) findViewById(R.id.tv_avrg_speed);
        tv_time_long = (TextView) findViewById(R.id.tv_time_long);
        tv_time_long0 = (TextView) findViewById(R.id.tv_time_long0);
        tvId_mile = (TextView) findViewById(R.id.tvId_mile);
        tv_energy = (TextView) findViewById(R.id.tv_energy);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        lay_sport = (LinearLayout) findViewById(R.id.lay_sport);
        vw_sport = (View) findViewById(R.id.vw_sport);
        rl_sport_start_stop = (RelativeLayout) findViewById(R.id.rl_sport_start_stop);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tvId_unit = (TextView) findViewById(R.id.tvId_unit);
        CheckUnit();
        btn_left.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        lay_sport.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
//        初始化地图控制器对象
        mAmap = mMapView.getMap();
        // Default zoom for the no-track case; a drawn track resets it to 15.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
        addPolyline();
    }

    /**
     * Expects pos already converted to the map's coordinates, as addPolyline does before calling.
     */
    public void addMark(LatLng pos,String title,String snippet) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(pos);
        markerOption.title(title).snippet(snippet);
        markerOption.visible(true);
        mAmap.addMarker(markerOption);
    }
    public void addPolyline() {//绘制轨迹线上的所有点
        Intent intent = getIntent();
        String mSumEnergy = intent.getStringExtra("mSumEnergy");
        String mAvrgSpeed = intent.getStringExtra("mAvrgSpeed");
        String mSumDist = intent.getStringExtra("mSumDist");
        String totalString = intent.getStringExtra("totalString");
        String mRcdTime = intent.getStringExtra("mRcdTime");
        String mLon = intent.getStringExtra("mLon");
        String mLat = intent.getStringExtra("mLat");
        String mSpeed = intent.getStringExtra("mSpeed");
        String mHeight = intent.getStringExtra("mHeight");
        String mAngle = intent.getStringExtra("mAngle");
        String mStarNum = intent.getStringExtra("mStarNum");
        String inTrackID = intent.getStringExtra("inTrackID");
        // The summary views are filled only when all four strings are present; otherwise they keep
        // their layout text.
        if (mSumEnergy != null && mAvrgSpeed != null && mSumDist != null
                && totalString != null) {
            tvId_mile.setText(mSumDist);
            tv_avrg_speed.setText(mAvrgSpeed);
            tv_time_long.setText(totalString);
            tv_energy.setText(mSumEnergy);
        }
        // After the loop these hold the last converted point, which is used for the camera centre
        // and the End marker.
        double endLng=0,endLat=0;
        boolean isTrack=false;
        if (inTrackID != null) {
            AE_His_Diz = WatchTrackInfoData.inList(inTrackID);
        }
        // An empty or null list leaves isTrack false, which switches to live location below.
        if (AE_His_Diz != null && AE_His_Diz.size() > 0) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.width(10f);
                polylineOptions.color(Color.RED);
                polylineOptions.visible(true);
                for (int i = 0; i < AE_His_Diz.size(); i++) {
                    // Coordinates are stored as text that may use a comma as the decimal
                    // separator, so "22,5" becomes "22.5" before parsing. A malformed value makes
                    // parseDouble throw and aborts the drawing. transform takes latitude then
                    // longitude and returns latitude at index 0 and longitude at index 1.
                    double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His_Diz.get(i).mLat.replace(",", ".")), Double.parseDouble(AE_His_Diz.get(i).mLon.replace(",", ".")));
                    endLng=globalDoubles[1];
                    endLat=globalDoubles[0];
                    polylineOptions.add(new LatLng(endLat, endLng));
                    String longitude = AE_His_Diz.get(i).mLon;
                    String latitude = AE_His_Diz.get(i).mLat;
                }
                mAmap.addPolyline(polylineOptions);
                // Zoom is set first, then the camera is centred on the final point of the route.
                mAmap.moveCamera(CameraUpdateFactory
                        .zoomTo(15));
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(endLat, endLng)));
                // The first point is converted again for the Start marker; with a one-point track,
                // Start and End fall on the same spot.
                double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His_Diz.get(0).mLat.replace(",", ".")), Double.parseDouble(AE_His_Diz.get(0).mLon.replace(",", ".")));
                double startLng = globalDoubles[1];
                double startLat=globalDoubles[0];
                LatLng startPoint = new LatLng(startLat, startLng);
                LatLng endPoint = new LatLng(endLat, endLng);
                addMark(startPoint, "Start","");
                addMark(endPoint, "End","");
                isTrack = true;
        }

        // Without a track there is nothing to show, so the device's own position is used instead.
        if (!isTrack){
            locationClient();
        }

    }

    private void locationClient() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mLocationClient.setLocationListener(this);
        // High accuracy with a 1000 ms interval and the cache off gives a fresh fix every second
        // until onDestroy stops the client.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);
//设置是否开启缓存
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    // 初始化地图设置
    private void initMapLocation() {
        // 初始化地图控制器对象
        mAmap = mMapView.getMap();
        // Hides the map's own location button and zoom controls.
        UiSettings mapSetting = mAmap.getUiSettings();
        // Registers this activity so the map calls activate and deactivate to hand over its
        // location-layer listener.
        mAmap.setLocationSource(this);// 设置定位监听
        // 是否显示定位按钮
        mapSetting.setMyLocationButtonEnabled(false);
        mapSetting.setZoomControlsEnabled(false);
        mAmap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        // 定义自己定位小蓝点
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_cursor));

        // Hides the fill and outline of the accuracy circle around the location icon.
        locationStyle.radiusFillColor(android.R.color.transparent);
        locationStyle.strokeColor(android.R.color.transparent);
        mAmap.setMyLocationStyle(locationStyle);
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);
//设置是否开启缓存
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means a valid fix; other codes are only logged.
            if (aMapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double latitude = aMapLocation.getLatitude(); //获取纬度
                double longitude = aMapLocation.getLongitude();      //获取经度
                float accuracy = aMapLocation.getAccuracy();  //获取精度信息
                // Passes the fix to the map's location layer, but only while the map has an active
                // listener.
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                // On the first fix, zooms to 17 and centres on it, then clears isFirstLoc so later
                // fixes only update the layer.
                if (isFirstLoc) {
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                            aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                    if (mListener != null) {
                        mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                    }
                    isFirstLoc = false;
                }
            } else {
//定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Stored so onLocationChanged can forward fixes to the map.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // Cleared so fixes arriving after deactivation are not passed to a stale listener.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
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
            default:
                break;
        }
    }

    /**
     * 0 收起运动面板，1 展开运动面板，2/3 显示/隐藏开始停止栏
     */
    private void HideShow(int isShow) {
        // Mode 1 does not touch rl_sport_start_stop, so after mode 0 hides it, it stays hidden
        // until mode 2 is used. Values outside 0 to 3 change nothing.
        switch (isShow) {
            case 0:
                lay_sport.setVisibility(View.GONE);
                iv_hide.setVisibility(View.GONE);
                iv_show.setVisibility(View.VISIBLE);
                rl_time.setVisibility(View.VISIBLE);
                rl_sport_start_stop.setVisibility(View.GONE);
                vw_sport.setVisibility(View.GONE);
                break;
            case 1:
                lay_sport.setVisibility(View.VISIBLE);
                iv_hide.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);
                vw_sport.setVisibility(View.VISIBLE);
                break;
            case 2:
                rl_sport_start_stop.setVisibility(View.VISIBLE);
                break;
            case 3:
                rl_sport_start_stop.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
}
