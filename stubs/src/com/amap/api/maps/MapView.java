// Stand-in for the AMap maps SDK: the map View. It keeps an AMap and draws it plainly (no tiles): polylines,
// markers and the my-location dot projected (Web Mercator) around the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
    }

    public AMap getMap() {
        return mMap;
    }

    private float[] toScreen(double lat, double lng, CameraPosition cam) {
        double world = 256.0 * Math.pow(2, cam.zoom) * getResources().getDisplayMetrics().density;
        double[] p = mercator(lat, lng, world);
        double[] c = mercator(cam.target.latitude, cam.target.longitude, world);
        return new float[]{(float) (getWidth() / 2.0 + p[0] - c[0]), (float) (getHeight() / 2.0 + p[1] - c[1])};
    }

    private static double[] mercator(double lat, double lng, double world) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return new double[]{(lng + 180.0) / 360.0 * world, (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(233, 229, 220));
        CameraPosition cam = mMap.getCameraPosition();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : mMap.getPolylines()) {
            if (!line.isVisible()) continue;
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            float[] prev = null;
            for (LatLng pt : line.getPoints()) {
                float[] s = toScreen(pt.latitude, pt.longitude, cam);
                if (prev == null) canvas.drawPoint(s[0], s[1], mPaint);
                else canvas.drawLine(prev[0], prev[1], s[0], s[1], mPaint);
                prev = s;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        for (Marker m : mMap.getMapScreenMarkers()) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] s = toScreen(m.getPosition().latitude, m.getPosition().longitude, cam);
            mPaint.setColor(Color.rgb(220, 40, 40));
            canvas.drawCircle(s[0], s[1], 8f, mPaint);
            if (m.getTitle() != null) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(m.getTitle(), s[0], s[1] - 12f, mPaint);
            }
        }
        if (mMap.isMyLocationEnabled() && mMap.getMyLocation() != null) {
            float[] s = toScreen(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude(), cam);
            mPaint.setColor(Color.rgb(30, 120, 230));
            canvas.drawCircle(s[0], s[1], 10f, mPaint);
        }
    }
}
