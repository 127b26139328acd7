package com.sytenia.mactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.launch;
import static start.Phone.next;
import static start.Phone.until;
import static start.Phone.tap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.sytenia.mactive.utils.SharedPreferenceUtil;
import com.sytenia.mactive.utils.SpUtil;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.Phone;

/** J27: Mine > the avatar: a picture is picked in the gallery, cropped square on uCrop's screen, compressed by Luban, kept and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG files
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: uCrop loads the picture whole
public class J27AvatarTest {
    private final Application app = Phone.app();

    @Test
    public void pickedPictureIsCroppedCompressedKeptAndShown() throws Exception {
        Activity main = openMine();
        tap(main.findViewById(R.id.iv_photo));
        Phone.pick("grain.png"); // 800x600, fine blue and orange grain

        // uCrop's screen shows the picture in a square frame; the user crops.
        Activity crop = next(main);
        assertTrue(crop instanceof UCropActivity);
        until(() -> ((GestureCropImageView) crop.findViewById(R.id.image_view_crop)).getDrawable() != null);
        tap(crop.findViewById(R.id.menu_crop));
        String kept = waitForIcon();

        // The cropped square is kept compressed, in Luban's folder.
        File[] cropped = new File(app.getExternalFilesDir(null), "tjd_lefun/image").listFiles();
        assertEquals(1, cropped.length);
        File icon = new File(kept);
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Luban"), icon.getParentFile());
        assertTrue(icon.length() > 0 && icon.length() < cropped[0].length());
        byte[] jpeg = Files.readAllBytes(icon.toPath());
        Bitmap avatar = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(500, avatar.getWidth());
        assertEquals(500, avatar.getHeight());
        assertTrue(grain(avatar));

        // The next visit to the Mine tab shows the kept picture.
        tap(main.findViewById(R.id.Tab_Home));
        tap(main.findViewById(R.id.Tab_Mine));
        ImageView shown = main.findViewById(R.id.iv_photo);
        until(() -> grain(shown));
        assertTrue(grain(shown));
    }

    @Test
    public void cancelledPickOrCropKeepsTheAvatar() throws Exception {
        Activity main = openMine();
        tap(main.findViewById(R.id.iv_photo));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Phone.idle(1);

        // The user backs out of the crop screen.
        tap(main.findViewById(R.id.iv_photo));
        Phone.pick("disc.png");
        Activity crop = next(main);
        crop.onBackPressed();
        Phone.idle(1);
        assertTrue(crop.isDestroyed());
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

    /** Waits, in real time (uCrop and Luban work on their own threads), for the kept avatar's path. */
    private static String waitForIcon() throws InterruptedException {
        until(() -> !SpUtil.readString("icon").isEmpty());
        return SpUtil.readString("icon");
    }

    /** Whether the picture shows the blue and the orange of grain.png. */
    private static boolean grain(Bitmap b) {
        return near(b, 0xFF1E4FA0) && near(b, 0xFFF0A030);
    }

    private static boolean grain(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && grain(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** Whether some pixel of the picture is near this colour. */
    private static boolean near(Bitmap b, int colour) {
        for (int y = 0; y < b.getHeight(); y += 7)
            for (int x = 0; x < b.getWidth(); x += 7) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 30) return true;
            }
        return false;
    }
}
