package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.cylalia.watch.utils.DateUtils;
import com.mpChat.mikephil.charting.charts.LineChart;
import com.sytenia.mactive.page.Act.HeartDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.Phone;
import watch.Watch;

/** J7: Today > heart > HeartDataActivity: the day's, week's and month's rates, dates, and a measurement on the watch. */
@RunWith(RobolectricTestRunner.class)
public class J7HeartTest {
    private final Application app = Phone.app();

    @Test
    public void historyAndLiveMeasurement() throws Exception {
        Watch watch = Watch.attach(app);
        Activity heart = open(watch);
        assertEquals("81 81 76 72", figures(heart)); // now, max, average, min of today (08:10 72, 12:40 81)
        LineChart chart = heart.findViewById(R.id.chart);
        assertEquals(72f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0); // in time order
        assertEquals(81f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
        tap(heart.findViewById(R.id.rbtn_week));
        assertEquals("81 81 75 69", figures(heart)); // yesterday's 69 joins
        tap(heart.findViewById(R.id.rbtn_month));
        assertEquals("81 81 75 69", figures(heart));
        tap(heart.findViewById(R.id.rbtn_day));
        tap(heart.findViewById(R.id.btn_last));
        assertEquals("69 69 69 69", figures(heart));
        tap(heart.findViewById(R.id.btn_next));
        tap(heart.findViewById(R.id.btn_next)); // not past today
        assertEquals(DateUtils.getDate(), text(heart, R.id.tv_datezh));
        Phone.pickDay(openCalendar(heart), -1);
        assertEquals("69", text(heart, R.id.tvId_Hrt));

        // Measure now: the watch measures, the phone saves its reading and shows it.
        Phone.pickDay(openCalendar(heart), 0);
        tap(heart.findViewById(R.id.btn_start));
        assertTrue(watch.getCommands().contains("X1,SET,HrvOpen,1"));
        Dialog measuring = ShadowDialog.getLatestDialog();
        assertTrue(measuring.isShowing());
        idle(11);
        assertFalse(measuring.isShowing());
        assertEquals("74", text(heart, R.id.tvId_Hrt));
        assertEquals(app.getString(R.string.strId_start_survey), text(heart, R.id.btn_start));
    }

    @Test
    public void noReadingTimesOutAndIsClosedOnTheWatch() throws Exception {
        Watch watch = Watch.attach(app);
        watch.noReading("hr");
        Activity heart = open(watch);
        tap(heart.findViewById(R.id.btn_start));
        assertTrue(watch.isMeasuring("hr"));
        Dialog measuring = ShadowDialog.getLatestDialog();
        idle(51);
        assertFalse(measuring.isShowing());
        List<String> c = watch.getCommands();
        assertEquals("X1,SET,HrvOpen,0", c.get(c.size() - 1));
        assertFalse(watch.isMeasuring("hr"));
        assertEquals("81", text(heart, R.id.tvId_Hrt));
    }

    @Test
    public void watchWithoutHeartRateIsNotAsked() throws Exception {
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GTFMD");
        Activity heart = open(watch);
        tap(heart.findViewById(R.id.btn_start));
        assertFalse(watch.getCommands().contains("X1,SET,HrvOpen,1"));
        assertEquals(app.getString(R.string.strId_watch_hear),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString());
    }

    private static Activity open(Watch watch) throws Exception {
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_heart_data));
        Activity heart = next(main);
        assertTrue(heart instanceof HeartDataActivity);
        return heart;
    }

    private static Activity openCalendar(Activity heart) throws Exception {
        tap(heart.findViewById(R.id.btn_right));
        return next(heart);
    }

    private static String figures(Activity a) {
        return text(a, R.id.tvId_Hrt) + " " + text(a, R.id.tvId_hrt_max) + " " + text(a, R.id.tvId_hrt_avrg) + " " + text(a, R.id.tvId_hrt_min);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
