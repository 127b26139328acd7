package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.cylalia.watch.permissions.PermissionGroup;
import com.sytenia.mactive.page.Act.CameraActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Phone;
import watch.Watch;

/** J16: Device tab > camera: after the camera permission, the watch's shutter takes pictures and its exit closes. */
@RunWith(RobolectricTestRunner.class)
public class J16CameraTest {
    private final Application app = Phone.app();

    @Test
    public void watchShutterTakesPicturesAndExitCloses() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));
        tap(main.findViewById(R.id.rl_camera));
        answerCameraRequest(main, true);
        Activity camera = next(main);
        assertTrue(camera instanceof CameraActivity);

        watch.cameraOpen();
        idle(1);
        assertEquals(0, pictures().length);
        watch.cameraShutter();
        idle(1);
        assertEquals(1, pictures().length);
        idle(1);
        watch.cameraShutter();
        idle(1);
        assertEquals(2, pictures().length);

        watch.cameraExit();
        idle(1);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void refusedCameraPermissionOpensNoCamera() throws Exception {
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));
        // The user declines the app's explanation, then, asked again, the system's request.
        tap(main.findViewById(R.id.rl_camera));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(next(main));
        tap(main.findViewById(R.id.rl_camera));
        answerCameraRequest(main, false);
        assertNull(next(main));
    }

    /** The app explains and the user agrees; then the system asks and the user allows or denies. */
    private void answerCameraRequest(Activity main, boolean allow) {
        Phone.allows = allow;
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).containsAll(Arrays.asList(PermissionGroup.CAMERA_PERMISSIONS)));
    }

    private File[] pictures() {
        File[] f = new File(app.getExternalFilesDir(null), "image").listFiles();
        return f == null ? new File[0] : f;
    }
}
