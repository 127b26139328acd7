package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.MapView;
import com.evdeno.tjdmain.db.UsrTrackHisDO;
import com.evdeno.tjdmain.db.UsrTrackInfoDO;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.ICCManager;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.google.android.gms.maps.SupportMapFragment;
import com.sytenia.mactive.page.Act.GaoDeMapActivity;
import com.sytenia.mactive.page.Act.GoogleMapActivity2;
import com.sytenia.mactive.page.Act.LocationPermissionActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.views.Count_downDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;
import watch.Watch;

/** J12: a workout on the phone's GPS, from the Sport tab's GO to the saved track. */
@RunWith(RobolectricTestRunner.class)
public class J12WorkoutTest {
    private final Application app = Phone.app();
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void firstWorkoutIsRecordedSavedAndShown() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SharedPreferenceUtil.getInstance(app).setLauncherTips(false); // never agreed to the disclosure
        tap(main.findViewById(R.id.Tab_Sport));

        // The first GO shows the location disclosure; the user agrees and allows location.
        tap(main.findViewById(R.id.rl_sport_go));
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        Activity disclosure = Phone.open(ask.intent);
        assertTrue(disclosure instanceof LocationPermissionActivity);
        tap(disclosure.findViewById(R.id.btnDone));
        answerPermissions(disclosure, true);
        assertEquals(Activity.RESULT_OK, shadowOf(disclosure).getResultCode());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);

        // The countdown, then the track starts with the lock page set and the Google map opens.
        playCountdown(ShadowDialog.getLatestDialog());
        assertTrue(ICCManager.IsLocked());
        Activity map = next(main);
        assertTrue(map instanceof GoogleMapActivity2);
        String trackId = IC_Sport.GetTrackID_now();

        // Five fixes 0.001 degrees apart northwards: four legs of about 111 m.
        float metres = walk(5);
        Thread.sleep(2100); // the map refreshes its figures every 2 s
        idle(1);
        double miles = metres / 1609.344;
        assertEquals(miles, number(map, R.id.tvId_mile), 0.01);
        assertEquals(app.getString(R.string.strId_mile), text(map, R.id.tvId_unit));
        assertFalse("00:00:00".equals(text(map, R.id.tv_time_long)));
        SupportMapFragment mapFragment = (SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(4, googleMap(mapFragment).getPolylines().size());

        // Stop: the track is saved and the lock page cleared; the Sport tab shows its distance.
        tap(map.findViewById(R.id.iv_stop));
        assertTrue(map.isFinishing());
        assertFalse(ICCManager.IsLocked());
        BaseDataList.UsrTrackInfo track = new UsrTrackInfoDO().get(Watch.MAC, trackId);
        assertEquals(metres / 1000, Float.parseFloat(track.mSumDist), 0.005);
        assertEquals(5, new UsrTrackHisDO().getLists(trackId).size());
        walk(1); // after the stop nothing more is recorded
        assertEquals(5, new UsrTrackHisDO().getLists(trackId).size());
        Thread.sleep(1100); // the Sport tab refreshes every second
        idle(1);
        assertEquals(miles, number(main, R.id.tvId_mile), 0.01);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseUsersRunOnTheGaoDeMapInKilometres() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SharedPreferenceUtil.getInstance(app).setLauncherTips(true); // the disclosure was accepted before
        tap(main.findViewById(R.id.Tab_Sport));
        tap(main.findViewById(R.id.rl_sport_go));
        answerPermissions(main, true);
        playCountdown(ShadowDialog.getLatestDialog());
        Activity map = next(main);
        assertTrue(map instanceof GaoDeMapActivity);
        String trackId = IC_Sport.GetTrackID_now();

        float metres = walk(3);
        Thread.sleep(2100);
        idle(1);
        assertEquals(metres / 1000, number(map, R.id.tvId_mile), 0.01);
        assertEquals(app.getString(R.string.strId_km), text(map, R.id.tvId_unit));
        MapView mapView = map.findViewById(R.id.map);
        assertEquals(2, mapView.getMap().getPolylines().size() - 1); // the first fix starts the line
        tap(map.findViewById(R.id.iv_stop));
        assertEquals(metres / 1000, Float.parseFloat(new UsrTrackInfoDO().get(Watch.MAC, trackId).mSumDist), 0.005);
    }

    @Test
    public void noWorkoutWhenGpsIsOffOrLocationIsRefused() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedPreferenceUtil.getInstance(app).setLauncherTips(false);
        tap(main.findViewById(R.id.Tab_Sport));

        // The disclosure declined: nothing starts, and the next GO shows it again.
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        tap(main.findViewById(R.id.rl_sport_go));
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        Activity disclosure = Phone.open(ask.intent);
        tap(disclosure.findViewById(R.id.cbSelectBtn));
        shadowOf(main).receiveResult(ask.intent, shadowOf(disclosure).getResultCode(), null);
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof Count_downDialog);
        tap(main.findViewById(R.id.rl_sport_go));
        assertEquals(LocationPermissionActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The disclosure accepted earlier, but GPS is off: a hint, no countdown.
        SharedPreferenceUtil.getInstance(app).setLauncherTips(true);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(main.findViewById(R.id.rl_sport_go));
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(com.micro.active.R.id.tv);
        assertEquals(app.getString(R.string.tips_open_gps_sw), hint.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof Count_downDialog);

        // GPS on, but the user refuses location: no countdown, no track.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(main.findViewById(R.id.rl_sport_go));
        answerPermissions(main, false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof Count_downDialog);
        idle(5);
        assertEquals(0, IC_Sport.mSportSt);
        assertFalse(ICCManager.IsLocked());
    }

    /** Agrees in the app's permission dialog, then answers the system request as the user does. */
    private void answerPermissions(Activity a, boolean allow) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (allow) shadowOf(app).grantPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle(1);
    }

    /** The user walks north: n fixes, 0.001 degrees apart, about a second each. Returns the metres. */
    private float walk(int n) throws Exception {
        float metres = 0;
        float[] leg = new float[1];
        double lat0 = 52.52, lon = 13.405;
        for (int i = 0; i < n; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat0 + i * 0.001);
            l.setLongitude(lon);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(l);
            if (i > 0) {
                Location.distanceBetween(lat0 + (i - 1) * 0.001, lon, lat0 + i * 0.001, lon, leg);
                metres += leg[0];
            }
            idle(1);
            Thread.sleep(1100); // the app stamps each point with the wall clock, to the second
        }
        return metres;
    }

    /**
     * Lets the countdown run to its end. The host draws no frames, so each 16 ms frame steps the
     * number's animation as a drawn view does (callbacks through the window's handler).
     */
    private static void playCountdown(Dialog d) throws Exception {
        assertTrue(d instanceof Count_downDialog);
        View tick = d.findViewById(com.micro.active.R.id.tv_tick_cnt);
        Method handler = Animation.class.getDeclaredMethod("setListenerHandler", Handler.class);
        handler.setAccessible(true);
        for (int i = 0; i < 1000 && d.isShowing(); i++) {
            Animation a = tick.getAnimation();
            if (a != null) {
                if (!a.isInitialized()) {
                    a.initialize(tick.getWidth(), tick.getHeight(), 0, 0);
                    handler.invoke(a, new Handler(Looper.getMainLooper()));
                }
                a.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            }
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(d.isShowing());
        idle(1);
    }

    private static com.google.android.gms.maps.GoogleMap googleMap(SupportMapFragment f) throws Exception {
        Field m = SupportMapFragment.class.getDeclaredField("mMap");
        m.setAccessible(true);
        return (com.google.android.gms.maps.GoogleMap) m.get(f);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static double number(Activity a, int id) {
        return Double.parseDouble(text(a, id));
    }
}
