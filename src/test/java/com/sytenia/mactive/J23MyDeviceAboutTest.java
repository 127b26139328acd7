package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.AboutActivity;
import com.sytenia.mactive.page.Act.ManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;
import watch.Watch;

/** J23 and J24: Mine > my device shows the watch's name and MAC; Mine > about the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class J23MyDeviceAboutTest {
    private final Application app = Phone.app();

    @Test
    public void myDeviceShowsTheWatch() throws Exception {
        Activity main = Phone.launchWithWatch(Watch.attach(app).getDevice());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_my_device));
        Activity device = next(main);
        assertTrue(device instanceof ManagerActivity);
        assertEquals(Watch.NAME, text(device, R.id.tv_devName));
        assertEquals(Watch.MAC, text(device, R.id.tv_mac));
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Activity main = Phone.launchWithWatch(Watch.attach(app).getDevice());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_about));
        Activity about = next(main);
        assertTrue(about instanceof AboutActivity);
        assertEquals(app.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertEquals("V1.0.0", text(about, R.id.tv_version));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
