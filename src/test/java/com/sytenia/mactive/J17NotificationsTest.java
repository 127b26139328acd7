package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.iielse.switchbutton.SwitchView;
import com.sytenia.mactive.page.Act.PushMsgAppListActivity;
import com.sytenia.mactive.services.NotiLService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Phone;
import watch.Watch;

/** J17: Device tab > notifications: the switches are kept; notifications, calls and SMS of enabled sources reach the watch. */
@RunWith(RobolectricTestRunner.class)
public class J17NotificationsTest {
    private final Application app = Phone.app();
    private Watch watch;
    private Activity main;
    private NotiLService listener;
    private int id;

    @Test
    public void enabledSourcesReachTheWatch() throws Exception {
        Activity settings = openSettings();
        tap(appSwitch(settings, "Chat")); // another app, off until switched on
        tap(settings.findViewById(R.id.sv_telegram)); // a named app, on until switched off
        tap(settings.findViewById(R.id.btn_left));
        assertTrue(settings.isFinishing());
        tap(main.findViewById(R.id.rl_notify));
        settings = next(main);
        assertTrue(((SwitchView) appSwitch(settings, "Chat")).isOpened());
        assertFalse(((SwitchView) settings.findViewById(R.id.sv_telegram)).isOpened());
        assertTrue(((SwitchView) settings.findViewById(R.id.sv_whatsapp)).isOpened());
        assertTrue(((SwitchView) settings.findViewById(R.id.sv_call)).isOpened());

        post("com.whatsapp", "Ana", "See you at 8");
        post("com.example.chat", "Bo", "Lunch?");
        post("org.telegram.messenger", "Cy", "Hello");
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4915112345678");
        idle(5);
        sms("+4917612345678", "Running late");
        idle(5);
        post("com.whatsapp", null, "Are you there?"); // a notification without a title

        List<Watch.Note> notes = watch.getNotifications();
        assertEquals(5, notes.size());
        assertNote(notes.get(0), 0x10, 4, "Ana:See you at 8"); // WhatsApp
        assertNote(notes.get(1), 0x10, 0, "Bo:Lunch?"); // any other app
        assertNote(notes.get(2), 0x01, -1, "+4915112345678:来电"); // call
        assertNote(notes.get(3), 0x02, -1, "+4917612345678:Running late"); // SMS
        assertNote(notes.get(4), 0x10, 4, "Are you there?"); // the text alone, no "null:" or ":"
    }

    @Test
    public void switchedOffSourcesStayOnThePhone() throws Exception {
        Activity settings = openSettings();
        tap(appSwitch(settings, "Chat"));
        tap(appSwitch(settings, "Chat")); // on, then off again: kept as off
        tap(settings.findViewById(R.id.sv_whatsapp));
        tap(settings.findViewById(R.id.sv_call));
        tap(settings.findViewById(R.id.sv_sms));

        post("com.whatsapp", "Ana", "See you at 8");
        post("com.example.chat", "Bo", "Lunch?");
        post("com.example.notes", "Dee", "Not in the list yet"); // never switched: off
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4915112345678");
        sms("+4917612345678", "Running late");
        idle(5);
        assertEquals(0, watch.getNotifications().size());

        // Calls and SMS switched on again are forwarded at once.
        tap(settings.findViewById(R.id.sv_call));
        tap(settings.findViewById(R.id.sv_sms));
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "+4915112345678");
        idle(5);
        sms("+4917612345678", "Running late");
        idle(5);
        assertEquals(2, watch.getNotifications().size());

        // Without the link to the watch nothing is sent.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        post("com.tencent.mm", "Eve", "Call me");
        assertEquals(2, watch.getNotifications().size());
    }

    /** A returning user with notification access given and the phone's permissions allowed opens Device > notifications. */
    private Activity openSettings() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("org.telegram.messenger", "Telegram");
        install("com.example.chat", "Chat");
        install("com.example.notes", "Notes");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotiLService.class).flattenToString());
        watch = Watch.attach(app);
        main = Phone.launchWithWatch(watch.getDevice());
        // Notification access is on: the system binds the app's listener.
        listener = Robolectric.buildService(NotiLService.class).create().get();
        tap(main.findViewById(R.id.Tab_Device));
        tap(main.findViewById(R.id.rl_notify));
        Activity settings = next(main);
        assertTrue(settings instanceof PushMsgAppListActivity);
        idle(1);
        return settings;
    }

    private void install(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(p);
        ComponentName home = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, f);
    }

    private static View appSwitch(Activity settings, String label) {
        ViewGroup list = settings.findViewById(R.id.app_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.tv_app_name)).getText()))
                return row.findViewById(R.id.sv_app_state);
        }
        throw new AssertionError(label + " is not listed");
    }

    /** Another app posts a notification; Android's notification system hands it to the bound listener. */
    private void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, ++id, null, 10000 + id, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
        idle(5);
    }

    /** The radio delivers an SMS: SMS_RECEIVED with one SMS-DELIVER PDU (UCS-2 text). */
    private void sms(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String digits = from.substring(1);
        b.write(0x00); // no SMSC
        b.write(0x04); // SMS-DELIVER
        b.write(digits.length());
        b.write(0x91); // international number
        String d = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < d.length(); i += 2)
            b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        b.write(0x00); // protocol
        b.write(0x08); // UCS-2
        b.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // sent time
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        b.write(ud.length);
        b.writeBytes(ud);
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{b.toByteArray()}).putExtra("format", "3gpp"));
        idle(1);
    }

    private static void assertNote(Watch.Note n, int type, int sub, String text) {
        assertEquals(type, n.type);
        assertEquals(sub, n.sub);
        assertEquals(text, n.text);
    }
}
