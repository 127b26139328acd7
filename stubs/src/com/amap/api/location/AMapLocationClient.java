// Stand-in for the AMap location SDK: locates with the device's GPS through Android's LocationManager
// (GPS_PROVIDER) and hands each fix, as an AMapLocation, to the listener on the main thread. Without location
// permission the listener gets one AMapLocation with error code 12, as AMap reports it.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager mLocationManager;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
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

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
        if (mStarted) {
            stopLocation();
            startLocation();
        }
    }

    public void startLocation() {
        if (mStarted) return;
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.getInterval(), 0f,
                    mGpsListener, Looper.getMainLooper());
            mStarted = true;
            if (mOption.isLocationCacheEnable()) {
                Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    final AMapLocation cached = new AMapLocation(last);
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mStarted) deliver(cached);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            final AMapLocation err = new AMapLocation(LocationManager.GPS_PROVIDER);
            err.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            err.setErrorInfo("no location permission: " + e.getMessage());
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    deliver(err);
                }
            });
        }
    }

    public void stopLocation() {
        if (!mStarted) return;
        mStarted = false;
        mLocationManager.removeUpdates(mGpsListener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
