package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.MapView;
import com.evdeno.tjdmain.icentre.BaseDataList;
import com.evdeno.tjdmain.icentre.IC_Sport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sytenia.mactive.page.Act.HisGaoDeMapActivity;
import com.sytenia.mactive.page.Act.HisGoogleMapActivity2;
import com.sytenia.mactive.page.Act.SportHisctivity;
import com.sytenia.views.calendar.CalendarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import start.Phone;
import watch.Watch;

/** J13: Today > sport card > the day's tracks, the date picker, and a track replayed on the map. */
@RunWith(RobolectricTestRunner.class)
public class J13SportHistoryTest {
    private static final double KM_PER_MILE = 1.609344;
    private final Application app = Phone.app();
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private final String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));

    @Test
    public void dayTotalsListAndTrackOnTheMap() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        float walk = track("IDwalk", today + " 08:10:00", 4);  // 3 legs
        float run = track("IDrun", today + " 18:30:00", 7);    // 6 legs, the day's longest
        track("IDold", yesterday + " 09:00:00", 3);

        tap(main.findViewById(R.id.rl_sport_data));
        Activity his = next(main);
        assertTrue(his instanceof SportHisctivity);
        // Totals in miles (US phone): both of today's tracks, the longest, and the count.
        assertEquals((walk + run) / KM_PER_MILE, number(his, R.id.tvId_mileage), 0.011);
        assertEquals(run / KM_PER_MILE, number(his, R.id.tvId_mileage_max), 0.011);
        assertEquals("2", text(his, R.id.tvId_frequ));
        ListView list = his.findViewById(R.id.lv_sport);
        assertEquals(2, list.getCount());
        assertEquals("IDrun", text(row(list, 0), R.id.tv_trackId)); // newest first

        // A tap replays the walk on the map: 3 segments between its 4 points, start and end marked.
        View row = row(list, 1);
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        Activity map = next(his);
        assertTrue(map instanceof HisGoogleMapActivity2);
        SupportMapFragment f = (SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap gm = (GoogleMap) field(f, "mMap");
        assertEquals(3, gm.getPolylines().size());
        assertEquals(2, gm.getMarkers().size());
        assertEquals(text(row, R.id.tv_mileage), text(map, R.id.tvId_mile));

        // The date picker: yesterday has one track, the day before none.
        tap(his.findViewById(R.id.btn_right));
        ShadowActivity.IntentForResult pick = shadowOf(his).getNextStartedActivityForResult();
        assertEquals(CalendarView.class.getName(), pick.intent.getComponent().getClassName());
        pickDay(his, pick, yesterday);
        assertEquals("1", text(his, R.id.tvId_frequ));
        assertEquals("IDold", text(row(list, 0), R.id.tv_trackId));
        pickDay(his, pick, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 2 * 86400000L)));
        assertEquals("0", text(his, R.id.tvId_frequ));
        assertEquals(0, list.getCount());
        assertEquals(0, number(his, R.id.tvId_mileage), 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseUsersReplayOnTheGaoDeMap() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        float km = track("IDzh", today + " 07:00:00", 5);
        tap(main.findViewById(R.id.rl_sport_data));
        Activity his = next(main);
        assertEquals(km, number(his, R.id.tvId_mileage), 0.011);
        ListView list = his.findViewById(R.id.lv_sport);
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        Activity map = next(his);
        assertTrue(map instanceof HisGaoDeMapActivity);
        MapView mapView = map.findViewById(R.id.map);
        assertEquals(5, mapView.getMap().getPolylines().get(0).getPoints().size());
        assertEquals(2, mapView.getMap().getMapScreenMarkers().size());
    }

    /** Saves a track of n points walked north from Berlin, 0.001 degrees apart, as the recorder does. Returns its km. */
    private static float track(String id, String start, int n) {
        float metres = 0;
        float[] leg = new float[1];
        for (int i = 0; i < n; i++) {
            BaseDataList.UsrTrackHis p = new BaseDataList.UsrTrackHis();
            p.mAE_DevCode = Watch.MAC;
            p.mTrackID = id;
            p.mRcdTime = start.substring(0, 17) + String.format(Locale.US, "%02d", i);
            p.mLat = String.format(Locale.US, "%.6f", 52.52 + i * 0.001);
            p.mLon = "13.405000";
            p.mSpeed = "2.50";
            IC_Sport.SaveTrackHis(p);
            if (i > 0) {
                Location.distanceBetween(52.52 + (i - 1) * 0.001, 13.405, 52.52 + i * 0.001, 13.405, leg);
                metres += leg[0];
            }
        }
        BaseDataList.UsrTrackInfo t = new BaseDataList.UsrTrackInfo();
        t.mAE_DevCode = Watch.MAC;
        t.mTrackID = id;
        t.mTrackName = "testLine_xx" + id;
        t.mTrStartTim = start;
        t.mTrEndTim = start.substring(0, 14) + "59:00";
        t.mSumDist = String.format(Locale.US, "%.2f", metres / 1000);
        t.mSumEnergy = String.format(Locale.US, "%.1f", metres * 0.06);
        t.mAvrgSpeed = "2.50";
        IC_Sport.SaveTrackInfo(t);
        return Float.parseFloat(t.mSumDist);
    }

    /** The calendar answers with the picked day as "yyyy-M-d". */
    private static void pickDay(Activity his, ShadowActivity.IntentForResult pick, String day) throws Exception {
        String[] d = day.split("-");
        String picked = Integer.parseInt(d[0]) + "-" + Integer.parseInt(d[1]) + "-" + Integer.parseInt(d[2]);
        shadowOf(his).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Date", picked));
        Phone.idle(1);
    }

    /** The row the list shows at a position. */
    private static View row(ListView list, int position) {
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(position, null, list);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static double number(Activity a, int id) {
        return Double.parseDouble(text(a, id));
    }
}
