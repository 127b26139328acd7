package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.sytenia.views.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;
import watch.Watch;

/** J14: Device tab > find: the watch is told to ring, a waiting dialog shows until the watch stops. */
@RunWith(RobolectricTestRunner.class)
public class J14FindWatchTest {
    private final Application app = Phone.app();

    @Test
    public void findWatchShowsWaitingUntilWatchStops() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        tap(main.findViewById(R.id.rl_find));
        assertTrue(watch.isFindingDevice());
        assertEquals("X1,PRSET,FindDevice,1", watch.getCommands().get(watch.getCommands().size() - 1));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof LoadingDialog);
        assertTrue(wait.isShowing());

        // The watch stops ringing after 8 s and says so (FDExit): the dialog closes.
        idle(7.5);
        assertFalse(watch.isFindingDevice());
        assertFalse(wait.isShowing());
    }

    @Test
    public void findIsRefusedWhileSyncingOrWithoutLink() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        // A sync is running (just confirmed): the find command is refused and nothing waits.
        tap(main.findViewById(R.id.rl_syn_data));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        main.findViewById(R.id.rl_find).performClick();
        idle(1);
        assertEquals(0, watch.getFindDeviceCount());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

        // Bluetooth goes off, the link ends: the user is told the watch is not connected.
        idle(10);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        tap(main.findViewById(R.id.rl_find));
        assertEquals(0, watch.getFindDeviceCount());
        assertEquals(app.getString(R.string.strId_not_conn),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
    }
}
