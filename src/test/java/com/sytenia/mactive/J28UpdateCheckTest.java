package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sytenia.mactive.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import servers.Servers;
import start.Phone;

/** J28: when the main screen starts, the app asks the update server for its newest version. */
@RunWith(RobolectricTestRunner.class)
public class J28UpdateCheckTest {
    private final Application app = Phone.app();

    @Before
    public void start() throws Exception {
        Servers.start();
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
    }

    @After
    public void serverFile() {
        System.clearProperty("update.file");
    }

    @Test
    public void newerVersionOpensItsDownloadInTheBrowser() throws Exception {
        // A phone without the store: the server's direct download (1.1.0, the app is 1.0.0) is offered.
        Activity main = next(launch());
        Dialog dialog = updateDialog(true);
        assertNotNull("the update dialog shows", dialog);
        assertEquals(app.getString(R.string.find_new_version), text(dialog, R.id.tv_title));
        assertEquals("1.1.0", text(dialog, R.id.tv_content));
        tap(dialog.findViewById(R.id.btn_ok));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.example/app/mactive-1.1.0.apk", browser.getDataString());
    }

    @Test
    public void storePhoneOpensTheStoreAndNoNewerVersionShowsNothing() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        Activity main = next(launch());
        Dialog dialog = updateDialog(true);
        assertEquals("1.1.0", text(dialog, R.id.tv_content));
        tap(dialog.findViewById(R.id.btn_ok));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        dialog.dismiss();

        // The server's newest version is the installed one: the next start shows no dialog.
        System.setProperty("update.file", "app-version-1.0.0.txt");
        main.finish();
        next(launch());
        assertNull(updateDialog(false));
    }

    /** Waits (in real time, the server answers on its own thread) for the update dialog. */
    private static Dialog updateDialog(boolean expected) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Phone.idle(0.1);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_title) != null
                        && Phone.app().getString(R.string.find_new_version).equals(text(d, R.id.tv_title))) return d;
            }
            if (!expected && i >= 15) break;
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
