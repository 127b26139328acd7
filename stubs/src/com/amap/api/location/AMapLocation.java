// Stand-in for the AMap location SDK: a fix (an android.location.Location) with AMap's error code and source type.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mErrorInfo = "success";
    private int mLocationType;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        mLocationType = LOCATION_TYPE_GPS;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String info) {
        mErrorInfo = info;
    }

    public int getLocationType() {
        return mLocationType;
    }
}
