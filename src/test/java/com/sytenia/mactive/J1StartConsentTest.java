package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.PrivacyActivity;
import com.sytenia.mactive.page.Frag.TodayPageFragment;
import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.views.Privacy_Dialog;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;

/** J1: the first start asks for consent; its links show the documents; declining closes, agreeing opens Today. */
@RunWith(RobolectricTestRunner.class)
public class J1StartConsentTest {
    private final Application app = Phone.app();

    @Test
    public void firstRunAsksConsentLaterRunsSkipIt() throws Exception {
        // A fresh install (the preference singleton outlives Robolectric's per-test application).
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(false);

        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Dialog privacy = shownPrivacyDialog();

        // The agreement comes from the app's assets, the policy page from the server.
        tap(privacy.findViewById(R.id.tv_agreement));
        Activity doc = next(welcome);
        assertTrue(doc instanceof PrivacyActivity);
        assertEquals(app.getString(R.string.strId_user_agree), ((TextView) doc.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:////android_asset/pocy/privacyen.html", loaded(doc));
        try (InputStream page = app.getAssets().open("pocy/privacyen.html")) {
            assertTrue(page.read() >= 0);
        }
        tap(doc.findViewById(R.id.btn_left));
        assertTrue(doc.isFinishing());
        tap(privacy.findViewById(R.id.tv_protection));
        doc = next(welcome);
        assertEquals(app.getString(R.string.strId_privacy), ((TextView) doc.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://download.vendor.example/myzen.html", loaded(doc));
        assertTrue(privacy.isShowing());

        // Disagree closes the app without the main screen; the next start asks again.
        tap(privacy.findViewById(R.id.btn_a));
        assertTrue(welcome.isFinishing());
        assertNull(next(welcome));
        welcome = launch();
        privacy = shownPrivacyDialog();

        // Agree opens the main screen on the Today tab.
        tap(privacy.findViewById(R.id.btn_b));
        assertFalse(privacy.isShowing());
        Activity main = next(welcome);
        assertTrue(main instanceof HMainActivity);
        assertTrue(welcome.isFinishing());
        assertTrue(((HMainActivity) main).getSupportFragmentManager().findFragmentById(R.id.frag) instanceof TodayPageFragment);

        // Later starts go straight to the main screen.
        main.finish();
        welcome = launch();
        assertFalse(ShadowDialog.getLatestDialog() instanceof Privacy_Dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(next(welcome) instanceof HMainActivity);
    }

    private static Dialog shownPrivacyDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof Privacy_Dialog);
        assertTrue(d.isShowing());
        return d;
    }

    private static String loaded(Activity doc) {
        return shadowOf((WebView) doc.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
