// Stand-in for the AMap maps SDK: a polyline drawn on the map; its points can be read back.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;
    private final boolean mVisible;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
        mVisible = options.isVisible();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
