// Stand-in for the Google Maps SDK (play-services-maps): a polyline on the map; points and style can be read back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> mPoints;
    private final Runnable mOnChange;
    private float mWidth = 10f;
    private int mColor = 0xff000000;
    private Cap mStartCap;
    private Cap mEndCap;

    public Polyline(PolylineOptions options, Runnable onChange) {
        mPoints = new ArrayList<>(options.getPoints());
        mOnChange = onChange;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void setWidth(float width) {
        mWidth = width;
        mOnChange.run();
    }

    public float getWidth() {
        return mWidth;
    }

    public void setColor(int color) {
        mColor = color;
        mOnChange.run();
    }

    public int getColor() {
        return mColor;
    }

    public void setStartCap(Cap cap) {
        mStartCap = cap;
        mOnChange.run();
    }

    public Cap getStartCap() {
        return mStartCap;
    }

    public void setEndCap(Cap cap) {
        mEndCap = cap;
        mOnChange.run();
    }

    public Cap getEndCap() {
        return mEndCap;
    }
}
