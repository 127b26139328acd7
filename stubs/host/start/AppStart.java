package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;


import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;
import watch.Watch;

/**
 * The program's start in its host, Robolectric: Robolectric creates the manifest's Application,
 * then the launcher activity is started as a phone's launcher would, and each activity the app
 * starts is brought up in turn (start.Phone stands in for the rest of the phone). Each screen shown is written to target/screens/ as a PNG and its
 * visible texts are printed. -Dtaps="A,B" taps, in order, the visible views showing those texts,
 * as a user would; "id:name" taps the view of that id, "wait:N" lets N seconds pass,
 * "gallery:name" picks that picture in the phone's gallery and "watch:findPhone",
 * "watch:stopFindPhone", "watch:cameraOpen", "watch:shutter" and "watch:cameraExit" press the
 * watch's buttons. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shot;
    private Toast toast;
    private String shows;
    private int photos;

    @Test
    public void start() throws Exception {
        Application app = Phone.app();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the phone's Bluetooth is on
        Phone.gpsOn(); // the phone knows where it is
        Watch watch = Watch.attach(app); // the watch lies beside the phone, advertising
        Servers.start(); // the servers the app talks to
        Activity top = follow(Phone.launch());
        show(top, watch);
        for (String word : System.getProperty("taps", "").split(",")) {
            if (word.isEmpty()) continue;
            System.out.println("tap: " + word);
            if (word.startsWith("wait:")) {
                pass(Double.parseDouble(word.substring(5)));
            } else if (word.startsWith("watch:")) {
                press(watch, word.substring(6));
            } else if (word.startsWith("gallery:")) {
                Phone.pick(word.substring(8));
            } else {
                View v = find(windowRoot(top), word);
                if (v == null) throw new AssertionError("nothing shows \"" + word + "\"");
                tap(v);
            }
            top = follow(top);
            show(top, watch);
        }
    }

    /** Lets time pass, then follows each activity the app starts; returns the top one shown. */
    private static Activity follow(Activity last) throws Exception {
        while (Phone.next(Phone.top() != null ? Phone.top() : last) != null) ;
        return Phone.top() != null ? Phone.top() : last;
    }

    /** The user waits: the seconds pass on the phone's clock and the wall clock alike. */
    private static void pass(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            Phone.idle(0.1);
        }
    }

    private static void press(Watch watch, String button) {
        switch (button) {
            case "findPhone": watch.findPhone(true); break;
            case "stopFindPhone": watch.findPhone(false); break;
            case "cameraOpen": watch.cameraOpen(); break;
            case "shutter": watch.cameraShutter(); break;
            case "cameraExit": watch.cameraExit(); break;
            default: throw new AssertionError("the watch has no button \"" + button + "\"");
        }
    }

    /** A finger's tap on v: its nearest clickable view takes it, or the list whose row it lies in. */
    private static void tap(View v) {
        View row = v;
        while (!v.isClickable() && !(v instanceof AdapterView) && v.getParent() instanceof View) {
            row = v;
            v = (View) v.getParent();
        }
        if (v instanceof AdapterView && v != row) {
            AdapterView<?> list = (AdapterView<?>) v;
            int at = list.getPositionForView(row);
            list.performItemClick(row, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
    }

    /** The window a tap reaches: the top dialog still showing, else the activity. */
    private static View windowRoot(Activity a) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
        return a.getWindow().getDecorView();
    }

    /** The visible view showing the text (a drawn label by its description), or of the id "id:name". */
    private static View find(View v, String word) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && word.contentEquals(((TextView) v).getText()) || word.equals(String.valueOf(v.getContentDescription()))) return v;
        if (word.startsWith("id:") && v.getId() == v.getResources().getIdentifier(word.substring(3), "id", v.getContext().getPackageName())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), word);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Prints the screen's texts, a new toast, whether the phone rings, its photos and what the watch shows anew (its
     * wallpaper's size and centre colour among it), and
     * writes the screen as a PNG: the activity, with its dialogs drawn over it.
     */
    private void show(Activity a, Watch watch) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + (++shot) + ": " + a.getClass().getName());
        texts(root);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != this.toast && toast.getView() != null) {
            System.out.println("   toast:");
            texts(toast.getView());
        }
        this.toast = toast;
        if (shadowOf(a.getSystemService(Vibrator.class)).isVibrating()) System.out.println("   phone: ringing");
        String[] photos = new File(a.getExternalFilesDir(null), "image").list();
        if (photos != null && photos.length != this.photos) System.out.println("   phone: photos taken: " + photos.length);
        this.photos = photos == null ? 0 : photos.length;
        String shows = (watch.isConnected() ? "connected" : "not connected") + (watch.getWeather() == null ? "" : ", weather " + watch.getWeather());
        byte[] wall = watch.getWallpaper();
        if (wall != null) {
            Bitmap b = BitmapFactory.decodeByteArray(wall, 0, wall.length);
            shows += String.format(", wallpaper %dx%d, centre #%06X", b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF);
        }
        if (!shows.equals(this.shows)) System.out.println("   watch: " + shows);
        this.shows = shows;
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            View w = d.getWindow().getDecorView();
            System.out.println("   dialog:");
            texts(w);
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((bmp.getWidth() - w.getWidth()) / 2f, (bmp.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screens/screen" + shot + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   png: " + out.getAbsolutePath());
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
