package com.sytenia.mactive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.until;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmero.iot_libs.OtaAgentPolicy;
import com.sytenia.mactive.page.ota.FirmwareUpgradeActivity;
import com.sytenia.views.FirmwareUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import servers.Servers;
import start.Phone;
import watch.Watch;

/** J20: Device tab > firmware upgrade: the server offers a package for the watch's firmware, which is downloaded and written to the watch. */
@RunWith(RobolectricTestRunner.class)
public class J20FirmwareTest {
    private final Application app = Phone.app();

    @Test
    public void upgradeDownloadsAndWritesThePackage() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        tap(main.findViewById(R.id.rl_firmware_upgrade));
        Activity ota = next(main);
        assertTrue(ota instanceof FirmwareUpgradeActivity);
        until(() -> ota.findViewById(R.id.btn_upgrade).isEnabled());
        assertEquals("1.0.3", text(ota, R.id.tv_version));
        assertEquals("A new firmware is available", text(ota, R.id.tv_state));

        tap(ota.findViewById(R.id.btn_upgrade));
        until(() -> text(ota, R.id.tv_state).equals("Upgrade sent"));
        FirmwareUpgradeDialog dialog = (FirmwareUpgradeDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upgrade sent. The watch restarts to install it.", text(dialog.findViewById(com.evdeno.tjdL4.R.id.tv_title)));
        assertEquals(100, ((ProgressBar) dialog.findViewById(com.evdeno.tjdL4.R.id.progress)).getProgress());
        byte[] pkg = Files.readAllBytes(new File(Servers.DATA, "firmware/s7-1.0.3-1.0.4.bin").toPath());
        assertArrayEquals(pkg, watch.getOtaFile());
        assertEquals(pkg.length + ";S7_1.0.3_1.0.4", watch.getOtaInfo());
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg))),
                new String(watch.getOtaMd5(), StandardCharsets.US_ASCII));
    }

    @Test
    public void noAnswerFromTheServerOrNoLinkOffersNothing() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        // The firmware server is out of reach: after waiting for its answer the screen offers nothing.
        String server = OtaAgentPolicy.serverUrl;
        OtaAgentPolicy.serverUrl = "http://fota-gone.example.com/";
        try {
            tap(main.findViewById(R.id.rl_firmware_upgrade));
            Activity ota = next(main);
            idle(16);
            assertEquals("No new firmware", text(ota, R.id.tv_state));
            assertFalse(ota.findViewById(R.id.btn_upgrade).isEnabled());
            assertNull(watch.getOtaFile());
            ota.finish();
        } finally {
            OtaAgentPolicy.serverUrl = server;
        }

        // Without the link the item is gone.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        assertEquals(View.GONE, main.findViewById(R.id.rl_firmware_upgrade).getVisibility());
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
