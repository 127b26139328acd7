package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sytenia.mactive.page.Act.MineInfoFixActivity;
import com.sytenia.views.wheel.DialogTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Phone;
import watch.Watch;

/** J21: Mine > my information: the profile is saved, sent to the watch and shown on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class J21ProfileTest {
    private final Application app = Phone.app();

    @Test
    public void profileIsSavedSentAndShown() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        Activity info = openProfile(main);
        assertTrue(info instanceof MineInfoFixActivity);

        tap(info.findViewById(R.id.rl_Name));
        ((EditText) dialog().findViewById(R.id.edt_content_input)).setText("Ana");
        tap(dialog().findViewById(R.id.btn_ok));
        tap(info.findViewById(R.id.rl_gender));
        tap(dialog().findViewById(R.id.rbtn_woman));
        pick(info, R.id.rl_unit, R.id.rbtn_b); // CM KG
        pick(info, R.id.rl_time, R.id.rbtn_b); // 24-hour (12-hour is the default here)
        tap(info.findViewById(R.id.rl_birthday));
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(1988, 3, 21);
        tap(dialog().findViewById(R.id.btn_ok));
        wheel(info, R.id.rl_height, 181 - 44); // the centimetre wheel starts at 44
        wheel(info, R.id.rl_weight, 72 - 20); // the kilogram wheel starts at 20

        assertEquals("Ana", text(info, R.id.tv_Name));
        assertEquals(app.getString(R.string.strId_female), text(info, R.id.tv_gender));
        assertEquals("CM KG", text(info, R.id.tv_unit));
        assertEquals(app.getString(R.string.strId_time24), text(info, R.id.tv_time));
        assertEquals("1988-04-21", text(info, R.id.tv_birthday));
        assertEquals(app.getString(R.string.strId_toast_succ), toast());
        assertEquals("0", watch.getUnits());
        assertTrue(watch.getCommands().contains("X1,PRSET,UNITS,H,W,0"));
        assertTrue(watch.getCommands().contains("X1,PRSET,TFMT,24"));
        assertEquals(181, watch.getHeight());
        assertEquals(72, watch.getWeight());
        assertEquals(8000, watch.getStepGoal());

        tap(info.findViewById(R.id.btn_left));
        assertTrue(info.isFinishing());
        assertEquals("Ana", text(main, R.id.tvId_username));
        assertEquals("181CM", text(main, R.id.tvId_height));
        assertEquals("72KG", text(main, R.id.tvId_weight));

        // In inches 182 cm is 71.7 in: 6'0", not 5'12".
        info = openProfile(main);
        wheel(info, R.id.rl_height, 182 - 44);
        pick(info, R.id.rl_unit, R.id.rbtn_a); // IN LB
        assertEquals("6'0\"ft-in", text(info, R.id.tv_height));
        tap(info.findViewById(R.id.btn_left));
        assertEquals("6'0\"ft-in", text(main, R.id.tvId_height));
    }

    @Test
    public void repickingTheTimeModeKeepsTheProfile() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        Activity info = openProfile(main);
        tap(info.findViewById(R.id.rl_Name));
        ((EditText) dialog().findViewById(R.id.edt_content_input)).setText("Ana");
        tap(dialog().findViewById(R.id.btn_ok));
        String mode = text(info, R.id.tv_time);
        pick(info, R.id.rl_time, mode.equals(app.getString(R.string.strId_time12)) ? R.id.rbtn_a : R.id.rbtn_b);
        tap(info.findViewById(R.id.btn_left));

        info = openProfile(main);
        assertEquals("Ana", text(info, R.id.tv_Name));
        assertEquals(mode, text(info, R.id.tv_time));
    }

    @Test
    public void notConnectedOpensNothing() throws Exception {
        Activity main = Phone.launchWithWatch(Watch.attach(app).getDevice());
        // Bluetooth goes off: the link ends.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_info_data));
        assertNull(next(main));
        assertEquals(app.getString(R.string.strId_not_conn), toast());
    }

    private static Activity openProfile(Activity main) throws Exception {
        tap(main.findViewById(R.id.Tab_Mine));
        tap(main.findViewById(R.id.rl_info_data));
        return next(main);
    }

    /** Opens a choice dialog from row, checks the option and confirms. */
    private static void pick(Activity a, int row, int option) {
        tap(a.findViewById(row));
        tap(dialog().findViewById(option));
        tap(dialog().findViewById(R.id.btn_ok));
    }

    /** Opens a wheel dialog from row, turns the wheel to item and confirms. */
    private static void wheel(Activity a, int row, int item) {
        tap(a.findViewById(row));
        DialogTwo d = (DialogTwo) dialog();
        d.wv_a.setCurrentItem(item);
        tap(d.btn_ok);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
