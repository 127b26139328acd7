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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.FalseEcgActivity;
import com.sytenia.mactive.page.Act.FalseEcgHisActivity;
import com.sytenia.mactive.page.Act.FalseEcgPulseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;
import watch.Watch;

/** J11: Today's ECG card runs a measurement on the watch, keeps the record, lists it and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class J11EcgTest {
    private final Application app = Phone.app();

    @Test
    public void measureListAndShow() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.rl_ecg_data));
        Activity ecg = next(main);
        assertTrue(ecg instanceof FalseEcgActivity);

        // No record yet today.
        tap(ecg.findViewById(R.id.btn_right));
        Activity his = next(ecg);
        assertTrue(his instanceof FalseEcgHisActivity);
        assertEquals(0, ((ListView) his.findViewById(R.id.lv_ecg)).getCount());

        // Yesterday's two records, taken on the watch alone, came with the sync: the latest first.
        tap(his.findViewById(R.id.btn_right));
        Phone.pickDay(next(his), -1);
        ListView synced = his.findViewById(R.id.lv_ecg);
        assertEquals(2, synced.getCount());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(yesterday + " 21:10:00 60 68", row(synced, 0));
        assertEquals(yesterday + " 08:30:00 60 71", row(synced, 1));
        tap(his.findViewById(R.id.btn_left));

        // Start: the watch measures for 30 s, then its record (73 bpm) is kept and shown.
        tap(ecg.findViewById(R.id.rl_start));
        assertEquals("X1,SET,EcgPrOpen,1", last(watch));
        assertEquals(View.VISIBLE, ecg.findViewById(R.id.rl_ecg).getVisibility());
        idle(31);
        assertTrue(ecg.isFinishing());
        Activity pulse = next(ecg);
        assertTrue(pulse instanceof FalseEcgPulseActivity);
        assertEquals("73", text(pulse, R.id.tvId_hrt));
        assertEquals("30", text(pulse, R.id.tvId_time));
        String start = text(pulse, R.id.tvId_startTime);
        tap(pulse.findViewById(R.id.btn_left));
        assertEquals("73", text(main, R.id.tvId_Ecg));

        // The history lists it; a tap shows it again.
        tap(main.findViewById(R.id.rl_ecg_data));
        ecg = next(main);
        tap(ecg.findViewById(R.id.btn_right));
        his = next(ecg);
        ListView list = his.findViewById(R.id.lv_ecg);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals(start, ((TextView) row.findViewById(R.id.tvId_starttime)).getText().toString());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        pulse = next(his);
        assertEquals("73", text(pulse, R.id.tvId_hrt));
        assertEquals(start, text(pulse, R.id.tvId_startTime));
    }

    @Test
    public void unsupportedWatch() throws Exception {
        // A watch without ECG: Today offers no ECG card.
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GHPOTFMD");
        Activity main = launchWithWatch(watch.getDevice());
        assertFalse(offers(main.getWindow().getDecorView(), "ECG"));
    }

    private static String row(ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tvId_starttime)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvId_timelong)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvId_heartrate)).getText();
    }

    private static String last(Watch w) {
        return w.getCommands().get(w.getCommands().size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
