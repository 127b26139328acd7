package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.Phone.idle;
import static start.Phone.launchWithWatch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.mpChat.mikephil.charting.charts.BarChart;
import com.sytenia.mactive.page.Act.TemptDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import start.Phone;
import watch.Watch;

/** J10: Today's temperature card opens the history and a live measurement on the watch. */
@RunWith(RobolectricTestRunner.class)
public class J10TemperatureTest {
    private final Application app = Phone.app();

    @Test
    public void historyAndMeasurement() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_tempt_data));
        Activity tt = next(main);
        assertTrue(tt instanceof TemptDataActivity);

        // Today: 36.5 at 08:25 and 36.7 at 12:50 (the watch keeps tenths), one bar each.
        assertEquals("36.7", text(tt, R.id.tvId_tempt));
        assertEquals("36.7", text(tt, R.id.tvId_tempt_max));
        assertEquals("36.5", text(tt, R.id.tvId_tempt_min));
        assertEquals(2, bars(tt));
        assertEquals(36.5f, chart(tt).getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        assertEquals("12:00", chart(tt).getXAxis().getFormattedLabel(1f));
        tap(tt.findViewById(R.id.rbtn_week));
        assertEquals(7, bars(tt));
        tap(tt.findViewById(R.id.rbtn_month)); // this month's days so far
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), bars(tt));
        tap(tt.findViewById(R.id.rbtn_day));

        // Yesterday has nothing; the calendar's "today" brings today back; no day after today.
        String today = text(tt, R.id.tvId_datezh);
        tap(tt.findViewById(R.id.btn_last));
        assertEquals("00", text(tt, R.id.tvId_tempt));
        assertEquals(0, bars(tt));
        tap(tt.findViewById(R.id.btn_right));
        Activity cal = next(tt);
        tap(cal.findViewById(R.id.tv_calendar_now));
        assertEquals("36.7", text(tt, R.id.tvId_tempt));
        tap(tt.findViewById(R.id.btn_next));
        assertEquals("36.7", text(tt, R.id.tvId_tempt));

        // Measure now: the watch reads 36.6; it is saved, shown and charted.
        tap(tt.findViewById(R.id.btn_start));
        assertEquals("X1,SET,BTmpOpen,1", last(watch));
        idle(12);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("36.6", text(tt, R.id.tvId_tempt));
        assertEquals(3, bars(tt));
    }

    @Test
    public void timeOut() throws Exception {
        Watch watch = Watch.attach(app);
        watch.noReading("temp");
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_tempt_data));
        Activity tt = next(main);

        // No reading within 50 s: the wait ends and the watch is told to stop; the next tap starts a new measurement.
        tap(tt.findViewById(R.id.btn_start));
        idle(51);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("X1,SET,BTmpOpen,0", last(watch));
        assertFalse(watch.isMeasuring("temp"));
        assertEquals(2, bars(tt));
        tap(tt.findViewById(R.id.btn_start));
        assertEquals("X1,SET,BTmpOpen,1", last(watch));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static BarChart chart(Activity a) {
        return a.findViewById(R.id.chart);
    }

    private static int bars(Activity a) {
        return chart(a).getData().getDataSetByIndex(0).getEntryCount();
    }

    private static String last(Watch w) {
        return w.getCommands().get(w.getCommands().size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
