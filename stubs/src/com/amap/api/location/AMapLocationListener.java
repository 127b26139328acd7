// Stand-in for the AMap location SDK: receives fixes (and errors) from an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
