package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;

import android.app.AlertDialog;
import android.app.Application;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import start.Phone;
import watch.Watch;

/** J15: the watch looks for the phone: the phone rings and vibrates, with an alert, until the watch, the alert's button or an incoming call stops it. */
@RunWith(RobolectricTestRunner.class)
public class J15FindPhoneTest {
    private final Application app = Phone.app();

    @Test
    public void watchRingsThePhoneUntilItStops() throws Exception {
        Watch watch = Watch.attach(app);
        Phone.launchWithWatch(watch.getDevice());
        AudioManager audio = app.getSystemService(AudioManager.class);
        ShadowAudioManager sAudio = shadowOf(audio);
        Vibrator vibrator = app.getSystemService(Vibrator.class);

        watch.findPhone(true);
        idle(2);
        assertTrue(shadowOf(vibrator).isVibrating());
        ShadowAudioManager.AudioFocusRequest ring = sAudio.getLastAudioFocusRequest();
        assertEquals(AudioManager.STREAM_ALARM, ring.streamType);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.strId_Find_Alert), shadowOf(alert).getTitle().toString());

        // Another app takes the audio for a moment: the ring pauses, then goes on.
        ring.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(shadowOf(vibrator).isVibrating());
        ring.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(shadowOf(vibrator).isVibrating());

        watch.findPhone(false);
        idle(2);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ring.listener, sAudio.getLastAbandonedAudioFocusListener());
        assertFalse(alert.isShowing());

        // Found: the user stops the ring on the phone's alert.
        watch.findPhone(true);
        idle(2);
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(vibrator).isVibrating());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(alert.isShowing());
        assertFalse(shadowOf(vibrator).isVibrating());

        // A call comes in while the phone rings for the watch: the ring gives way to it.
        watch.findPhone(true);
        idle(2);
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(vibrator).isVibrating());
        ShadowAudioManager.AudioFocusRequest again = sAudio.getLastAudioFocusRequest();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle(1);
        assertFalse(alert.isShowing());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(again.listener, sAudio.getLastAbandonedAudioFocusListener());
    }
}
