package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in for the parts of a phone that Robolectric leaves out, used by the start and the
 * tests: time passes on the main looper, the services the app starts are created and given their
 * start commands (bound ones are Robolectric's, with -Drobolectric.bindRealServices=true), and the
 * activity the app starts is brought up, as the system does. The phone has a BLE radio and plays sounds.
 */
public final class Phone {
    private static final Map<ComponentName, Service> started = new HashMap<>();
    /** The activities brought up, bottom to top, while not destroyed. */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private static Application owner;
    private static int startId;

    private Phone() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo()); // it plays any sound file
        return app;
    }

    /** Starts the program from its launcher, as a phone's home screen does. */
    public static Activity launch() throws Exception {
        Application app = app();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the program as a returning user does: privacy accepted, permissions given, Bluetooth on
     * and the watch bound earlier (saved as SearchActivity saves it), so the app reconnects to it
     * through its own saved-watch path. Returns the main screen once the link is up.
     */
    public static Activity launchWithWatch(BluetoothDevice watch) throws Exception {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SharedPreferenceUtil.getInstance(app).setPrivacyEnable(true);
        DevBt_Mgr.SaveConnectedAddr(watch.getAddress());
        DevBt_Mgr.SaveConnectedName(watch.getName());
        DevBt_Mgr.BT_STN.Reset(); // a new process has no link yet (the SDK's statics outlive a test)
        app.onCreate(); // the program starts with the watch saved
        Activity main = next(launch());
        idle(5);
        return main;
    }

    /**
     * Creates the activity an intent names, as the system does: the one it covers is paused and
     * stopped (and resumed again once the new one finishes); then its first posts run.
     */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        fresh();
        ActivityController<? extends Activity> below = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> top = Robolectric.buildActivity(c, intent).setup();
        if (below != null) below.stop();
        shown.add(top);
        idle(1);
        return top.get();
    }

    /** Forgets the services and activities of an earlier test's application. */
    private static void fresh() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            started.clear();
            shown.clear();
            owner = app;
        }
    }

    /** Destroys the activities that finished; when the top one did, the one below comes back. */
    private static void settle() {
        for (int k = shown.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> a = shown.get(k);
            if (!a.get().isFinishing()) continue;
            boolean top = k == shown.size() - 1;
            shown.remove(k);
            if (top) a.pause().stop();
            a.destroy();
            if (top && !shown.isEmpty() && !shown.get(shown.size() - 1).get().isFinishing())
                shown.get(shown.size() - 1).restart().resume();
        }
    }

    /** Lets time pass, then opens the activity the app started from {@code from}, or returns null. */
    public static Activity next(Activity from) throws Exception {
        idle(3);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) i = shadowOf(from).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : open(i);
    }

    public static void tap(View v) {
        v.performClick();
        idle(1);
    }

    /** A finger tap at (x, y) inside the view, for views that read the touch point. */
    public static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /**
     * In the app's CalendarView {@code cal}, started for a result by {@code caller}, taps the day
     * {@code offset} days from today (paging back a month first if needed); the picked date goes back to caller.
     */
    public static void pickDay(Activity caller, Activity cal, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
            tap(cal.findViewById(com.sytenia.mactive.R.id.btn_last_month));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        View grid = cal.findViewById(com.sytenia.mactive.R.id.calendar); // a header row, then 6 weeks
        touch(grid, (cell % 7 + 0.5f) * grid.getWidth() / 7, (cell / 7 + 1.5f) * grid.getHeight() / 7);
        result(caller, cal);
    }

    /** Hands the result of {@code done}, finished, back to {@code caller}, which started it for a result. */
    public static void result(Activity caller, Activity done) {
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(r.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle(1);
    }

    /** Lets the given seconds pass, running each service the app starts meanwhile. */
    public static void idle(double seconds) {
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
            settle();
        }
    }

    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        fresh();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            ComponentName c = i.getComponent();
            if (c == null || !app.getPackageName().equals(c.getPackageName())) continue;
            Service s = bound(c);
            if (s == null) s = started.get(c);
            if (s == null) {
                try {
                    s = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), i).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                started.put(c, s);
            }
            s.onStartCommand(i, 0, ++startId);
        }
    }

    /** The instance Robolectric created for a bound service, if it is bound. */
    private static Service bound(ComponentName c) {
        try {
            Instrumentation in = InstrumentationRegistry.getInstrumentation();
            Object shadow = Shadow.extract(in);
            Object real = field(shadow, "realBoundServices");
            Object record = ((Map<?, ?>) field(real, "records")).get(c);
            return record == null ? null : (Service) field(record, "service");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
