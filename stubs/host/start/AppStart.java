package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import servers.Servers;
import watch.Watch;

/**
 * The program's start in its host, Robolectric: Robolectric creates the manifest's Application,
 * then the launcher activity is started as a phone's launcher would, and each activity the app
 * starts is brought up in turn (start.Phone stands in for the rest of the phone). Each screen shown is written to target/screens/ as a PNG and its
 * visible texts are printed. -Dtaps="A,B" taps, in order, the visible views showing those texts,
 * as a user would. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = Phone.app();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // the phone's Bluetooth is on
        Watch.attach(app); // the watch lies beside the phone, advertising
        Servers.start(); // the servers the app talks to
        Activity top = follow(Phone.launch());
        show(top);
        for (String text : System.getProperty("taps", "").split(",")) {
            if (text.isEmpty()) continue;
            View v = find(windowRoot(top), text);
            if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
            System.out.println("tap: " + text);
            v.performClick();
            top = follow(top);
            show(top);
        }
    }

    /** Lets time pass, then follows each activity the app starts. */
    private static Activity follow(Activity a) throws Exception {
        for (Activity n = Phone.next(a); n != null; n = Phone.next(a)) a = n;
        return a;
    }

    /** The window a tap reaches: the top dialog shown, else the activity. */
    private static View windowRoot(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Prints the screen's texts and writes it as a PNG: the activity, with its dialogs drawn over it. */
    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== screen " + (++shot) + ": " + a.getClass().getName());
        texts(root);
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
