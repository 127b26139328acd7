package com.sytenia.mactive.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.evdeno.tjdmain.icentre.BData_Ext;
import com.evdeno.tjdmain.icentre.IC_Sport;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Records the phone's GPS fixes into the running IC_Sport track while started, and broadcasts
 * each fix as "Real_Time_Track" (String extras "Lat" and "Lon", WGS-84 degrees) for the live map.
 * Fixes are recorded only while IC_Sport runs the track whose id was given by setmTrackID.
 */
public class SportService extends Service {

    private static final String TAG = "SportService";
    public static final String ACTION_REAL_TIME_TRACK = "Real_Time_Track";
    private static final long MIN_TIME_MS = 1000;

    private final MyBinder mBinder = new MyBinder();
    private LocationManager mLocationManager;
    private boolean mLocating = false;
    private String mTrackID;
    private Location mLastLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class MyBinder extends Binder {
        public SportService getService() {
            return SportService.this;
        }
    }

    public void setmTrackID(String trackID) {
        mTrackID = trackID;
        mLastLocation = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocating();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocating();
        super.onDestroy();
    }

    private void startLocating() {
        if (mLocating) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            TJDLog.log(TAG, "no location permission, nothing recorded");
            return;
        }
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0,
                mLocationListener, Looper.getMainLooper());
        mLocating = true;
    }

    private void stopLocating() {
        if (mLocating) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocating = false;
        }
    }

    /**
     * The distance added is the straight line from the previous fix of this track; the first fix
     * adds 0.
     */
    private void onFix(Location location) {
        if (IC_Sport.mSportSt != 1 || mTrackID == null || !mTrackID.equals(IC_Sport.GetTrackID_now())) {
            return;
        }
        float distance = mLastLocation == null ? 0 : mLastLocation.distanceTo(location);
        mLastLocation = location;

        BData_Ext.LocalData data = new BData_Ext.LocalData();
        data.lngD = location.getLongitude();
        data.latD = location.getLatitude();
        data.HeightD = location.getAltitude();
        data.SpeedF = location.getSpeed();
        data.AngleF = location.getBearing();
        Bundle extras = location.getExtras();
        data.StartNumI = extras == null ? 0 : extras.getInt("satellites", 0);

        IC_Sport.UpdateTrackHis(IC_Sport.mTrackInfo.mAE_DevCode, data, distance);
        IC_Sport.SaveTrackHis();
        TJDLog.log(TAG, "fix " + location.getLatitude() + "," + location.getLongitude() + " +" + distance + " m");

        Intent intent = new Intent(ACTION_REAL_TIME_TRACK);
        intent.setPackage(getPackageName());
        intent.putExtra("Lat", String.valueOf(location.getLatitude()));
        intent.putExtra("Lon", String.valueOf(location.getLongitude()));
        sendBroadcast(intent);
    }
}
