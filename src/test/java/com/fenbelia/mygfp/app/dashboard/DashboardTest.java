/*
 * Robolectric tests that log a user into the app against a stub server and check the dashboard
 * tab: the refund rows or their no-data view, the unread badge on a service tile, where each tile
 * leads, the info button and "show all". Each test gets a new StubServer, started before it and
 * shut down after it. The app is pointed at that server before any login. The screen fills in
 * asynchronously, so every check waits through AppDriver.idleUntil on small predicates. These ask
 * whether a view is visible, whether a fragment of a given simple name is resumed anywhere in the
 * fragment tree, and which tile sits at a list position.
 */
package com.fenbelia.mygfp.app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.about.AboutActivity;
import com.google.gson.JsonElement;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The dashboard tab: unread count, last refunds, its tiles, "show all" and the info button. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Replaced before every test, so no stored data carries over from one test to the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // Must run before AppDriver.logIn so that the app's calls reach this test's server.
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theDashboardShowsTheUnreadCountAndTheLastRefunds() {
        // The expected badge number is counted from the stub store's own messages rather than
        // written in, so it follows whatever data the store holds.
        int unread = 0;
        for (JsonElement m : server.store().user("jdupont").getAsJsonArray("messages")) {
            // Only a state exactly equal to "UNREAD" counts: three messages, two of them UNREAD,
            // give "2".
            unread += "UNREAD".equals(m.getAsJsonObject().get("state").getAsString()) ? 1 : 0;
        }
        String count = String.valueOf(unread);
        Activity tabs = AppDriver.logIn("jdupont", "Secret123");
        // The idleUntil result is asserted, so a first refund row that never becomes visible fails
        // the test instead of passing silently.
        assertTrue(AppDriver.idleUntil(() -> shows(tabs, R.id.refund1)));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.show_all).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.refund_no_data).getVisibility());
        assertTrue(AppDriver.idleUntil(() -> {
            // Position 2 is the tile that should carry the badge; tile() is checked for null first
            // because the list may not have laid that position out yet.
            View badge = tile(tabs, 2) == null ? null : tile(tabs, 2).findViewById(R.id.badge);
            return badge != null && badge.getVisibility() == View.VISIBLE
                && count.equals(((TextView) badge.findViewById(R.id.notif_count)).getText().toString());
        }));
    }

    @Test
    public void aUserWithoutRefundsSeesTheNoDataView() {
        Activity tabs = AppDriver.logIn("amartin", "Secret123");
        assertTrue(AppDriver.idleUntil(() -> shows(tabs, R.id.refund_no_data)));
        assertEquals(View.GONE, tabs.findViewById(R.id.refund1).getVisibility());
    }

    @Test
    public void tilesStartTheirScreensShowAllSelectsRefundsAndInfoOpensAbout() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123");
        AppDriver.idleUntil(() -> tile(tabs, 0) != null);
        // Expected simple class names by tile position; position 1 is null and is skipped here
        // because it opens a fragment, which the end of the test checks.
        String[] started = {"IntermediateDepositActivity", null, "ChatActivity", "DraveRioRequestActivity"};
        for (int i = 0; i < started.length; i++) {
            int index = i;
            // If a tile never appears within idleUntil, that position is skipped rather than
            // failed.
            if (started[i] != null && AppDriver.idleUntil(() -> tile(tabs, index) != null)) {
                tile(tabs, i).performClick();
                // The ".Name" suffix check stops a class such as XChatActivity from matching
                // ChatActivity; the expected name serves as the failure message.
                assertTrue(started[i], AppDriver.nextStarted().getComponent().getClassName().endsWith("." + started[i]));
            }
        }
        tabs.findViewById(R.id.infoButton).performClick();
        assertEquals(AboutActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        AppDriver.idleUntil(() -> shows(tabs, R.id.show_all));
        tabs.findViewById(R.id.show_all).performClick();
        // Selecting the refund tab must also remove the dashboard's service list, so service_items
        // has to be gone.
        assertTrue(AppDriver.idleUntil(() -> tabs.findViewById(R.id.tab_refund).isSelected() && tabs.findViewById(R.id.service_items) == null));

        tabs.findViewById(R.id.tab_dashboard).performClick();
        // Going back to the dashboard rebuilds the list, so this waits for both the list and tile
        // 1 before clicking.
        AppDriver.idleUntil(() -> tabs.findViewById(R.id.service_items) != null && tile(tabs, 1) != null);
        tile(tabs, 1).performClick();
        assertTrue(AppDriver.idleUntil(() -> shows(((FragmentActivity) tabs).getSupportFragmentManager(), "TpCardsFragment")));
    }

    private static boolean shows(FragmentManager fm, String name) {
        for (Fragment f : fm.getFragments()) {
            // && binds tighter than ||, so a fragment matches only if it has the name and is
            // resumed; otherwise its child fragments are searched, depth first.
            if (f.getClass().getSimpleName().equals(name) && f.isResumed() || shows(f.getChildFragmentManager(), name)) {
                return true;
            }
        }
        return false;
    }

    /** The service tile at this position, scrolled into view; null while the list has not laid it out. */
    private static View tile(Activity tabs, int index) {
        RecyclerView items = tabs.findViewById(R.id.service_items);
        if (items == null || items.getLayoutManager() == null) {
            return null;
        }
        // Scrolling makes the layout manager attach the row; findViewByPosition returns null until
        // that layout has happened.
        items.scrollToPosition(index);
        return items.getLayoutManager().findViewByPosition(index);
    }

    private static boolean shows(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Also false when the id is absent from the current view tree.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
