package com.fenbelia.mygfp.app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.AppDriver;

/** The deposit tests' way through the app: a stack of screens as the system keeps it, rows, dialogs, picked files. */
public final class DepositScreens {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Logs in through the login screen; returns the tabs screen. */
    public static Activity logIn(String login) {
        Activity tabs = AppDriver.logIn(login, "Secret123");
        assertEquals("BottomNavigationActivity", tabs == null ? null : tabs.getClass().getSimpleName());
        return tabs;
    }

    /** Starts a screen from its intent over the current one, which pauses. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        AppDriver.idleUntil(() -> true);
        return stack.peek().get();
    }

    /** Opens the next screen the app starts (system pickers, answered already, are passed over). */
    public Activity follow() throws Exception {
        Intent next;
        do next = AppDriver.nextStarted(); while (next != null && next.getComponent() == null);
        assertNotNull("no screen started", next);
        return open(next);
    }

    /** The top screen has finished: it goes and the one below resumes. */
    public Activity back() {
        stack.pop().pause().stop().destroy();
        stack.peek().resume();
        AppDriver.idleUntil(() -> true);
        return stack.peek().get();
    }

    public static String text(Activity a) {
        return AppDriver.visibleText(a.getWindow().getDecorView());
    }

    /** Clicks the view showing this text (or its clickable parent), waiting for it. */
    public static void click(Activity a, String text) {
        View[] found = new View[1];
        AppDriver.idleUntil(() -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        assertNotNull(text + " not shown in " + text(a), found[0]);
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.idleUntil(() -> true);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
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

    /** Adds a file on the attached files screen: chooser item, then the system picker's answer. */
    public static void attach(Activity files, int item, Uri uri, int count) {
        clickView(files, R.id.add_file);
        pickItem(item);
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        RecyclerView list = files.findViewById(R.id.recyclerViewFiles);
        AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    public static void validate(Activity a) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_validate, 0);
        AppDriver.idleUntil(() -> true);
    }

    /** A private field (a screen's view model). */
    public static Object field(Class<?> type, Object owner, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PNG in the app's cache, as a picker hands it over (content uri). */
    public static Uri image() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2040c0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return file("ordonnance.png", png.toByteArray());
    }

    /** A one-page PDF. */
    public static Uri pdf() throws Exception {
        return file("facture.pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes("US-ASCII"));
    }

    public static Uri file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        AppDriver.forgetFileProviderRoots();
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.fenbelia.mygfp.fileprovider", file);
    }
}
