/*
 * Shows a stored exercise track on a Google map, together with its totals read from the launching
 * Intent. The map loads asynchronously. onMapReady saves the GoogleMap, settles the location
 * permission and calls addPolyline again; that second call draws the red segments between
 * consecutive track points and places the start and end markers. If no segment can be drawn, the
 * map falls back to the device's location, or to the default location if that lookup fails.
 * addPolyline_gm and addPolylineReal draw the same way for the track reported by IC_Sport, and
 * share End_Lat, End_Lon and valid between calls.
 */
package com.sytenia.mactive.page.Act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sytenia.mactive.R;
import com.sytenia.mactive.utils.MapFixUtil;
import com.sytenia.mactive.utils.StatusBarUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.cylalia.watch.L4M;
import com.cylalia.watch.contrs.WatchTrackInfoData;
import com.cylalia.watch.utils.DateUtils;

import java.util.List;

public class HisGoogleMapActivity2 extends BaseActivity implements GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationClickListener, OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = "HisGaoDeMapActivity";
    private List<WatchTrackInfoData.TrackInfoHisDiz> AE_His_Diz = null;
    private GoogleMap mgoogleMap = null;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    // Keys for storing activity state.
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";

    // The geographical location where the device is currently located. That is, the last-known
    // location retrieved by the Fused Location Provider.
    private Location mLastKnownLocation;

    // A default location (Sydney, Australia) to use when the device location is not available.
    private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
    /**
     * Set only by getLocationPermission and onRequestPermissionsResult; getDeviceLocation and
     * updateLocationUI check it before touching the location layer.
     */
    private boolean mLocationPermissionGranted;

    /**
     * Raw coordinate strings read by addPolylineReal, which converts them with
     * MapFixUtil.transform before drawing; a segment is added only when both are non-empty.
     */
    private String serlat = null;
    private String serlon = null;

    List<BaseDataList.UsrTrackHis> AE_His = null;     //根據trackID在數據庫查詢出來的數據
    List<BaseDataList.UsrTrackHis> AE_His_gm = null;   //根據trackID在數據庫查詢出來的數據
    private UsrTrackHisDO TrackHisDO = new UsrTrackHisDO();

    // The camera position restored from the saved instance state.
    private CameraPosition mCameraPosition;

    // The entry point to the Fused Location Provider.
    private FusedLocationProviderClient mFusedLocationProviderClient;

    private ImageButton btn_left;


    private TextView tv_avrg_speed;
    private TextView tv_time_long;
    private TextView tv_time_long0;
    private TextView tvId_mile;
    private TextView tv_energy;
    private ImageView iv_hide;
    private ImageView iv_show;
    private LinearLayout lay_sport;
    private View vw_sport;
    private RelativeLayout rl_sport_start_stop;
    private RelativeLayout rl_time;

    private TextView tvId_unit;
    /**
     * Holds "CM KG" or "IN LB" after the fallback, or whatever L4M.GetUserUnit returned; only "IN
     * LB" (any case) selects the mile label.
     */
    private String unitStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_map1);

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Must run before addPolyline, which writes into the TextViews that initView looks up.
        initView(savedInstanceState);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_blue);

        Log.d(TAG, "onCreate: 0");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later; until then mgoogleMap stays null.
        mapFragment.getMapAsync(this);

        Log.d(TAG, "onCreate: 1");
        // Only the location and camera position are restored here; the track itself is always
        // rebuilt from the Intent and the database.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate: 2");
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }

        // The map is not ready yet, so this call only fills the four summary TextViews and then
        // returns at the null-map check; onMapReady calls it again to draw.
        addPolyline();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: ");
        mgoogleMap = googleMap;
        // Runs before addPolyline so that the permission flag is already set when the no-track
        // fallback calls updateLocationUI and getDeviceLocation. If permission still has to be
        // requested, the flag stays false here and the device location is not looked up.
        getLocationPermission();
        addPolyline();
        mgoogleMap.setOnMyLocationButtonClickListener(this);
        mgoogleMap.setOnMyLocationClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    private void CheckUnit() {
        // Falls back to the device country when no user unit is stored: "CN" gives metric, any
        // other country gives imperial.
        unitStr = L4M.GetUserUnit();
        if (TextUtils.isEmpty(unitStr)) {
            String devCountryStr = DateUtils.get_LocalCountryStr(this);
            if (devCountryStr.equals("CN")) {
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
        // Runs again on every resume, so the distance label follows a unit setting changed while
        // this screen was in the background.
        CheckUnit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView(Bundle savedInstanceState) {
        btn_left = findViewById(R.id.btn_left);
        tv_avrg_speed = findViewById(R.id.tv_avrg_speed);
        tv_time_long = findViewById(R.id.tv_time_long);
        tv_time_long0 = findViewById(R.id.tv_time_long0);
        tvId_mile = findViewById(R.id.tvId_mile);
        tv_energy = findViewById(R.id.tv_energy);
        iv_hide = findViewById(R.id.iv_hide);
        iv_show = findViewById(R.id.iv_show);
        lay_sport = findViewById(R.id.lay_sport);
        vw_sport = findViewById(R.id.vw_sport);
        rl_sport_start_stop = findViewById(R.id.rl_sport_start_stop);
        rl_time = findViewById(R.id.rl_time);
        tvId_unit = findViewById(R.id.tvId_unit);
        CheckUnit();
        btn_left.setOnClickListener(this);
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        // lay_sport gets this listener, but onClick has no branch for its id, so a tap on it does
        // nothing.
        lay_sport.setOnClickListener(this);
    }

    public void addPolyline() {

        Intent intent = getIntent();
        String mSumEnergy = intent.getStringExtra("mSumEnergy");
        String mAvrgSpeed = intent.getStringExtra("mAvrgSpeed");
        String mSumDist = intent.getStringExtra("mSumDist");
        String totalString = intent.getStringExtra("totalString");
        String mLon1 = intent.getStringExtra("mLon");
        String mLat1 = intent.getStringExtra("mLat");
        String inTrackID = intent.getStringExtra("inTrackID");
        String mStartTim = intent.getStringExtra("mStartTim");
        String mEndTim = intent.getStringExtra("mEndTim");

        // These extras are shown as given; null extras just leave the views empty.
        tvId_mile.setText(mSumDist);
        tv_time_long.setText(totalString);
        tv_avrg_speed.setText(mAvrgSpeed);
        tv_energy.setText(mSumEnergy);

        boolean bHavTrackID = false;

        // Guards the call from onCreate. Everything below needs the map.
        if (mgoogleMap == null) {
            return;
        }

        if (inTrackID != null) {
            // AE_His keeps its earlier value when the Intent carries no track id.
            AE_His = TrackHisDO.getLists(inTrackID);
        }

        double lon1 = 0;
        double lon2 = 0;
        double toLat = 0, toLon = 0;
        @SuppressLint("MissingPermission") LatLng homeLatLng = null;
        LatLng homeLatLng2 = null;


        // Each pass draws one segment from point i to point i+1, so n points give n-1 segments.
        // With one point nothing is drawn and bHavTrackID stays false, the same as for an empty
        // list. For 3 points the segments are 0→1 and 1→2, and homeLatLng2 ends up as point 2,
        // which becomes the end marker.
        for (int i = 0; AE_His != null && i < AE_His.size() - 1; i++) {   //length - 1;

            // Each stored point is a pair of decimal strings; a value that cannot be parsed throws
            // NumberFormatException and ends the activity's drawing.
            double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His.get(i).mLat), Double.parseDouble(AE_His.get(i).mLon));

            double[] globalDoubles2 = MapFixUtil.transform(Double.parseDouble(AE_His.get(i + 1).mLat), Double.parseDouble(AE_His.get(i + 1).mLon));

            lon1 = globalDoubles[1];
            toLat = globalDoubles[0];
            homeLatLng = new LatLng(toLat, lon1);  // google 地图 起始的点

            lon2 = globalDoubles2[1];
            toLon = globalDoubles2[0];
            homeLatLng2 = new LatLng(toLon, lon2);     // google 地图 接续的点

            // Each segment is its own Polyline, styled separately by stylePolyline.
            Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().add(homeLatLng2, homeLatLng));       //畫兩點之間的連線，有起有終
            stylePolyline(polyline);
            bHavTrackID = true;

            String mLon = AE_His.get(i).mLon;
            String mLat = AE_His.get(i).mLat;

            // The raw (untransformed) strings are overwritten on every pass. For 3 points the last
            // pass is i=1, so the shared store ends up holding point 1, not the final point.
            ICC_APPData.GetInstance().setStringData("mLon", mLon);   //位置 經度
            ICC_APPData.GetInstance().setStringData("mLat", mLat);   //位置 緯度

        }

        if (bHavTrackID == true) {

            // The start marker goes on the transformed first point. The end marker uses
            // homeLatLng2, the second point of the last segment.
            double[] globalDoubles_start = MapFixUtil.transform(Double.parseDouble(AE_His.get(0).mLat), Double.parseDouble(AE_His.get(0).mLon));

            double lon3 = globalDoubles_start[1];
            double toLat3 = globalDoubles_start[0];
            homeLatLng = new LatLng(toLat3, lon3);  // google 地图 起始的点

            addMark(homeLatLng, getResources().getString(R.string.strId_start), "");
            addMark(homeLatLng2, getResources().getString(R.string.strId_end), "");

            if (!TextUtils.isEmpty(String.valueOf(toLat)) && !TextUtils.isEmpty(String.valueOf(toLon))) {

                double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His.get(0).mLat), Double.parseDouble(AE_His.get(0).mLon));

                LatLng Latlng = new LatLng(globalDoubles[0], globalDoubles[1]);

                // The camera is centred on the transformed first point at street-level zoom 18.
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Latlng, 18));
            }

        }

        // Covers a missing map-ready track id, an empty list and a single-point list. In each case
        // the map shows the device location instead.
        if (bHavTrackID == false) {
            updateLocationUI();

            getDeviceLocation();

        }
    }

    /**
     * Loads the points of the track id from IC_Sport.GetTrackID_now, not the one in the Intent. It
     * dereferences mgoogleMap without a check, so it must only run after onMapReady.
     */
    public void addPolyline_gm() {

        Intent intent = getIntent();
        String mLon1 = intent.getStringExtra("mLon");
        String mLat1 = intent.getStringExtra("mLat");
        boolean bHavTrackID = false;

        String inTrackID = intent.getStringExtra("inTrackID");
        String TrackID_now = IC_Sport.GetTrackID_now();
        if (TrackID_now != null) {
            AE_His_gm = TrackHisDO.getLists(TrackID_now);
        }

        double lon1 = 0;
        double lon2 = 0;
        double toLat = 0, toLon = 0;
        @SuppressLint("MissingPermission") LatLng homeLatLng = null;
        LatLng homeLatLng2 = null;

        // Clears any earlier min/max zoom limits before the camera is moved below.
        mgoogleMap.resetMinMaxZoomPreference();   //改變之前的 地圖最小/最大縮放等級
        if (AE_His_gm != null && AE_His_gm.size() > 0) {
            for (int i = 0; i < AE_His_gm.size() - 1; i++) {   //length - 1;

                double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His_gm.get(i).mLat), Double.parseDouble(AE_His_gm.get(i).mLon));

                double[] globalDoubles2 = MapFixUtil.transform(Double.parseDouble(AE_His_gm.get(i + 1).mLat), Double.parseDouble(AE_His_gm.get(i + 1).mLon));

                lon1 = globalDoubles[1];
                toLat = globalDoubles[0];
                homeLatLng = new LatLng(toLat, lon1);  // google 地图 起始的点

                lon2 = globalDoubles2[1];
                toLon = globalDoubles2[0];
                homeLatLng2 = new LatLng(toLon, lon2);

                Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().add(homeLatLng2, homeLatLng));       //畫兩點之間的連線
                stylePolyline(polyline);
                bHavTrackID = true;

                String mLon = AE_His_gm.get(i).mLon;
                String mLat = AE_His_gm.get(i).mLat;
                // End_Lat and End_Lon keep the transformed start point of each segment. After the
                // loop they hold the second-to-last point, and addPolylineReal uses them directly,
                // without transforming them again.
                End_Lon = String.valueOf(lon1);
                End_Lat = String.valueOf(toLat);

                ICC_APPData.GetInstance().setStringData("mLon", mLon);   //位置 經度
                ICC_APPData.GetInstance().setStringData("mLat", mLat);   //位置 緯度
            }
        }

        if (bHavTrackID) {

            double[] globalDoubles_start = MapFixUtil.transform(Double.parseDouble(AE_His_gm.get(0).mLat), Double.parseDouble(AE_His_gm.get(0).mLon));

            double lon3 = globalDoubles_start[1];
            double toLat3 = globalDoubles_start[0];
            homeLatLng = new LatLng(toLat3, lon3);  // google 地图 起始的点

            addMark(homeLatLng, getResources().getString(R.string.strId_start), "");
            addMark(homeLatLng2, getResources().getString(R.string.strId_end), "");

            // Stores the transformed first point so that addPolylineReal can centre the camera on
            // the track start.
            ICC_APPData.GetInstance().setStringData("HisLat", String.valueOf(toLat3));
            ICC_APPData.GetInstance().setStringData("HisLon", String.valueOf(lon3));

            if (!TextUtils.isEmpty(String.valueOf(toLat)) && !TextUtils.isEmpty(String.valueOf(toLon))) {
                // Centres on (toLat, lon1), the transformed second-to-last point, at zoom 11.
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(toLat, lon1), 11));
            }

        }

        if (!bHavTrackID) {
            updateLocationUI();
            getDeviceLocation();
        }
    }

    private String End_Lon = "";
    private String End_Lat = "";
    private boolean valid = true;

    /**
     * Extends the track by one point at a time. Each call with serlat and serlon set draws a
     * segment from the stored End point to the new point, then makes the new point the End point.
     * On the first such call only, valid adds a start marker.
     */
    public void addPolylineReal() {
        if (!End_Lon.isEmpty() && !End_Lat.isEmpty()) {
            // End values are already map coordinates, so they are parsed without going through
            // MapFixUtil.transform. This first polyline holds a single point.
            double[] globalDoubles = new double[]{Double.parseDouble(End_Lat), Double.parseDouble(End_Lon)};

            double lon1 = globalDoubles[1];
            double toLat = globalDoubles[0];
            Polyline polyline = mgoogleMap.addPolyline(new PolylineOptions().add(new LatLng(toLat, lon1)));       //畫兩點之間的連線
            stylePolyline(polyline);
        }

        LatLng homeLatLng2 = null;
        boolean bHavTrackID = false;
        double toLat = 0, toLon = 0;
        double lon1 = 0;

        if (!TextUtils.isEmpty(serlat) && !TextUtils.isEmpty(serlon)) {
            double[] globalDoubles_insert = MapFixUtil.transform(Double.parseDouble(serlat), Double.parseDouble(serlon));


            lon1 = globalDoubles_insert[1];
            toLat = globalDoubles_insert[0];
            homeLatLng2 = new LatLng(toLat, lon1);

            PolylineOptions segmentOptions = new PolylineOptions();
            // If no earlier End point exists, the segment has only the new point.
            if (!End_Lon.isEmpty() && !End_Lat.isEmpty()) {
                segmentOptions.add(new LatLng(Double.parseDouble(End_Lat), Double.parseDouble(End_Lon)));
            }
            Polyline polyline = mgoogleMap.addPolyline(segmentOptions.add(homeLatLng2));
            stylePolyline(polyline);
            bHavTrackID = true;
            End_Lat = String.valueOf(toLat);
            End_Lon = String.valueOf(lon1);
        }

        if (bHavTrackID) {

            // valid starts as true and is cleared after the first marker, so later calls add
            // segments but no more start markers. The marker goes on the first point from
            // addPolyline_gm if that list has points, and otherwise on the new point.
            if (valid) {
                if (AE_His_gm != null && AE_His_gm.size() > 0) {

                    double[] globalDoubles = MapFixUtil.transform(Double.parseDouble(AE_His_gm.get(0).mLat), Double.parseDouble(AE_His_gm.get(0).mLon));

                    double lon2 = globalDoubles[1];
                    double toLat2 = globalDoubles[0];
                    LatLng homeLatLng = new LatLng(toLat2, lon2);

                    addMark(homeLatLng, getResources().getString(R.string.strId_start), "");

                } else {
                    addMark(homeLatLng2, getResources().getString(R.string.strId_start), "");
                }
                valid = false;
            }

            String strHisLat = ICC_APPData.GetInstance().getStringData("HisLat");
            String strHisLon = ICC_APPData.GetInstance().getStringData("HisLon");

            // Prefers the track start stored by addPolyline_gm as the camera target, and otherwise
            // uses the newly added point, both at zoom 11.
            if (!TextUtils.isEmpty(String.valueOf(strHisLat)) && !TextUtils.isEmpty(String.valueOf(strHisLon))) {
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(strHisLat), Double.parseDouble(strHisLon)), 11));
            } else {
                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(toLat, lon1), 11));
            }

        }

        if (!bHavTrackID) {
            updateLocationUI();
            getDeviceLocation();

        }
    }

    /**
     * Gets the current location of the device, and positions the map's camera.
     */
    private void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Without the permission flag, nothing happens and the camera stays where it was.
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful()) {
                            // Set the map's camera position to the current location of the device.
                            mLastKnownLocation = task.getResult();
                            // A successful task can still give a null location. The camera then
                            // stays put and the default location is not used.
                            if (mLastKnownLocation != null) {

                                mgoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(mLastKnownLocation.getLatitude(),
                                                mLastKnownLocation.getLongitude()), 12));
                            }
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            // Only a failed task falls back to mDefaultLocation, and it also hides
                            // the my-location button.
                            mgoogleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(mDefaultLocation, 12));

                            mgoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Opens the system location settings screen; no result is read back.
     */
    private void Location() {
        Intent intent = new Intent();               //自定義Intent
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);       //啟動Intent

    }

    /**
     * Does nothing before the map is ready. Without a grant, the location layer and button are
     * turned off, the last location is cleared and permission is asked again. The answer comes
     * back through onRequestPermissionsResult, which calls this method again once granted.
     */
    private void updateLocationUI() {
        if (mgoogleMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mgoogleMap.setMyLocationEnabled(true);
                mgoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mgoogleMap.setMyLocationEnabled(false);
                mgoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Clears the cached fix so that a stale location is not used while permission is
                // missing.
                mLastKnownLocation = null;
                getLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * A granted check sets the flag at once. Otherwise the request is asynchronous, the flag keeps
     * its current value, and the answer arrives in onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Reset first, so that any other request code, or a cancelled request with empty arrays,
        // leaves the flag false.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }
            }
            break;
        }
        if (mLocationPermissionGranted) {
            // A grant only turns on the location layer. The camera is not moved to the device
            // here.
            updateLocationUI();
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default action, which moves the camera to the
        // user's location.
        return false;
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {

    }

    private void stylePolyline(Polyline polyline) {

        polyline.setStartCap(new RoundCap());
        polyline.setEndCap(new RoundCap());
        // Width is in screen pixels; every track segment is drawn the same, red with round ends.
        polyline.setWidth(10);
        polyline.setColor(Color.RED);


    }

    /**
     * 利用標記在地圖上的某一座標顯示資訊視窗
     *
     * @param latlng 地圖上要新增標記的座標 經緯度
     * @param title  點擊後標記所顯示的標題
     * @param snippet 點擊後標記所顯示的內容
     */
    public void addMark(LatLng latlng, String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.title(title).snippet(snippet);
        markerOptions.visible(true);

        // The returned Marker is not kept, so markers cannot be moved or removed later;
        // addPolyline_gm and addPolylineReal can each add another start marker.
        Marker m = mgoogleMap.addMarker(markerOptions);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btn_left) {
            finish();
        } else if (id == R.id.iv_hide) {     //纪录详情  -
            HideShow(0);
        } else if (id == R.id.iv_show) {     //纪录详情  +
            HideShow(1);
        }

    }

    /**
     * 0 collapses the details panel and shows the time strip; 1 reverses that but leaves
     * rl_sport_start_stop as it is. 2 and 3 only toggle the start/stop strip. Any other number
     * changes nothing. onClick passes only 0 and 1.
     */
    private void HideShow(int number) {

        switch (number) {
            case 0: //隐藏

                lay_sport.setVisibility(View.GONE);     //最底部
                iv_hide.setVisibility(View.GONE);
                iv_show.setVisibility(View.VISIBLE);
                rl_time.setVisibility(View.VISIBLE);     //時間那條
                rl_sport_start_stop.setVisibility(View.GONE);
                vw_sport.setVisibility(View.GONE);
                break;

            case 1: //显示

                lay_sport.setVisibility(View.VISIBLE);
                iv_hide.setVisibility(View.VISIBLE);
                iv_show.setVisibility(View.GONE);
                rl_time.setVisibility(View.GONE);
                vw_sport.setVisibility(View.VISIBLE);
                break;

            case 2: //显示开始暂停滑动

                rl_sport_start_stop.setVisibility(View.VISIBLE);
                break;
            case 3: //隐藏开始暂停滑动

                rl_sport_start_stop.setVisibility(View.GONE);
                break;

        }

    }

}
