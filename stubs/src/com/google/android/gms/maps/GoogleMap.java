// Stand-in for the Google Maps SDK (play-services-maps): the map's state (camera, markers, polylines,
// my-location layer); the SupportMapFragment's view draws it, and a test can read it back.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    private final Context mContext;
    private final Runnable mRedraw;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean mMyLocationEnabled;
    private OnMyLocationButtonClickListener mButtonListener;
    private OnMyLocationClickListener mLocationClickListener;

    GoogleMap(Context context, Runnable redraw) {
        mContext = context.getApplicationContext();
        mRedraw = redraw;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, mRedraw);
        mPolylines.add(p);
        mRedraw.run();
        return p;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        mMarkers.add(m);
        mRedraw.run();
        return m;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        mRedraw.run();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void resetMinMaxZoomPreference() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Like the real map, switching the layer on needs a location permission, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
        mRedraw.run();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The device's last GPS fix while the my-location layer is on, else null. */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) return null;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mButtonListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        mLocationClickListener = listener;
    }

    /** Markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** Polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    // Called by the map view on taps.
    void onMyLocationButtonTapped() {
        if (mButtonListener != null && mButtonListener.onMyLocationButtonClick()) return;
        Location loc = getMyLocation();
        if (loc != null) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), Math.max(mCamera.zoom, 15f)));
        }
    }

    void onMyLocationDotTapped(Location location) {
        if (mLocationClickListener != null) mLocationClickListener.onMyLocationClick(location);
    }
}
