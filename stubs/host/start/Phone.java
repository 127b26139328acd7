package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-in for the parts of a phone that Robolectric leaves out, used by the start and the
 * tests: time passes on the main looper, the services the app starts are created and given their
 * start commands (bound ones are Robolectric's, with -Drobolectric.bindRealServices=true), and the
 * activity the app starts is brought up, as the system does. The phone has a BLE radio.
 */
public final class Phone {
    private static final Map<ComponentName, Service> started = new HashMap<>();
    private static Application owner;
    private static int startId;

    private Phone() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return app;
    }

    /** Starts the program from its launcher, as a phone's home screen does. */
    public static Activity launch() throws Exception {
        Application app = app();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates the activity an intent names, as the system does, and lets its first posts run. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle(1);
        return a;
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

    /** Lets the given seconds pass, running each service the app starts meanwhile. */
    public static void idle(double seconds) {
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runStartedServices();
        }
    }

    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            started.clear();
            owner = app;
        }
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
