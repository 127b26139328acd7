// Stand-in for the AMap maps SDK: a camera change; a null part leaves that part of the camera as it is.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng mTarget;
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition pos) {
        return new CameraPosition(mTarget != null ? mTarget : pos.target, mZoom != null ? mZoom : pos.zoom);
    }
}
