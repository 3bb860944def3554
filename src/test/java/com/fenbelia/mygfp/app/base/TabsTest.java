/*
 * Robolectric test that logs in against a fresh stub server and checks the bottom bar. Each of its
 * four buttons must leave exactly one matching tab fragment showing. shownTab finds that fragment
 * by tag suffix, so the test does not depend on the tab classes.
 */
package com.fenbelia.mygfp.app.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.fenbelia.mygfp.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The tabs screen: the bottom bar switches between its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theBottomBarSwitchesTheFourTabs() {
        FragmentActivity tabs = (FragmentActivity) AppDriver.logIn("jdupont", "Secret123");
        // After login the dashboard must be the tab shown first.
        assertTrue(AppDriver.idleUntil(() -> "dashboard_tab_screen".equals(shownTab(tabs))));
        // ids and names pair up by index. The order ends on the dashboard, so every click moves
        // away from the tab shown before it.
        int[] ids = {R.id.tab_refund, R.id.tab_pro_finder, R.id.tab_profile, R.id.tab_dashboard};
        String[] names = {"refund_tab_screen", "pro_finder_tab_screen", "profile_tab_screen", "dashboard_tab_screen"};
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            String name = names[i];
            // The lambda needs an effectively final copy of the name, hence the local variable.
            assertTrue(name, AppDriver.idleUntil(() -> name.equals(shownTab(tabs))));
        }
    }

    /** The one tab fragment attached to the container. */
    static String shownTab(Activity activity) {
        // Counts only tab fragments that are attached and have a view. Returns null when none
        // qualifies and "several" when more than one does, so an overlap fails the equality check.
        String shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith("_tab_screen") && !f.isDetached() && f.getView() != null) {
                if (shown != null) {
                    return "several";
                }
                shown = f.getTag();
            }
        }
        return shown;
    }
}
