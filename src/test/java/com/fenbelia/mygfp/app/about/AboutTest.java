/*
 * Robolectric tests of the About screen against a fresh stub server: one checks its two legal
 * links, the other checks Disconnect. Both reach About by logging in and tapping the info button
 * on the tabs screen. aboutScreen and disconnect are public static, so other tests can reuse this
 * navigation.
 */
package com.fenbelia.mygfp.app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The About screen, opened from the dashboard's info button: its links, and Disconnect. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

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
    public void theLinksOpenCustomTabs() {
        Activity about = aboutScreen();
        about.findViewById(R.id.legal_term_button).performClick();
        // Each link's URL is its string resource with the CMS_ID string appended. Opening the link
        // must not change screens, so the next captured intent is the link itself.
        assertLink(AppDriver.nextStarted(), about.getString(R.string.login_legal_terms_url) + about.getString(R.string.CMS_ID));
        about.findViewById(R.id.privacy_policy_button).performClick();
        assertLink(AppDriver.nextStarted(), about.getString(R.string.about_privacy_policy_url) + about.getString(R.string.CMS_ID));
    }

    @Test
    public void disconnectRevokesTheSessionAndTheNextStartShowsTheLogin() {
        Activity about = aboutScreen();
        // Logging in stored exactly one refresh token on the server. Disconnect must revoke it
        // there, not only forget it on the device.
        assertEquals(1, server.store().byRefresh.size());
        disconnect(about);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(server.store().byRefresh.isEmpty());

        // A fresh launch after disconnect goes straight to login, showing that no stored session
        // survived.
        AppDriver.start(LaunchActivity.class);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    private static Activity aboutScreen() {
        return aboutScreen(AppDriver.logIn("jdupont", "Secret123"));
    }

    /** Opens About from the tabs screen. */
    public static Activity aboutScreen(Activity tabs) {
        // The info button appears only after the tabs screen has laid out its toolbar, hence the
        // wait before the click.
        AppDriver.idleUntil(() -> tabs.findViewById(R.id.infoButton) != null);
        tabs.findViewById(R.id.infoButton).performClick();
        // About is not launched by the click itself; its captured intent is started here.
        return AppDriver.start(AppDriver.nextStarted());
    }

    /** Disconnects from About's menu, confirming. */
    public static void disconnect(Activity about) {
        ((Toolbar) about.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_disconnect, 0);
        // Disconnect asks for confirmation first. The dialog must be showing before its positive
        // button can be clicked.
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertLink(Intent tab, String url) {
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(url, tab.getDataString());
        // The Custom Tabs session extra is what separates a Custom Tab launch from a plain VIEW
        // intent to a browser.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }
}
