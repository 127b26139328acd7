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
import android.location.Location;
import android.location.LocationManager;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        Activity disclosure = next(main);
        assertTrue(disclosure instanceof LocationPermissionActivity);
        tap(disclosure.findViewById(R.id.btnDone));
        agree();
        assertEquals(Activity.RESULT_OK, shadowOf(disclosure).getResultCode());
        assertTrue(disclosure.isFinishing());

        // The countdown, then the track starts with the lock page set and the Google map opens.
        playCountdown();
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

        // A second workout stopped right after the countdown, before any fix: its averages are 0, not NaN.
        tap(main.findViewById(R.id.rl_sport_go));
        playCountdown();
        String quickId = IC_Sport.GetTrackID_now();
        tap(next(main).findViewById(R.id.iv_stop));
        BaseDataList.UsrTrackInfo quick = new UsrTrackInfoDO().get(Watch.MAC, quickId);
        assertEquals("0.00", quick.mAvrgSpeed);
        assertEquals("0.0", quick.mAvrgHeight);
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
        agree();
        playCountdown();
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
        tap(next(main).findViewById(R.id.cbSelectBtn));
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
        Phone.allows = false;
        agree();
        assertFalse(ShadowDialog.getLatestDialog() instanceof Count_downDialog);
        idle(5);
        assertEquals(0, IC_Sport.mSportSt);
        assertFalse(ICCManager.IsLocked());
    }

    /** Agrees in the app's permission dialog; the user then answers the system's request. */
    private static void agree() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The user walks north: n fixes, 0.001 degrees apart, about a second each. Returns the metres. */
    private float walk(int n) throws Exception {
        float metres = 0;
        float[] leg = new float[1];
        double lat0 = 52.52, lon = 13.405;
        for (int i = 0; i < n; i++) {
            Phone.fix(lat0 + i * 0.001, lon);
            if (i > 0) {
                Location.distanceBetween(lat0 + (i - 1) * 0.001, lon, lat0 + i * 0.001, lon, leg);
                metres += leg[0];
            }
            idle(1);
            Thread.sleep(1100); // the app stamps each point with the wall clock, to the second
        }
        return metres;
    }

    /** The countdown's number pulses down to GO as host time passes, then the dialog closes. */
    private static void playCountdown() {
        Dialog d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof Count_downDialog && shown.isShowing()) d = shown;
        assertTrue(d != null);
        idle(4);
        assertFalse(d.isShowing());
        assertEquals("GO", ((TextView) d.findViewById(com.micro.active.R.id.tv_tick_cnt)).getText().toString());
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
