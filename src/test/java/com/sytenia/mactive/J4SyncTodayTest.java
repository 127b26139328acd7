package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Phone;
import watch.Watch;

/** J4: the watch's records come in by the sync after connecting, the Today tab's sync and the Device tab's; Today shows them. */
@RunWith(RobolectricTestRunner.class)
public class J4SyncTodayTest {
    private final Application app = Phone.app();

    @Test
    public void syncBringsTheWatchRecordsToToday() throws Exception {
        // A returning user (watch saved, as SearchActivity saves it) starts the app with Bluetooth off.
        Watch watch = Watch.attach(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        DevBt_Mgr.SaveConnectedAddr(Watch.MAC);
        DevBt_Mgr.SaveConnectedName(Watch.NAME);
        app.onCreate();
        Activity main = next(launch());
        assertEquals("00000", text(main, R.id.tvId_step)); // the app's empty day
        assertEquals("0", text(main, R.id.tvId_heart));

        // Bluetooth on: the app reconnects, syncs, and Today follows the SDK's page updates.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(8);
        assertTrue(watch.getCommands().containsAll(Arrays.asList("X0,GET,1", "X0,GET,2", "X0,GET,3", "X0,GET,4", "X0,GET,8", "X0,GET,9")));
        assertEquals("5245", text(main, R.id.tvId_step));
        assertEquals("2755", text(main, R.id.tvId_Tarstep)); // left to the 8000 goal
        assertEquals("3.70", text(main, R.id.tvId_mile));
        assertEquals("81", text(main, R.id.tvId_heart));
        assertEquals("76/118", text(main, R.id.tvId_bldprs));
        assertEquals("7", text(main, R.id.tvId_sleepHour));  // last night 23:10-06:55, 15 min awake
        assertEquals("30", text(main, R.id.tvId_sleepMinute));
        assertEquals("97", text(main, R.id.tvId_oxygen));
        assertEquals("36.7", text(main, R.id.tvId_tempt));
        assertTrue(cards(main).toString(), cards(main).containsAll(Arrays.asList("Heart rate", "Blood pressure", "Blood oxygen", "Temperature", "Sleep")));

        // Today's sync: the watch is asked again; the spinner stops when the SDK reports the end.
        int asked = watch.getCommands().size();
        tap(main.findViewById(R.id.rl_watch));
        idle(10);
        assertTrue(watch.getCommands().subList(asked, watch.getCommands().size()).containsAll(Arrays.asList("X0,GET,1", "X0,GET,3", "X0,GET,9")));
        assertNull(main.findViewById(R.id.iv_syn).getAnimation());

        // The Device tab's "sync data", once confirmed.
        tap(main.findViewById(R.id.Tab_Device));
        asked = watch.getCommands().size();
        tap(main.findViewById(R.id.rl_syn_data));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        idle(10);
        assertTrue(watch.getCommands().subList(asked, watch.getCommands().size()).containsAll(Arrays.asList("X0,GET,2", "X0,GET,4", "X0,GET,8")));
    }

    @Test
    public void onlyTheWatchsFeaturesShowAndNoLinkNoSync() throws Exception {
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GTFMD"); // no heart rate, blood pressure, SpO2 or ECG
        Activity main = Phone.launchWithWatch(watch.getDevice());
        assertEquals(View.GONE, main.findViewById(R.id.rl_heart_data).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_bldprs_data).getVisibility());
        List<String> cards = cards(main);
        assertTrue(cards.containsAll(Arrays.asList("Temperature", "Sleep")));
        assertFalse(cards.contains("Heart rate") || cards.contains("Blood pressure") || cards.contains("Blood oxygen") || cards.contains("ECG"));

        // Bluetooth off, the link ends: Today's sync asks nothing and says the watch is not connected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        int asked = watch.getCommands().size();
        tap(main.findViewById(R.id.rl_watch));
        assertEquals(watch.getCommands().toString(), asked, watch.getCommands().size());
        assertEquals(app.getString(R.string.strId_not_conn),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The titles of the cards in Today's grid. */
    private static List<String> cards(Activity a) {
        ViewGroup grid = a.findViewById(R.id.recycleView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_card_title)).getText().toString());
        return titles;
    }
}
