package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.SpUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import start.Phone;

/**
 * J27: Mine > the avatar: a picture is picked (Android's picker), cropped square (uCrop's screen, which
 * the host can't run: its result is handed back as the system does), compressed by Luban, kept and shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG files
public class J27AvatarTest {
    private final Application app = Phone.app();

    @Test
    public void pickedPictureIsCroppedCompressedKeptAndShown() throws Exception {
        Activity main = openMine();
        tap(main.findViewById(R.id.iv_photo));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_0001.jpg"), 1200, 900);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Phone.idle(1);

        // The crop screen is asked to crop that picture square into its output file; the user crops.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(photo.getAbsolutePath(), ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        File cropped = jpeg(new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()), 500, 500);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped))
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 500).putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 500));

        String kept = waitForIcon();
        File icon = new File(kept);
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Luban"), icon.getParentFile());
        assertTrue(icon.length() > 0 && icon.length() < cropped.length());
        byte[] jpeg = Files.readAllBytes(icon.toPath());
        assertEquals(500, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // The next visit to the Mine tab shows the kept picture.
        tap(main.findViewById(R.id.Tab_Home));
        tap(main.findViewById(R.id.Tab_Mine));
        ImageView avatar = main.findViewById(R.id.iv_photo);
        for (int i = 0; i < 30 && avatar.getDrawable() == null; i++) {
            Thread.sleep(100);
            Phone.idle(0.1);
        }
        assertNotNull(avatar.getDrawable());
    }

    @Test
    public void cancelledPickOrCropKeepsTheAvatar() throws Exception {
        Activity main = openMine();
        tap(main.findViewById(R.id.iv_photo));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Phone.idle(1);

        tap(main.findViewById(R.id.iv_photo));
        File photo = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_0002.jpg"), 800, 600);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Phone.idle(1);
        // The user backs out of the crop screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Phone.idle(1);
        assertEquals("", SpUtil.readString("icon"));
        assertFalse(main.isFinishing());
    }

    private Activity openMine() throws Exception {
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = next(launch());
        tap(main.findViewById(R.id.Tab_Mine));
        return main;
    }

    /** Waits, in real time (Luban compresses on its own thread), for the kept avatar's path. */
    private static String waitForIcon() throws InterruptedException {
        for (int i = 0; i < 50 && SpUtil.readString("icon").isEmpty(); i++) {
            Thread.sleep(100);
            Phone.idle(0.1);
        }
        return SpUtil.readString("icon");
    }

    /** A photo-like JPEG (noise, which compresses poorly) of the given size. */
    private static File jpeg(File f, int w, int h) throws Exception {
        Random r = new Random(w * 31L + h);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | r.nextInt(0x1000000);
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return f;
    }
}
