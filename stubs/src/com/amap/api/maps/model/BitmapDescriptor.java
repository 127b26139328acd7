// Stand-in for the AMap maps SDK: an icon, held as the drawable resource it comes from.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
