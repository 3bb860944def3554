package com.fenbelia.mygfp.app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import com.fenbelia.mygfp.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.AppDriver;

/** The deposit tests' way through the app: logging in, a stack of screens as the system keeps it, rows, dialogs, files. */
public final class DepositScreens {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Logs in through the app's login screen; returns the tabs screen it opens. */
    public static Activity logIn(String login) {
        Activity tabs = AppDriver.logIn(login, "Secret123");
        assertEquals("BottomNavigationActivity", tabs == null ? null : tabs.getClass().getSimpleName());
        return tabs;
    }

    /** Starts a screen from its intent on top of the current one (which is paused, as the system does). */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        assertNotNull("no screen started", intent);
        if (!stack.isEmpty()) stack.peek().pause();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        AppDriver.idleUntil(() -> true);
        return stack.peek().get();
    }

    /** Opens the screen the app starts next. */
    public Activity follow() {
        Intent next;
        do next = AppDriver.nextStarted(); while (next != null && next.getComponent() == null); // system pickers answered already
        return open(next);
    }

    /** The top screen has finished: it goes and the one below resumes. */
    public Activity back() {
        stack.pop().pause().stop().destroy();
        stack.peek().resume();
        AppDriver.idleUntil(() -> true);
        return stack.peek().get();
    }

    public static String text(View view) {
        return AppDriver.visibleText(view);
    }

    public static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Clicks the clickable view that holds this text, waiting for it to show. */
    public static void click(Activity a, String text) {
        View[] found = new View[1];
        AppDriver.idleUntil(() -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        assertNotNull(text + " not shown in " + text(a), found[0]);
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.idleUntil(() -> true);
    }

    /** A private field of a screen (its view model). */
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    public static void clickView(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idleUntil(() -> true);
    }

    /** Picks an item of the list dialog shown last. */
    public static void pickItem(int index) {
        ListView list = ((androidx.appcompat.app.AlertDialog) AppDriver.latestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        AppDriver.idleUntil(() -> true);
    }

    /** Adds a file on the attached files screen through its chooser dialog and the system picker's answer. */
    public static void attach(Activity files, int item, Uri uri, int count) {
        clickView(files, R.id.add_file);
        pickItem(item);
        Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        RecyclerView list = files.findViewById(R.id.recyclerViewFiles);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    public static void validate(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_validate, 0);
        AppDriver.idleUntil(() -> true);
    }

    /** A small image and a one-page PDF in the app's cache, as a picker hands them over (content uris). */
    public static Uri image() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context().getCacheDir(), "ordonnance.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri(file);
    }

    public static Uri pdf() throws IOException {
        File file = new File(context().getCacheDir(), "facture.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
        }
        return uri(file);
    }

    private static Uri uri(File file) {
        try { // FileProvider keeps the roots of the first test's data folder in a static cache
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return FileProvider.getUriForFile(context(), "com.fenbelia.mygfp.fileprovider", file);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
