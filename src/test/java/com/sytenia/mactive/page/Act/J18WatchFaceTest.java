package com.sytenia.mactive.page.Act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Phone.idle;
import static start.Phone.next;
import static start.Phone.until;
import static start.Phone.tap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalia.watch.permissions.PermissionGroup;
import com.sytenia.mactive.R;
import com.sytenia.mactive.ctrls.Constants;
import com.sytenia.views.VwDialogDial;
import com.sytenia.views.VwDialogWallpaper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servers.Servers;
import start.Phone;
import watch.Watch;

/** J18: Device tab > watch faces: a face from the catalogue, an own picture and the layout options reach the watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures, cropped and coded
public class J18WatchFaceTest {
    private final Application app = Phone.app();

    @Test
    public void faceFromCatalogueOwnPictureAndLayoutReachTheWatch() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        shadowOf(app).grantPermissions(PermissionGroup.FILE_PERMISSIONS);
        tap(main.findViewById(R.id.Tab_Device));
        tap(main.findViewById(R.id.rl_wall_push));
        WallDialActivity wall = (WallDialActivity) next(main);

        // The catalogue page, loaded with the app's form, lists the faces for this watch; a tap on
        // the first one calls the app's bridge, as the page's script does in the WebView.
        String[] face = firstFace(post(Constants.USER_DIAL_PUSH2, wall.postData));
        assertEquals("dial/files/arc-blue.bin", face[0]);
        WallDialActivity.webAppInterface bridge = (WallDialActivity.webAppInterface)
                shadowOf((WebView) wall.findViewById(R.id.webview_push)).getJavascriptInterface("Android");
        bridge.JSTest(face[0], face[1], face[2], face[3]);
        until(() -> ShadowDialog.getLatestDialog() instanceof VwDialogDial);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("2.93KB", text(confirm, R.id.tv_size_push));
        assertEquals(face[3], text(confirm, R.id.tv_count_push));
        tap(confirm.findViewById(R.id.customProgress));
        idle(12);
        assertFalse(confirm.isShowing());
        byte[] dial = Files.readAllBytes(new File(Servers.DATA, "dial/arc-blue.bin").toPath());
        assertArrayEquals(dial, Arrays.copyOf(watch.getDial(), dial.length));
        // A face that fills its last frame (13 x 172 bytes at the watch's MTU of 180) arrives at its own size.
        bridge.JSTest("dial/files/bars-grey.bin", "dial/files/bars-grey.png", "2236", "40");
        until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof VwDialogDial);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.customProgress));
        idle(12);
        assertArrayEquals(Files.readAllBytes(new File(Servers.DATA, "dial/bars-grey.bin").toPath()), watch.getDial());

        // An own picture: picked in the gallery, cut by uCrop to the watch's 240x280, pushed.
        tap(wall.findViewById(R.id.tv_dial_customize));
        tap(wall.findViewById(R.id.btn_select));
        Phone.pick("disc.png"); // 360x480: a red disc on yellow
        Activity crop = cropScreen(wall);
        Uri cut = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        tap(crop.findViewById(R.id.menu_crop));
        until(() -> ShadowDialog.getLatestDialog() instanceof VwDialogWallpaper);
        Dialog wallpaper = ShadowDialog.getLatestDialog();
        tap(wallpaper.findViewById(R.id.customProgress));
        idle(12);
        Bitmap got = BitmapFactory.decodeByteArray(watch.getWallpaper(), 0, watch.getWallpaper().length);
        assertEquals(240, got.getWidth());
        assertEquals(280, got.getHeight());
        assertTrue(near(got.getPixel(120, 140), 0xFFD0202A) && near(got.getPixel(5, 5), 0xFFF5D90A));
        assertEquals(cut.getPath(), app.getSharedPreferences("SharedPreferenceUtil", Context.MODE_PRIVATE).getString("DialBg_Image", null));

        // Layout: time at the bottom, heart rate above it, orange text; each choice is sent at once.
        tap(wall.findViewById(R.id.rl_time_position));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_time_bottom));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_b));
        tap(wall.findViewById(R.id.rl_time_above));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_time_heart));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_b));
        tap(wall.findViewById(R.id.rbtn_push3));
        assertArrayEquals(new byte[]{1, 3, 1, 3, 0, 1}, watch.getDialSettings());
        assertEquals(app.getString(R.string.strId_below), text(wall, R.id.tv_time_position));
        assertEquals(app.getString(R.string.strId_heartrate), text(wall, R.id.tv_time_above));
    }

    @Test
    public void missingFaceLargePictureOrNoLinkSendNothing() throws Exception {
        Servers.start();
        Watch watch = Watch.attach(app);
        Activity main = Phone.launchWithWatch(watch.getDevice());
        shadowOf(app).grantPermissions(PermissionGroup.FILE_PERMISSIONS);
        tap(main.findViewById(R.id.Tab_Device));
        tap(main.findViewById(R.id.rl_wall_push));
        WallDialActivity wall = (WallDialActivity) next(main);
        WallDialActivity.webAppInterface bridge = (WallDialActivity.webAppInterface)
                shadowOf((WebView) wall.findViewById(R.id.webview_push)).getJavascriptInterface("Android");

        // A face the server no longer has: no confirmation, nothing sent.
        bridge.JSTest("dial/files/withdrawn.bin", "dial/files/withdrawn.png", "2048", "9");
        until(() -> false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VwDialogDial);
        assertNull(watch.getDial());

        // A detailed picture is too large for the watch, even cut to its size.
        tap(wall.findViewById(R.id.btn_select));
        Phone.pick("grain.png"); // fine blue and orange grain
        tap(cropScreen(wall).findViewById(R.id.menu_crop));
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.tips_watch_no_cap), toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VwDialogWallpaper);

        // The link ends: a face tapped in the page is not fetched, and the Device tab hides the item.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(2);
        bridge.JSTest("dial/files/arc-blue.bin", "dial/files/arc-blue.png", "3000", "1520");
        assertEquals(app.getString(R.string.strId_not_conn), toast());
        until(() -> false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof VwDialogDial);
        wall.finish();
        idle(1);
        assertEquals(View.GONE, main.findViewById(R.id.rl_wall_push).getVisibility());
    }

    @Test
    public void watchWithoutFacesHasNoFaceItem() throws Exception {
        Watch watch = Watch.attach(app);
        watch.setCapabilities("_GHPOETFM");
        Activity main = Phone.launchWithWatch(watch.getDevice());
        tap(main.findViewById(R.id.Tab_Device));
        assertEquals(View.GONE, main.findViewById(R.id.rl_wall_push).getVisibility());
    }

    /** uCrop's screen, once it shows the picked picture. */
    private static Activity cropScreen(Activity wall) throws Exception {
        Activity crop = next(wall);
        assertTrue(crop instanceof UCropActivity);
        until(() -> ((GestureCropImageView) crop.findViewById(R.id.image_view_crop)).getDrawable() != null);
        return crop;
    }

    private static boolean near(int pixel, int colour) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30;
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv)).getText().toString();
    }

    /** The page a WebView shows for a form POST. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The arguments of the page's first bridge call. */
    private static String[] firstFace(String page) {
        Matcher m = Pattern.compile("Android\\.JSTest\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(page);
        assertTrue(page, m.find());
        return new String[]{m.group(1), m.group(2), m.group(3), m.group(4)};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
