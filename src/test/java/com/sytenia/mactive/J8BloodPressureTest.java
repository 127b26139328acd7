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

import com.cylalia.watch.utils.DateUtils;
import com.mpChat.mikephil.charting.charts.LineChart;
import com.mpChat.mikephil.charting.data.LineData;
import com.sytenia.mactive.page.Act.BldPrsDataActivity;
import com.sytenia.mactive.page.Act.CalibrateActivity;
import com.sytenia.views.calendar.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;
import watch.Watch;

/** J8: Today's blood pressure card opens the history, a live measurement on the watch, and calibration. */
@RunWith(RobolectricTestRunner.class)
public class J8BloodPressureTest {
    private final Application app = Phone.app();

    @Test
    public void historyMeasurementAndCalibration() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_bldprs_data));
        Activity bp = next(main);
        assertTrue(bp instanceof BldPrsDataActivity);

        // Today: the watch's one reading (08:15, 118/76), shown low/high, charted at its hour.
        assertEquals("76/118", text(bp, R.id.tvId_Bldprs));
        LineData day = chart(bp).getData();
        assertEquals(1, day.getDataSetByIndex(0).getEntryCount());
        assertEquals(118f, day.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals("8:00", chart(bp).getXAxis().getFormattedLabel(0f));

        // Week: seven days, newest on the right; min and max over yesterday and today.
        tap(bp.findViewById(R.id.rbtn_week));
        assertEquals(7, chart(bp).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(118f, chart(bp).getData().getDataSetByIndex(0).getEntryForIndex(6).getY(), 0f);
        assertEquals("75/117", text(bp, R.id.tvId_hrt_min));
        assertEquals("76/118", text(bp, R.id.tvId_bldprs_max));
        tap(bp.findViewById(R.id.rbtn_month));
        assertEquals(30, chart(bp).getData().getDataSetByIndex(0).getEntryCount());
        tap(bp.findViewById(R.id.rbtn_day));

        // Back a day and forward again; never past today.
        String today = text(bp, R.id.tv_datezh);
        tap(bp.findViewById(R.id.btn_last));
        assertEquals(DateUtils.getDTStr_iToday(today, -1), text(bp, R.id.tv_datezh));
        assertEquals("75/117", text(bp, R.id.tvId_Bldprs));
        tap(bp.findViewById(R.id.btn_next));
        tap(bp.findViewById(R.id.btn_next));
        assertEquals(today, text(bp, R.id.tv_datezh));

        // The calendar: a tap on yesterday shows yesterday's reading.
        tap(bp.findViewById(R.id.btn_date));
        Activity cal = next(bp);
        assertTrue(cal instanceof CalendarView);
        Phone.pickDay(cal, -1);
        assertEquals("75/117", text(bp, R.id.tvId_Bldprs));
        tap(bp.findViewById(R.id.btn_next));

        // Measure now: the watch is asked, its reading (121/79) is saved and shown.
        tap(bp.findViewById(R.id.btn_start));
        assertEquals("X1,SET,BldPrOpen,1", last(watch));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(16);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("79/121", text(bp, R.id.tvId_Bldprs));
        assertEquals("79/121", text(bp, R.id.tvId_bldprs_max));
        assertEquals(2, chart(bp).getData().getDataSetByIndex(0).getEntryCount());

        // Calibration: the reference values go to the watch and are kept for the next visit.
        tap(bp.findViewById(R.id.btn_right));
        Activity calib = next(bp);
        assertTrue(calib instanceof CalibrateActivity);
        String high = text(calib, R.id.tv_max), low = text(calib, R.id.tv_min);
        tap(calib.findViewById(R.id.btn_target));
        idle(1);
        assertEquals(high + "," + low, watch.getCalibration());
        assertEquals(app.getString(R.string.strId_toast_succ), toast());
        assertTrue(calib.isFinishing());
        tap(bp.findViewById(R.id.btn_right));
        calib = next(bp);
        assertEquals(high, text(calib, R.id.tv_max));
    }

    @Test
    public void noDataAndTimeOut() throws Exception {
        Watch watch = Watch.attach(app);
        watch.noReading("bp");
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_bldprs_data));
        Activity bp = next(main);

        // A day without readings: nothing to chart.
        tap(bp.findViewById(R.id.btn_last));
        tap(bp.findViewById(R.id.btn_last));
        assertEquals("00/000", text(bp, R.id.tvId_Bldprs));
        assertEquals(0, chart(bp).getData().getDataSetByIndex(0).getEntryCount());

        // The watch acknowledges but never reads: after the 50 s wait the app closes the measurement on the watch.
        tap(bp.findViewById(R.id.btn_start));
        idle(2);
        assertTrue(watch.isMeasuring("bp"));
        idle(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("X1,SET,BldPrOpen,0", last(watch));
        assertFalse(watch.isMeasuring("bp"));
    }

    @Test
    public void unsupportedWatch() throws Exception {
        // A watch without blood pressure: Today offers no card for it.
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GHOETFMD");
        Activity main = launchWithWatch(watch.getDevice());
        assertFalse(offers(main.getWindow().getDecorView(), "Blood pressure"));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
    }

    private static LineChart chart(Activity a) {
        return a.findViewById(R.id.chart);
    }

    private static String last(Watch w) {
        return w.getCommands().get(w.getCommands().size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
