package libs.tjd_module_base.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Phone;

/**
 * The permission flow, through the watch search screen's request: granted groups go on at once;
 * otherwise a dialog explains, and only its agreement leads to the system request, whose answer
 * decides. The screen goes on by asking to switch Bluetooth on, and closes on any refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String[] BLE = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = Phone.app();

    @Test
    public void grantedAtOnceOrAfterTheDialog() throws Exception {
        shadowOf(app).grantPermissions(BLE);
        Activity search = open();
        assertNull("no dialog when granted", ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(search).getLastRequestedPermission());
        assertGoesOn(search);

        shadowOf(app).denyPermissions(BLE);
        search = open();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.localtion_permission_for_scan), shadowOf(ask).getMessage().toString());
        assertNull("the system is asked only after the dialog", shadowOf(search).getLastRequestedPermission());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE)); // the user allows the system's request
        assertArrayEquals(BLE, shadowOf(search).getLastRequestedPermission().requestedPermissions);
        assertGoesOn(search);
    }

    @Test
    public void declinedDialogOrSystemRefusalClosesTheScreen() throws Exception {
        Activity search = open();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull("no system request after Deny", shadowOf(search).getLastRequestedPermission());
        assertTrue(search.isFinishing());

        search = open();
        Phone.allows = false;
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(search.isFinishing());
    }

    private Activity open() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        return Phone.open(new Intent(app, SearchActivity.class));
    }

    private static void assertGoesOn(Activity search) {
        assertFalse(search.isFinishing());
        assertTrue("Bluetooth is asked for and switched on", BluetoothAdapter.getDefaultAdapter().isEnabled());
    }
}
