package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Phone.idle;
import static start.Phone.launchWithWatch;
import static start.Phone.next;
import static start.Phone.offers;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.mpChat.mikephil.charting.charts.LineChart;
import com.sytenia.mactive.page.Act.BldoxygenDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;
import watch.Watch;

/** J9: Today's blood oxygen card opens the history and a live measurement on the watch. */
@RunWith(RobolectricTestRunner.class)
public class J9OxygenTest {
    private final Application app = Phone.app();

    @Test
    public void historyAndMeasurement() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_oxygen_data));
        Activity ox = next(main);
        assertTrue(ox instanceof BldoxygenDataActivity);

        // Today: 98 % at 08:20 and 97 % at 12:45, the latest shown.
        assertEquals("97", text(ox, R.id.tvId_oxygen));
        assertEquals("98", text(ox, R.id.tvId_oxygen_max));
        assertEquals("97", text(ox, R.id.tvId_oxygen_min));
        assertEquals(2, entries(ox));
        assertEquals("8:00", chart(ox).getXAxis().getFormattedLabel(0f));
        assertEquals("12:00", chart(ox).getXAxis().getFormattedLabel(1f));
        tap(ox.findViewById(R.id.rbtn_week));
        assertEquals(7, entries(ox));
        assertEquals(97f, chart(ox).getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0f);
        tap(ox.findViewById(R.id.rbtn_month));
        assertEquals(30, entries(ox));
        tap(ox.findViewById(R.id.rbtn_day));

        // Yesterday has no readings; the calendar's "today" brings today back.
        String today = text(ox, R.id.tv_datezh);
        tap(ox.findViewById(R.id.btn_last));
        assertEquals("00", text(ox, R.id.tvId_oxygen));
        assertEquals(0, entries(ox));
        tap(ox.findViewById(R.id.btn_right));
        Activity cal = next(ox);
        tap(cal.findViewById(R.id.tv_calendar_now));
        assertEquals("97", text(ox, R.id.tvId_oxygen));
        assertEquals(2, entries(ox));

        // Measure now: the watch is asked; its reading is saved and charted.
        tap(ox.findViewById(R.id.btn_start));
        assertEquals("X1,SET,BOxyOpen,1", last(watch));
        idle(12);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, entries(ox));
        assertEquals(today, text(ox, R.id.tv_datezh));
    }

    @Test
    public void timeOut() throws Exception {
        Watch watch = Watch.attach(app);
        watch.noReading("spo2");
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_oxygen_data));
        Activity ox = next(main);

        // No reading within 50 s: the wait ends and the watch is told to stop; the next tap starts a new measurement.
        tap(ox.findViewById(R.id.btn_start));
        idle(51);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("X1,SET,BOxyOpen,0", last(watch));
        assertFalse(watch.isMeasuring("spo2"));
        assertEquals(2, entries(ox));
        tap(ox.findViewById(R.id.btn_start));
        assertEquals("X1,SET,BOxyOpen,1", last(watch));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unsupportedWatch() throws Exception {
        // A watch without blood oxygen: Today offers no card for it.
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GHPETFMD");
        Activity main = launchWithWatch(watch.getDevice());
        assertFalse(offers(main.getWindow().getDecorView(), "Blood oxygen"));
    }

    private static LineChart chart(Activity a) {
        return a.findViewById(R.id.chart);
    }

    private static int entries(Activity a) {
        return chart(a).getData().getDataSetByIndex(0).getEntryCount();
    }

    private static String last(Watch w) {
        return w.getCommands().get(w.getCommands().size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
