// Stand-in for the AMap maps SDK: which map controls are shown.
package com.amap.api.maps;

public class UiSettings {
    private boolean mMyLocationButtonEnabled = false;
    private boolean mZoomControlsEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
