package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.sytenia.mactive.page.Act.CommonProblemActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Phone;

/** J25: Mine > common problems: the help page of the phone's language, and its battery-whitelist button. */
@RunWith(RobolectricTestRunner.class)
public class J25HelpTest {
    private final Application app = Phone.app();

    @Test
    public void helpPageAndBatteryWhitelist() throws Exception {
        Activity help = openHelp();
        WebView page = help.findViewById(R.id.webview);
        assertEquals("http://download.example/help/help_en_US.html", shadowOf(page).getLastLoadedUrl());

        // The page's button calls Android.gotoSetting(): the app asks to leave battery optimisation.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method gotoSetting = bridge.getClass().getMethod("gotoSetting");
        gotoSetting.setAccessible(true);
        gotoSetting.invoke(bridge);
        Intent ask = shadowOf(help).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());

        // Once the app is on the white list, the button asks nothing.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        gotoSetting.invoke(bridge);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void otherLanguageAndMissingPage() throws Exception {
        WebView page = openHelp().findViewById(R.id.webview);
        assertEquals("http://download.example/help/help_de_DE.html", shadowOf(page).getLastLoadedUrl());
        // The server has no such page: its error title makes the app load the English one.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "404 Not Found");
        assertEquals("http://download.example/help/help_en_US.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "hu-rHU")
    public void hungarianPage() throws Exception {
        WebView page = openHelp().findViewById(R.id.webview);
        assertEquals("http://download.example/help/help_hu_HU.html", shadowOf(page).getLastLoadedUrl());
    }

    private Activity openHelp() throws Exception {
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        Activity main = next(launch());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.layoutProblem));
        Activity help = next(main);
        assertTrue(help instanceof CommonProblemActivity);
        return help;
    }
}
