package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.PermissionSettingsActivity;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Phone;

/** J26: Mine > keep the app running: each phone maker's instructions, and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class J26KeepAliveGuideTest {
    private final Application app = Phone.app();

    @Test
    public void vendorInstructionsAndSettingsScreens() throws Exception {
        Activity guide = openGuide();
        assertEquals("Keep the app running on OnePlus phones", title(guide));
        int[] buttons = {R.id.btnOppo, R.id.btnHuawei, R.id.btnMi, R.id.btnMeizu, R.id.btnVivo, R.id.btnSamsung, R.id.btnLenovo};
        String[] makers = {"OPPO", "Huawei", "Mi", "Meizu", "vivo", "Samsung", "Lenovo"};
        for (int i = 0; i < buttons.length; i++) {
            tap(guide.findViewById(buttons[i]));
            assertEquals("Keep the app running on " + makers[i] + " phones", title(guide));
        }

        tap(guide.findViewById(R.id.btnBackgroundSet));
        Intent details = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        tap(guide.findViewById(R.id.btnFloatWindow));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        tap(guide.findViewById(R.id.btnBatterySet));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(guide).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseInstructions() throws Exception {
        Activity guide = openGuide();
        assertEquals("一加 手机保持应用后台运行", title(guide));
        tap(guide.findViewById(R.id.btnHuawei));
        assertEquals("华为 手机保持应用后台运行", title(guide));
    }

    private Activity openGuide() throws Exception {
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        Activity main = next(launch());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.layoutPermission));
        Activity guide = next(main);
        assertTrue(guide instanceof PermissionSettingsActivity);
        return guide;
    }

    /** The heading of the instructions shown. */
    private static String title(Activity guide) {
        ViewGroup shown = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.layoutDescription)).getChildAt(0);
        return ((TextView) shown.getChildAt(0)).getText().toString();
    }
}
