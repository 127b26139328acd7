package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Application;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sytenia.mactive.page.Frag.DevicePageFragment;
import com.sytenia.mactive.page.Frag.MinePageFragment;
import com.sytenia.mactive.page.Frag.SportFragment;
import com.sytenia.mactive.page.Frag.TodayPageFragment;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Phone;

/** J2: the bottom tabs swap the Today, Sport, Device and Mine pages in the one container. */
@RunWith(RobolectricTestRunner.class)
public class J2MainTabsTest {
    private final Application app = Phone.app();

    @Test
    public void tabsSwapPagesInOneContainer() throws Exception {
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        HMainActivity main = (HMainActivity) next(launch());
        Fragment today = shown(main, TodayPageFragment.class);

        tap(main.findViewById(R.id.Tab_Sport));
        shown(main, SportFragment.class);
        tap(main.findViewById(R.id.Tab_Device));
        shown(main, DevicePageFragment.class);
        tap(main.findViewById(R.id.Tab_Mine));
        shown(main, MinePageFragment.class);
        // Back on Today: a fresh page, the old one gone.
        tap(main.findViewById(R.id.Tab_Home));
        assertNotSame(today, shown(main, TodayPageFragment.class));
        assertTrue(today.getView() == null || today.getView().getParent() == null);
    }

    /** The page in the container is the given one, and it is the container's only view. */
    private static Fragment shown(HMainActivity main, Class<? extends Fragment> page) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frag);
        assertTrue(page.getSimpleName() + " shown", page.isInstance(f));
        ViewGroup frag = main.findViewById(R.id.frag);
        assertEquals(1, frag.getChildCount());
        assertTrue(frag.getChildAt(0) == f.getView() && f.getView().isShown());
        return f;
    }
}
