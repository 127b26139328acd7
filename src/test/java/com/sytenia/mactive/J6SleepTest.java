package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.cylalia.watch.utils.DateUtils;
import com.mpChat.mikephil.charting.charts.BarChart;
import com.mpChat.mikephil.charting.data.BarEntry;
import com.sytenia.mactive.page.Act.SleepDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;
import watch.Watch;

/** J6: Today > sleep > SleepDataActivity: last night's totals and timeline, the week's stacked hours, dates. */
@RunWith(RobolectricTestRunner.class)
public class J6SleepTest {
    private final Application app = Phone.app();

    @Test
    public void lastNightAndTheWeek() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_sleep_data));
        Activity sleep = next(main);
        assertTrue(sleep instanceof SleepDataActivity);
        // It opens on the night that began yesterday: 23:10-06:55, deep 2h50, light 4h40, awake 15 min.
        String yesterday = DateUtils.getDTStr_iToday(DateUtils.getDate(), -1);
        assertEquals(yesterday, text(sleep, R.id.tv_datezh));
        assertEquals("7 30", text(sleep, R.id.tv_sleepHour) + " " + text(sleep, R.id.tv_sleepMinute));
        assertEquals("2 50", text(sleep, R.id.tvId_deepHour) + " " + text(sleep, R.id.tvId_deepMinute));
        assertEquals("4 40", text(sleep, R.id.tvId_lightHour) + " " + text(sleep, R.id.tvId_lightMinute));
        assertEquals("0 15", text(sleep, R.id.tvId_soberHour) + " " + text(sleep, R.id.tvId_soberMinute));
        assertEquals("23:10 06:55", text(sleep, R.id.tv_startSlp) + " " + text(sleep, R.id.tv_endSlp));
        assertEquals(6, ((android.widget.AdapterView<?>) sleep.findViewById(R.id.listView_horizontal)).getAdapter().getCount());

        // The week: the last bar is that night, stacked awake / light / deep in hours.
        tap(sleep.findViewById(R.id.rbtn_week));
        BarChart chart = sleep.findViewById(R.id.chart);
        BarEntry night = chart.getData().getDataSetByIndex(0).getEntryForIndex(6);
        assertEquals(0.25f, night.getYVals()[0], 0.01f);
        assertEquals(4.67f, night.getYVals()[1], 0.01f);
        assertEquals(2.83f, night.getYVals()[2], 0.01f);
        tap(sleep.findViewById(R.id.rbtn_day));

        // Next stops at today's night (not yet slept: nothing to show); the day before has none either.
        tap(sleep.findViewById(R.id.btn_next));
        tap(sleep.findViewById(R.id.btn_next));
        assertEquals(DateUtils.getDate(), text(sleep, R.id.tv_datezh));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.rl_No_data).getVisibility());
        tap(sleep.findViewById(R.id.btn_last));
        tap(sleep.findViewById(R.id.btn_last));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.rl_No_data).getVisibility());
        assertEquals("00", text(sleep, R.id.tv_sleepHour));

        // The calendar: yesterday picked again.
        tap(sleep.findViewById(R.id.btn_right));
        Activity cal = next(sleep);
        Phone.pickDay(cal, -1);
        assertEquals("7", text(sleep, R.id.tv_sleepHour));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
