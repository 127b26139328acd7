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
import android.content.pm.PackageManager;

import com.sytenia.mactive.R;
import com.sytenia.mactive.page.Act.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        assertArrayEquals(BLE, request.requestedPermissions);
        shadowOf(app).grantPermissions(BLE);
        answer(search, request, PackageManager.PERMISSION_GRANTED);
        assertGoesOn(search);
    }

    @Test
    public void declinedDialogOrSystemRefusalClosesTheScreen() throws Exception {
        Activity search = open();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull("no system request after Deny", shadowOf(search).getLastRequestedPermission());
        assertTrue(search.isFinishing());

        search = open();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        answer(search, shadowOf(search).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        assertTrue(search.isFinishing());
        assertFalse(asksForBluetooth(search));
    }

    private Activity open() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        return Phone.open(new Intent(app, SearchActivity.class));
    }

    /** The system's answer: the first permission as given, the others granted. */
    private static void answer(Activity a, ShadowActivity.PermissionsRequest request, int first) {
        int[] results = new int[request.requestedPermissions.length];
        results[0] = first;
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Phone.idle(1);
    }

    private static void assertGoesOn(Activity search) {
        assertFalse(search.isFinishing());
        assertTrue(asksForBluetooth(search));
    }

    private static boolean asksForBluetooth(Activity search) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(search).getNextStartedActivityForResult()) != null; ) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.intent.getAction())) return true;
        }
        return false;
    }
}
