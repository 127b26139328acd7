package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.sytenia.mactive.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Host stand-in for the parts of a phone that Robolectric leaves out, used by the start and the
 * tests: time passes on the main looper, the services the app starts are created and given their
 * start commands (bound ones are Robolectric's, with -Drobolectric.bindRealServices=true), and the
 * activity the app starts is brought up, as the system does, and its result handed back. The user
 * answers the system's requests (permissions, Bluetooth on), and view animations run as a screen's
 * frames run them. The phone has a BLE radio and plays sounds; its GPS, once on, follows gps.txt,
 * and its gallery offers the pictures in gallery/.
 */
public final class Phone {
    /** The phone's GPS: the place its Geocoder names, then the track its fixes follow. */
    static final File GPS = new File("stubs/host/start/gps.txt");
    /** The phone's gallery: the pictures its image picker offers. */
    static final File GALLERY = new File("stubs/host/start/gallery");
    private static final Map<ComponentName, Service> started = new HashMap<>();
    /** The activities brought up, bottom to top, while not destroyed. */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /** The activities started for a result, with the activity their result goes back to. */
    private static final Map<Activity, Activity> callers = new HashMap<>();
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final List<double[]> track = new ArrayList<>();
    private static String place;
    private static Application owner;
    private static int startId, fixes;
    private static long nextFix = -1;
    /** How the user answers the system's permission and Bluetooth requests; a test may make them deny. */
    public static boolean allows = true;

    private Phone() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // The watch's data file holds today's records up to 13:00: the phone's clock reads 14:xx,
        // whatever the hour here.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", 14 - utcHour)));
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
        if (below != null && askedForResult(intent)) callers.put(top.get(), below.get());
        idle(1);
        return top.get();
    }

    /** Forgets the services and activities of an earlier test's application. */
    private static void fresh() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            started.clear();
            shown.clear();
            callers.clear();
            answered.clear();
            track.clear();
            nextFix = -1;
            allows = true;
            owner = app;
        }
    }

    /**
     * Destroys the activities that finished; when the top one did, the one below comes back, and
     * the one that asked for its result gets it.
     */
    private static void settle() {
        for (int k = shown.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> a = shown.get(k);
            if (!a.get().isFinishing()) continue;
            boolean top = k == shown.size() - 1;
            shown.remove(k);
            if (top) a.pause().stop();
            a.destroy();
            if (top && !shown.isEmpty() && !shown.get(shown.size() - 1).get().isFinishing())
                shown.get(shown.size() - 1).restart();
            Activity caller = callers.remove(a.get());
            if (caller != null && !caller.isFinishing())
                shadowOf(caller).receiveResult(a.get().getIntent(), shadowOf(a.get()).getResultCode(), shadowOf(a.get()).getResultIntent());
            if (top && !shown.isEmpty() && !shown.get(shown.size() - 1).get().isFinishing())
                shown.get(shown.size() - 1).resume();
        }
    }

    /** The top activity shown that has not finished, or null. */
    public static Activity top() {
        for (int k = shown.size() - 1; k >= 0; k--)
            if (!shown.get(k).get().isFinishing()) return shown.get(k).get();
        return null;
    }

    /** Takes the app's request for the result of {@code intent}, if it made one. */
    private static boolean askedForResult(Intent intent) throws ReflectiveOperationException {
        Object in = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        List<?> asked = (List<?>) field(in, "startedActivitiesForResults");
        for (Object r : asked) {
            if (((ShadowActivity.IntentForResult) r).intent.filterEquals(intent)) {
                asked.remove(r);
                return true;
            }
        }
        return false;
    }

    /**
     * The user picks the gallery's picture of that name in the image picker the app opened for a result
     * (ACTION_GET_CONTENT or ACTION_PICK of images), which waits for it; the picture goes back as a file
     * among the phone's pictures.
     */
    public static void pick(String name) throws Exception {
        List<?> asked = (List<?>) field(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "startedActivitiesForResults");
        for (Object r : asked) {
            Intent i = ((ShadowActivity.IntentForResult) r).intent;
            if (!Intent.ACTION_GET_CONTENT.equals(i.getAction()) && !Intent.ACTION_PICK.equals(i.getAction())
                    || !String.valueOf(i.getType()).startsWith("image/")) continue;
            asked.remove(r);
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
            f.getParentFile().mkdirs();
            Files.copy(new File(GALLERY, name).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(top()).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            idle(1);
            return;
        }
        throw new AssertionError("no image picker is open");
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
     * In the app's CalendarView {@code cal}, started for a result, taps the day {@code offset} days
     * from today (paging back a month first if needed); the picked date goes back to its caller.
     */
    public static void pickDay(Activity cal, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
            tap(cal.findViewById(com.sytenia.mactive.R.id.btn_last_month));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        View grid = cal.findViewById(com.sytenia.mactive.R.id.calendar); // a header row, then 6 weeks
        touch(grid, (cell % 7 + 0.5f) * grid.getWidth() / 7, (cell / 7 + 1.5f) * grid.getHeight() / 7);
    }

    /**
     * Lets the given seconds pass, running each service the app starts meanwhile; the user answers
     * the system, the GPS gives its fixes and the screens' animations run.
     */
    public static void idle(double seconds) {
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
            answerSystem();
            settle();
            if (nextFix >= 0 && SystemClock.uptimeMillis() >= nextFix) {
                double[] p = track.get(fixes++ % track.size());
                fix(p[0], p[1]);
                nextFix += 1000;
            }
            frames();
        }
    }

    /** Lets the phone run, in real time, until done (at most 5 s): for work on the app's own threads. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(0.1);
        }
    }

    /** Whether a visible view in v shows this text. */
    public static boolean offers(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (offers(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The user answers the system's permission requests and its request to switch Bluetooth on, as
     * {@link #allows} says; the answer goes back to the activity that asked.
     */
    private static void answerSystem() {
        Application app = RuntimeEnvironment.getApplication();
        for (ActivityController<? extends Activity> c : new ArrayList<>(shown)) {
            Activity a = c.get();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r == null || !answered.add(r)) continue;
            int[] results = new int[r.requestedPermissions.length];
            Arrays.fill(results, allows ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allows) shadowOf(app).grantPermissions(r.requestedPermissions);
            else shadowOf(app).denyPermissions(r.requestedPermissions);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        }
        Activity top = top();
        ShadowActivity.IntentForResult r = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
        if (r != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(r.intent.getAction())) {
            shadowOf(top).getNextStartedActivityForResult();
            if (allows) shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(top).receiveResult(r.intent, allows ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Switches the phone's GPS on: from now on it gives a fix each second of host time, along the
     * track of gps.txt and round it again, and its Geocoder names gps.txt's place.
     */
    public static void gpsOn() throws IOException {
        fresh();
        track.clear();
        for (String l : Files.readAllLines(GPS.toPath())) {
            String[] f = l.trim().split("\\s+");
            if (f[0].equals("place")) place = l.trim().substring(6);
            else if (f[0].matches("-?[0-9.]+")) track.add(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1])});
        }
        fixes = 0;
        nextFix = SystemClock.uptimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The place gps.txt names, where the phone's GPS is on and the position lies within 20 km of its track. */
    static String place(double lat, double lon) {
        float[] metres = new float[1];
        for (double[] p : track) {
            Location.distanceBetween(lat, lon, p[0], p[1], metres);
            if (metres[0] <= 20000) return place;
        }
        return null;
    }

    /** The phone's GPS reports a position, stamped now. */
    public static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /**
     * A frame of each window shown: each view animation in it takes its next step, as drawing the
     * view does, with its callbacks through the main thread's handler.
     */
    private static void frames() {
        List<View> roots = new ArrayList<>();
        for (ActivityController<? extends Activity> c : shown) roots.add(c.get().getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        for (View root : roots) animate(root);
    }

    private static void animate(View v) {
        Animation a = v.getAnimation();
        if (a != null) {
            if (!a.isInitialized()) {
                View parent = v.getParent() instanceof View ? (View) v.getParent() : v;
                a.initialize(v.getWidth(), v.getHeight(), parent.getWidth(), parent.getHeight());
                try {
                    Method handler = Animation.class.getDeclaredMethod("setListenerHandler", Handler.class);
                    handler.setAccessible(true);
                    handler.invoke(a, new Handler(Looper.getMainLooper()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) animate(((ViewGroup) v).getChildAt(i));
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
