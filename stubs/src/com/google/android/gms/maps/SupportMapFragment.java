// Stand-in for the Google Maps SDK (play-services-maps): an androidx Fragment holding a GoogleMap and a plain
// view of it (no tiles): polylines, markers and the my-location dot and button, projected (Web Mercator) around
// the camera. getMapAsync calls back on the main thread once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private GoogleMap mMap;
    private MapCanvas mView;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new MapCanvas(inflater.getContext());
        if (mMap == null) {
            mMap = new GoogleMap(inflater.getContext(), new Runnable() {
                @Override
                public void run() {
                    if (mView != null) mView.invalidate();
                }
            });
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback cb : mPending) {
            post(cb);
        }
        mPending.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mView == null) {
            mPending.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback cb) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onMapReady(mMap);
            }
        });
    }

    private class MapCanvas extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        MapCanvas(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
        }

        private float[] toScreen(LatLng pt, CameraPosition cam) {
            double world = 256.0 * Math.pow(2, cam.zoom) * mDensity;
            double[] p = mercator(pt, world);
            double[] c = mercator(cam.target, world);
            return new float[]{(float) (getWidth() / 2.0 + p[0] - c[0]), (float) (getHeight() / 2.0 + p[1] - c[1])};
        }

        private double[] mercator(LatLng pt, double world) {
            double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, pt.latitude))));
            return new double[]{(pt.longitude + 180.0) / 360.0 * world, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world};
        }

        private float buttonSize() {
            return 40f * mDensity;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(229, 227, 223));
            CameraPosition cam = mMap.getCameraPosition();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            for (Polyline line : mMap.getPolylines()) {
                mPaint.setColor(line.getColor());
                mPaint.setStrokeWidth(line.getWidth());
                float[] prev = null;
                for (LatLng pt : line.getPoints()) {
                    float[] s = toScreen(pt, cam);
                    if (prev == null) canvas.drawPoint(s[0], s[1], mPaint);
                    else canvas.drawLine(prev[0], prev[1], s[0], s[1], mPaint);
                    prev = s;
                }
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(12f * mDensity);
            for (Marker m : mMap.getMarkers()) {
                if (!m.isVisible() || m.getPosition() == null) continue;
                float[] s = toScreen(m.getPosition(), cam);
                mPaint.setColor(Color.rgb(234, 67, 53));
                canvas.drawCircle(s[0], s[1], 8f, mPaint);
                if (m.getTitle() != null) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(m.getTitle(), s[0], s[1] - 12f, mPaint);
                }
            }
            if (mMap.isMyLocationEnabled()) {
                Location loc = mMap.getMyLocation();
                mPaint.setColor(Color.rgb(66, 133, 244));
                if (loc != null) {
                    float[] s = toScreen(new LatLng(loc.getLatitude(), loc.getLongitude()), cam);
                    canvas.drawCircle(s[0], s[1], 10f, mPaint);
                }
                if (mMap.getUiSettings().isMyLocationButtonEnabled()) {
                    float b = buttonSize();
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(getWidth() - b - 8f, 8f, getWidth() - 8f, 8f + b, mPaint);
                    mPaint.setColor(Color.rgb(66, 133, 244));
                    canvas.drawCircle(getWidth() - 8f - b / 2f, 8f + b / 2f, b / 6f, mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) return true;
            if (!mMap.isMyLocationEnabled()) return true;
            float b = buttonSize();
            if (mMap.getUiSettings().isMyLocationButtonEnabled()
                    && event.getX() >= getWidth() - b - 8f && event.getY() <= 8f + b) {
                mMap.onMyLocationButtonTapped();
                return true;
            }
            Location loc = mMap.getMyLocation();
            if (loc != null) {
                float[] s = toScreen(new LatLng(loc.getLatitude(), loc.getLongitude()), mMap.getCameraPosition());
                if (Math.hypot(event.getX() - s[0], event.getY() - s[1]) <= 24f * mDensity) {
                    mMap.onMyLocationDotTapped(loc);
                }
            }
            return true;
        }
    }
}
