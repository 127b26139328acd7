// Stand-in for the AMap maps SDK: the map's state (camera, markers, polylines, my-location layer); the
// MapView that owns it draws it, and a test can read it back.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    // AMap opens on Beijing at zoom 10
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private MyLocationStyle mMyLocationStyle;
    private Location mMyLocation;

    private final LocationSource.OnLocationChangedListener mMyLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
            mView.invalidate();
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        mMarkers.add(m);
        mView.invalidate();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        mPolylines.add(p);
        mView.invalidate();
        return p;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.applyTo(mCamera);
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (mLocationSource != null && mMyLocationEnabled) {
            mLocationSource.deactivate();
        }
        mLocationSource = source;
        if (source != null && mMyLocationEnabled) {
            source.activate(mMyLocationListener);
        }
    }

    /** Switching the layer on activates the location source, switching it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) return;
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) mLocationSource.activate(mMyLocationListener);
            else mLocationSource.deactivate();
        }
        mView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    /** The last fix the location source gave the my-location layer, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    /** Drops the map tiles cached on disk; this stand-in draws no tiles, so there is none. */
    public void removecache() {
    }

    /** Markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return mMarkers;
    }

    /** Polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return mPolylines;
    }
}
