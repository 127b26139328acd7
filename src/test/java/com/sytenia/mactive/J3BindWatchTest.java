package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.SearchActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;
import watch.Watch;

/** J3: a new user finds the watch in the search list, binds it, sees it on the Device tab, and unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class J3BindWatchTest {
    private final Application app = Phone.app();

    @Test
    public void bindWatchFromSearchList() throws Exception {
        // The phone: BLE radio (Bluetooth still off), the permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Watch watch = Watch.attach(app);
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);

        Activity main = next(launch());
        assertTrue(main instanceof HMainActivity);
        // The main screen asks for notification access; the user leaves it for later.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        tap(main.findViewById(R.id.Tab_Device));
        assertEquals(app.getString(R.string.strId_add_device), text(main, R.id.tv_device));

        tap(main.findViewById(R.id.rl_add_device));
        Activity search = next(main);
        assertTrue(search instanceof SearchActivity);
        // SearchActivity asks to switch Bluetooth on; the user allows it.
        assertTrue(adapter.isEnabled());
        idle(3);

        ListView list = search.findViewById(R.id.lv_bt_dev);
        View row = row(list, Watch.NAME);
        assertNotNull("the watch is listed", row);
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        idle(8);
        assertTrue(search.isFinishing());
        assertTrue(watch.isConnected());
        assertEquals(Watch.NAME, text(main, R.id.tv_connNane));
        assertEquals(app.getString(R.string.strId_bnormal), text(main, R.id.tv_conn));
        assertEquals(app.getString(R.string.strId_un_band), text(main, R.id.tv_device));
        assertEquals(watch.getBattery() + "%", text(main, R.id.tv_batvalue));

        // The next start: Bluetooth goes off (the link ends) and the app closes; Bluetooth comes back
        // on while the app is not running, then the program starts again and finds its saved watch.
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(6);
        assertFalse(watch.isConnected());
        assertEquals(app.getString(R.string.strId_not_conn), text(main, R.id.tv_conn));
        main.finish();
        shadowOf(adapter).setEnabled(true);
        app.onCreate();
        main = next(launch());
        idle(3);
        assertTrue(watch.isConnected());
        tap(main.findViewById(R.id.Tab_Device));
        idle(2);
        assertEquals(Watch.NAME, text(main, R.id.tv_connNane));
        assertEquals(app.getString(R.string.strId_bnormal), text(main, R.id.tv_conn));
        assertEquals(watch.getBattery() + "%", text(main, R.id.tv_batvalue));

        // Unbind: the watch is dropped and forgotten.
        tap(main.findViewById(R.id.rl_add_device));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_ok));
        idle(2);
        assertFalse(watch.isConnected());
        assertEquals("--", text(main, R.id.tv_connNane));
        assertEquals(app.getString(R.string.strId_add_device), text(main, R.id.tv_device));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText()))
                return list.getChildAt(i);
        }
        return null;
    }
}
