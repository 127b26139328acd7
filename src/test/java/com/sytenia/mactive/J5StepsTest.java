package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.cylalia.watch.utils.DateUtils;
import com.mpChat.mikephil.charting.charts.BarChart;
import com.sytenia.mactive.page.Act.StepsDataActivity;
import com.sytenia.views.calendar.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;
import watch.Watch;

/** J5: Today > steps card > StepsDataActivity: the day's hours, the week and month, dates back, forward and picked. */
@RunWith(RobolectricTestRunner.class)
public class J5StepsTest {
    private final Application app = Phone.app();

    @Test
    public void stepsByDayWeekMonthAndDate() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.clude_target));
        Activity steps = next(main);
        assertTrue(steps instanceof StepsDataActivity);
        assertEquals("5245", text(steps, R.id.tvId_step));
        assertEquals("157.40", text(steps, R.id.tvId_energy));
        BarChart chart = steps.findViewById(R.id.chart);
        assertEquals(1820f, chart.getData().getDataSetByIndex(0).getEntryForIndex(8).getY(), 0); // 08:00-09:00

        tap(steps.findViewById(R.id.rbtn_week));
        assertEquals("11895", text(steps, R.id.tvId_step)); // yesterday 6650 + today 5245
        tap(steps.findViewById(R.id.rbtn_month));
        assertEquals("11895", text(steps, R.id.tvId_step));
        tap(steps.findViewById(R.id.rbtn_day));

        // Forward stops at today; back shows yesterday, and two days back has nothing.
        String today = text(steps, R.id.tvId_datezh);
        tap(steps.findViewById(R.id.btn_next));
        assertEquals(today, text(steps, R.id.tvId_datezh));
        tap(steps.findViewById(R.id.btn_last));
        assertEquals(DateUtils.getDTStr_iToday(today, -1), text(steps, R.id.tvId_datezh));
        assertEquals("6650", text(steps, R.id.tvId_step));
        tap(steps.findViewById(R.id.btn_last));
        assertEquals("0", text(steps, R.id.tvId_step));
        assertEquals(0f, chart.getData().getYMax(), 0);

        // The calendar: yesterday picked.
        tap(steps.findViewById(R.id.btn_right));
        Activity cal = next(steps);
        assertTrue(cal instanceof CalendarView);
        Phone.pickDay(cal, -1);
        assertEquals("6650", text(steps, R.id.tvId_step));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
