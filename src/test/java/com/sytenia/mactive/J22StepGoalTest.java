package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.Phone;
import watch.Watch;

/** J22: Mine > my goal: the step goal is picked, sent to the watch, and the screen closes on its OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picker settles as it is drawn
public class J22StepGoalTest {
    private final Application app = Phone.app();

    @Test
    public void goalIsPickedSentAndShown() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_my_target));
        Activity target = next(main);
        assertTrue(target instanceof TargetActivity);

        drag(target.findViewById(R.id.pv_target), 2); // 8000 -> 10000
        tap(target.findViewById(R.id.btn_target));
        assertEquals(10000, watch.getStepGoal());
        assertEquals(app.getString(R.string.strId_toast_succ), toast());
        assertTrue(target.isFinishing());
        idle(1);
        assertEquals("10000", ((TextView) main.findViewById(R.id.tvId_target)).getText().toString());
    }

    @Test
    public void withoutLinkTheGoalIsNotSet() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_my_target));
        Activity target = next(main);
        // Bluetooth goes off while the screen is open: the send fails and the screen stays.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        drag(target.findViewById(R.id.pv_target), 2);
        tap(target.findViewById(R.id.btn_target));
        assertEquals(app.getString(R.string.strId_toast_fail), toast());
        assertFalse(target.isFinishing());
        assertEquals(0, watch.getStepGoal());

        // Back on the Mine tab, the goal screen no longer opens.
        tap(target.findViewById(R.id.btn_left));
        tap(main.findViewById(R.id.rl_my_target));
        assertNull(next(main));
        assertEquals(app.getString(R.string.strId_not_conn), toast());
    }

    /** A finger drags the picker up by the given number of entries, slowly, and lets go. */
    private static void drag(View picker, int entries) {
        float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, picker.getResources().getDisplayMetrics());
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f, to = y - entries * item;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, x, to, 0));
        // The picker settles as the screen draws its frames (the host draws none by itself).
        View root = picker.getRootView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5; i++) {
            idle(0.1);
            root.draw(new Canvas(frame));
        }
        idle(1);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
    }
}
