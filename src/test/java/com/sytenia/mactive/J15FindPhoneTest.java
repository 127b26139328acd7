package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;

import android.app.Application;
import android.media.AudioManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import start.Phone;
import watch.Watch;

/** J15: the watch looks for the phone: the phone rings and vibrates until the watch stops it. */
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

        // Another app takes the audio for a moment: the ring pauses, then goes on.
        ring.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(shadowOf(vibrator).isVibrating());
        ring.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(shadowOf(vibrator).isVibrating());

        watch.findPhone(false);
        idle(2);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ring.listener, sAudio.getLastAbandonedAudioFocusListener());
    }
}
