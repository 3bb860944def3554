package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app under Robolectric the way a person would, for the start command (AppStart) and the tests:
 * starts activities from their intents, lets the main looper and the app's background calls run, and reads
 * what a screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Points the app's API at the stand-in server; must run before the app builds its graph. */
    public static void useServer(StubServer server) {
        System.setProperty("mygfp.api.url", server.url());
        forgetFileProviderRoots();
        stubdevice.Device.install();
    }

    /**
     * FileProvider keeps its roots in a static cache, which on a device lives as long as the app's files;
     * under Robolectric each test has a new files folder, so the cache is emptied for each one.
     */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, giving background calls up to ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the app's HTTP client has had no call under way for a few turns, as when a
     * person comes back to the app after the earlier screens' calls have ended.
     */
    public static boolean idleUntilNetworkQuiet() {
        okhttp3.Dispatcher calls = ((com.github.salomonbrys.kodein.KodeinAwareBase) RuntimeEnvironment.getApplication())
            .getKodein().Instance(new com.github.salomonbrys.kodein.ClassTypeToken<>(okhttp3.OkHttpClient.class), null)
            .dispatcher();
        int[] quietTurns = {0};
        return idleUntil(() -> (quietTurns[0] = calls.runningCallsCount() == 0 ? quietTurns[0] + 1 : 0) >= 3);
    }

    /** The screen start(Intent) started last. */
    private static ActivityController<? extends Activity> lastStarted;

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            lastStarted = Robolectric.buildActivity(type, intent).setup();
            return lastStarted.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(intent.toString(), e);
        }
    }

    /** The screen start(Intent) started last, rebuilt as the system rebuilds it on rotation. */
    public static Activity recreate() {
        return lastStarted.recreate().get();
    }

    /** The next activity the app asked to start, waiting for it; null when none came. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs in through the app's own screens: the launcher, then the login form with these credentials.
     * Returns the screen the app opens next (the tabs screen when the server accepts them).
     */
    public static Activity logIn(String login, String password) {
        return logIn(login, password, false);
    }

    /** Logs in as logIn does, with the form's fingerprint switch turned on first when asked. */
    public static Activity logIn(String login, String password, boolean fingerprint) {
        start(launcherClass());
        Activity loginScreen = start(nextStarted());
        if (fingerprint) {
            loginScreen.findViewById(id(loginScreen, "switch_fingerprint")).performClick();
        }
        submitLogin(loginScreen, login, password);
        Intent next = nextStarted();
        if (next != null) {
            lastStarted.pause(); // the login screen finishes itself: the system pauses it before the next screen starts
        }
        return next == null ? null : start(next);
    }

    /** Types the credentials into the login form and sends it. */
    public static void submitLogin(Activity loginScreen, String login, String password) {
        setText(loginScreen, "login_identifier", login);
        setText(loginScreen, "login_password", password);
        loginScreen.findViewById(id(loginScreen, "login_connection")).performClick();
    }

    private static Class<? extends Activity> launcherClass() {
        try {
            return Class.forName("com.fenbelia.mygfp.app.launch.LaunchActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    public static void setText(Activity screen, String viewId, String text) {
        ((TextView) screen.findViewById(id(screen, viewId))).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a screen shows, one per line. */
    public static String visibleText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
