package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import watch.Watch;

/**
 * The program's start in its host, Robolectric: Robolectric creates the manifest's Application,
 * then the launcher activity is started as a phone's launcher would, and each activity the app
 * starts is brought up in turn. Each screen shown is written to target/screens/ as a PNG and its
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
        Application app = RuntimeEnvironment.getApplication();
        Watch.attach(app); // the watch lies beside the phone, advertising
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = open(launch);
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

    /** Starts an activity from an intent, as the system does, and lets its first posts run. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        return follow(a);
    }

    /** Lets time pass, then brings up the activity the app started, if any. */
    private Activity follow(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf((Application) a.getApplicationContext()).getNextStartedActivity();
        if (next == null) next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? a : open(next);
    }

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

    private void show(Activity a) throws Exception {
        View root = windowRoot(a);
        System.out.println("== screen " + (++shot) + ": " + a.getClass().getName()
                + (root == a.getWindow().getDecorView() ? "" : " (dialog shown)"));
        texts(root);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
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
