package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.tap;
import static start.Phone.until;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import servers.Servers;
import start.Phone;
import watch.Watch;

/** J19: Device tab > weather: the forecast for where the phone is goes to the watch, which confirms it. */
@RunWith(RobolectricTestRunner.class)
public class J19WeatherTest {
    private final Application app = Phone.app();

    @Test
    public void forecastForThePhonesPlaceReachesTheWatch() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        Phone.gpsOn(); // the phone is in Reykjavik (gps.txt)
        tap(main.findViewById(R.id.rl_weather));
        idle(3);
        // The address and forecast are fetched on the app's own threads: wait in real time.
        until(() -> app.getString(R.string.strId_tongbu_weather).equals(toast()));
        Calendar today = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
        assertTrue(watch.getWeather(), watch.getWeather().startsWith(
                "Reykjavik;" + (today.get(Calendar.DAY_OF_WEEK) - 1) + "," + date + ",-3,2,13d,light snow|"));
        assertEquals(6, watch.getWeather().split("\\|").length);
        assertEquals(app.getString(R.string.strId_tongbu_weather), toast());
    }

    @Test
    public void leavingTheDeviceTabAtOnceStillSendsTheForecast() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        // The user taps weather and goes to the Mine tab before the watch answers.
        Phone.gpsOn();
        main.findViewById(R.id.rl_weather).performClick();
        tap(main.findViewById(R.id.Tab_Mine));
        until(() -> watch.getWeather() != null);
        idle(3); // the watch's answer comes
        assertTrue(watch.getWeather(), watch.getWeather().startsWith("Reykjavik;"));
    }

    @Test
    public void noForecastOrNoWatchSendsNothing() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));

        // The server has no forecast for the open sea: nothing goes to the watch.
        tap(main.findViewById(R.id.rl_weather));
        Phone.fix(0.5, -30.0);
        idle(4);
        until(() -> false); // the fetch runs on the app's own threads
        assertNull(watch.getWeather());
        assertNull(ShadowToast.getLatestToast());

        // Without the watch the item only says so.
        watch.advertise(false);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_OFF));
        idle(3);
        tap(main.findViewById(R.id.rl_weather));
        assertEquals(app.getString(R.string.strId_not_conn), toast());
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv)).getText().toString();
    }
}
