package com.sytenia.mactive.page.Act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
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

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sytenia.mactive.R;
import com.sytenia.mactive.services.SportService;
import com.sytenia.mactive.utils.CommonUtils;
import com.sytenia.mactive.utils.SDKFixUtils;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.sytenia.mactive.utils.Timeutils;
import com.sytenia.mactive.utils.TimeutilsPace;
import com.cylalia.watch.L4M;
import com.cylalia.watch.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * The live sport screen on Google Maps (the twin of GaoDeMapActivity for non-Chinese locales).
 * It draws the track from SportService's "Real_Time_Track" broadcasts, refreshes distance, pace
 * and energy from the running IC_Sport track every 2 s, and saves the track on stop.
 */
public class GoogleMapActivity2 extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    private static final String TAG = "GoogleMapActivity2";
    private static final float ZOOM = 16;

    private ImageButton btn_left;
    private TextView tv_avrg_speed, tv_time_long, tv_time_long0, tvId_mile, tvId_unit, tv_energy;
    private ImageView iv_hide, iv_show, iv_pause, iv_start, iv_stop;
    private RelativeLayout rl_sport_start_stop, rl_time;
    private LinearLayout lay_sport;
    private View vw_sport;
    private View sport_state_rl;
    private Timeutils timeutils;
    private TimeutilsPace timeutils0;

    private GoogleMap mgoogleMap = null;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * End of the drawn track, as WGS-84 degrees. Null until the first live point.
     */
    private LatLng mEndLatLng = null;
    private String unitStr;
    private Timer mapTimer;
    private Handler mHandler;
    private DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        initView();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        initReceiver();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unReceiver();
        stopService(new Intent(this, SportService.class));
        if (mapTimer != null) {
            mapTimer.cancel();
            mapTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckUnit();
    }

    private void initView() {
        btn_left = findViewById(R.id.btn_left);
        tv_avrg_speed = findViewById(R.id.tv_avrg_speed);
        tv_time_long = findViewById(R.id.tv_time_long);
        tv_time_long0 = findViewById(R.id.tv_time_long0);
        tvId_mile = findViewById(R.id.tvId_mile);
        tvId_unit = findViewById(R.id.tvId_unit);
        tv_energy = findViewById(R.id.tv_energy);
        iv_hide = findViewById(R.id.iv_hide);
        iv_show = findViewById(R.id.iv_show);
        lay_sport = findViewById(R.id.lay_sport);
        vw_sport = findViewById(R.id.vw_sport);
        iv_pause = findViewById(R.id.iv_pause);
        iv_start = findViewById(R.id.iv_start);
        iv_stop = findViewById(R.id.iv_stop);
        rl_sport_start_stop = findViewById(R.id.rl_sport_start_stop);
        rl_time = findViewById(R.id.rl_time);
        sport_state_rl = findViewById(R.id.sport_state_rl);

        btn_left.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        lay_sport.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        iv_stop.setOnClickListener(this);

        decimalFormat = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("0.00");
        CheckUnit();
        timeutils = new Timeutils(tv_time_long);
        timeutils0 = new TimeutilsPace(tv_time_long0);
        timeutils.startTimer();
        timeutils0.startTimer();
        configure_view();
    }

    /**
     * With no stored unit, "CM KG" in CN and "IN LB" elsewhere; only "IN LB" shows miles.
     */
    private void CheckUnit() {
        unitStr = L4M.GetUserUnit();
        if (TextUtils.isEmpty(unitStr)) {
            if (DateUtils.get_LocalCountryStr(this).equals("CN")) {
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
    public void onMapReady(GoogleMap googleMap) {
        mgoogleMap = googleMap;
        boolean granted = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        try {
            mgoogleMap.setMyLocationEnabled(granted);
            mgoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        } catch (SecurityException e) {
            Log.e(TAG, "setMyLocationEnabled", e);
        }
        if (mEndLatLng != null) {
            mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mEndLatLng, ZOOM));
        } else if (granted) {
            moveToDeviceLocation();
        }
    }

    /**
     * Until the first live point, the camera goes to the phone's last known location.
     */
    private void moveToDeviceLocation() {
        try {
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    if (location != null && mgoogleMap != null && mEndLatLng == null) {
                        mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(location.getLatitude(), location.getLongitude()), ZOOM));
                    }
                }
            });
        } catch (SecurityException e) {
            Log.e(TAG, "getLastLocation", e);
        }
    }

    /**
     * Draws one red segment from the previous live point to this one and follows it with the
     * camera. The first point only sets the start. Before the map is ready the point is only
     * remembered.
     */
    public void addPolylineReal(String LatTemp, String LonTemp) {
        if (TextUtils.isEmpty(LatTemp) || TextUtils.isEmpty(LonTemp)) {
            return;
        }
        LatLng latLng = new LatLng(Double.parseDouble(LatTemp.replace(",", ".")),
                Double.parseDouble(LonTemp.replace(",", ".")));
        if (mgoogleMap != null) {
            if (mEndLatLng != null) {
                Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().add(mEndLatLng, latLng));
                stylePolyline(polyline);
            }
            mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
        }
        mEndLatLng = latLng;
    }

    private void stylePolyline(Polyline polyline) {
        polyline.setStartCap(new RoundCap());
        polyline.setEndCap(new RoundCap());
        polyline.setWidth(10);
        polyline.setColor(Color.RED);
    }

    /**
     * Every 2 s: distance, average pace and energy of the running track. Values not yet computed
     * (before the first fix) show as 0.
     */
    public void configure_view() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && L4M.BTIcc_Sport.mTrackInfo != null) {
                    float km = parse(L4M.BTIcc_Sport.mTrackInfo.mSumDist);
                    if (!unitStr.equalsIgnoreCase("IN LB")) {
                        tvId_mile.setText(String.valueOf(CommonUtils.setformat(2, "" + km)));
                    } else {
                        tvId_mile.setText("" + CommonUtils.decimalTo2(CommonUtils.getUnit_km(km), 2));
                    }
                    tv_avrg_speed.setText(SDKFixUtils.SpeedToKMSpeepT(parse(L4M.BTIcc_Sport.mTrackInfo.mAvrgSpeed)));
                    // energy x3, as GaoDeMapActivity and the history show it
                    tv_energy.setText(decimalFormat.format(parse(L4M.BTIcc_Sport.mTrackInfo.mSumEnergy) * 3));
                }
            }
        };
        mapTimer = new Timer();
        mapTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        }, 100, 2000);
    }

    private static float parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            float f = Float.parseFloat(value.replace(",", "."));
            return Float.isInfinite(f) || Float.isNaN(f) ? 0 : f;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void saveSportData() {
        timeutils.stopTimer();
        tv_time_long.setText("00:00:00");
        timeutils0.stopTimer();
        tv_time_long0.setText("00:00:00");
        L4M.BTIcc_Sport.UpdateTrackInfo();
        L4M.BTIcc_Sport.SaveTrackInfo();
        L4M.BTIcc_Sport.FinishTrack();
        L4M.BTClearLockPage();
    }

    public void stopSport() {
        TJDLog.log(TAG, "stop and save track " + L4M.BTIcc_Sport.GetTrackID_now());
        saveSportData();
        finish();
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
            case R.id.iv_start:
                HideShow(3);
                timeutils.puseTimer();
                timeutils0.puseTimer();
                break;
            case R.id.iv_stop:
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
     * 0 hides the detail panel, 1 shows it, 2 pauses, 3 continues, 4 stops and saves.
     */
    private void HideShow(int JustShowOrHide) {
        if (JustShowOrHide == 0) {
            iv_hide.setVisibility(View.GONE);
            iv_show.setVisibility(View.VISIBLE);
            rl_time.setVisibility(View.VISIBLE);
            vw_sport.setVisibility(View.GONE);
            lay_sport.setVisibility(View.GONE);
            sport_state_rl.setVisibility(View.GONE);
        } else if (JustShowOrHide == 1) {
            iv_hide.setVisibility(View.VISIBLE);
            iv_show.setVisibility(View.GONE);
            rl_time.setVisibility(View.GONE);
            vw_sport.setVisibility(View.VISIBLE);
            lay_sport.setVisibility(View.VISIBLE);
            sport_state_rl.setVisibility(View.VISIBLE);
        } else if (JustShowOrHide == 2) {
            iv_pause.setVisibility(View.GONE);
            rl_sport_start_stop.setVisibility(View.VISIBLE);
        } else if (JustShowOrHide == 3) {
            iv_pause.setVisibility(View.VISIBLE);
            rl_sport_start_stop.setVisibility(View.GONE);
        } else if (JustShowOrHide == 4) {
            stopSport();
        }
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SportService.ACTION_REAL_TIME_TRACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(DataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(DataReceiver, filter);
        }
    }

    private void unReceiver() {
        try {
            unregisterReceiver(DataReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does nothing: the screen closes through btn_left or the stop button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!SportService.ACTION_REAL_TIME_TRACK.equals(intent.getAction())) {
                return;
            }
            try {
                addPolylineReal(intent.getStringExtra("Lat"), intent.getStringExtra("Lon"));
            } catch (NumberFormatException e) {
                Log.e(TAG, "Real_Time_Track: invalid coordinates", e);
            }
        }
    };
}
