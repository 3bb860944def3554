/*
 * Robolectric tests that drive the login screen against a StubServer that is started before each
 * test and shut down after it. Each test then checks three things: which screen AppDriver reports
 * as started next, what the "gfp_pref" shared preferences hold, and what text the latest dialog
 * shows. AppDriver holds the state the tests share: the server in use, the intents started so far
 * and the last dialog. The three private helpers only open the login screen, read the dialog text
 * and reach the preferences through it.
 */
package com.fenbelia.mygfp.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.about.AboutTest;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import com.fenbelia.mygfp.app.dorvalor.IntermediateRecoveryActivity;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import com.fenbelia.mygfp.app.registration.RegistrationActivity;
import java.security.KeyStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Logging in: with a password, the form's checks, the remembered login and the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new server per test, so users, tokens and forced failures set in one test never reach
     * another.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // The server must be started before it is handed to AppDriver, because every login below
        // goes through AppDriver to that server.
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theRightPasswordOpensTheTabsWithTheUserCached() {
        Activity next = AppDriver.logIn("jdupont", "Secret123");
        assertNotNull(next);
        assertEquals(BottomNavigationActivity.class, next.getClass());
        // The "null" default turns a missing cached user into a failed contains check rather than
        // a NullPointerException.
        assertTrue(prefs().getString("user", "null").contains("DUPONT"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndBlankFieldsTheDialog() {
        // A failed login starts no next screen, so logIn has nothing to return.
        assertNull(AppDriver.logIn("jdupont", "wrong"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shownText().contains("Identifiant ou mot de passe incorrect"));

        Activity login = loginScreen();
        // A password of only spaces must count as empty, so the blank-field message is expected
        // here, not the server's wrong-password message.
        AppDriver.submitLogin(login, "jdupont", "   ");
        assertTrue(AppDriver.idleUntil(() -> shownText().contains(app.getString(R.string.message_login_error_empty_password_or_login))));
        // The blank form must be stopped before any screen is started.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void theLinksOpenTheirPagesAndScreens() {
        Activity login = loginScreen();
        login.findViewById(R.id.legal_mention).performClick();
        // Each link opens a page whose address is the URL string resource with the CMS_ID resource
        // appended directly after it.
        assertEquals(login.getString(R.string.login_legal_terms_url) + login.getString(R.string.CMS_ID), AppDriver.nextStarted().getDataString());
        login.findViewById(R.id.privacy_policy).performClick();
        assertEquals(login.getString(R.string.about_privacy_policy_url) + login.getString(R.string.CMS_ID), AppDriver.nextStarted().getDataString());
        login.findViewById(R.id.login_recovery).performClick();
        assertEquals(IntermediateRecoveryActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        login.findViewById(R.id.login_register).performClick();
        assertEquals(RegistrationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theTickedLoginIsPrefilledUntilUnticked() {
        Activity login = loginScreen();
        // Remember is ticked before submitting, so the identifier is saved on a successful login.
        login.findViewById(R.id.login_checkbox_remember).performClick();
        AppDriver.submitLogin(login, "jdupont", "Secret123");
        assertEquals(BottomNavigationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // A newly started login screen must read the saved identifier back and show the box still
        // ticked.
        Activity again = loginScreen();
        assertEquals("jdupont", ((TextView) again.findViewById(R.id.login_identifier)).getText().toString());
        CheckBox remember = again.findViewById(R.id.login_checkbox_remember);
        assertTrue(remember.isChecked());
        remember.performClick();
        // Unticking drops the saved identifier, so the next fresh screen starts with an empty
        // field.
        assertEquals("", ((TextView) loginScreen().findViewById(R.id.login_identifier)).getText().toString());
    }

    @Test
    public void withTheFingerprintOnTheNextStartLogsInThroughThePrompt() throws Exception {
        // The extra true turns the fingerprint on during login, after which a password must be
        // stored but never in plain text.
        Activity tabs = AppDriver.logIn("jdupont", "Secret123", true);
        String stored = prefs().getString("encrypted_password", "null");
        // "null" is the default used when nothing was stored, so this fails both when nothing was
        // saved and when the plain password was saved.
        assertFalse(stored.equals("null") || stored.contains("Secret123"));

        AboutTest.disconnect(AboutTest.aboutScreen(tabs));
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // Logging out must end the session on the server, leaving it no access token.
        assertTrue(server.store().byAccess.isEmpty());

        // The tabs' calls still under way when the session ended fail and drop the stored tokens;
        // the person comes back once they have ended.
        assertTrue(AppDriver.idleUntilNetworkQuiet());
        // LaunchActivity hands over to the next screen, which is started in turn; landing on the
        // tabs with a new access token on the server shows the stored password logged in without
        // typing.
        AppDriver.start(LaunchActivity.class);
        AppDriver.start(AppDriver.nextStarted());
        assertEquals(BottomNavigationActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertFalse(server.store().byAccess.isEmpty());
    }

    @Test
    public void unreadableCredentialsDropTheKeyAndThePassword() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.switch_fingerprint).performClick();
        AppDriver.submitLogin(login, "jdupont", "Secret123");
        assertNotNull(AppDriver.nextStarted());
        // The stored value is replaced with one the app cannot decrypt.
        prefs().edit().putString("encrypted_password", "\"bm90IGVuY3J5cHRlZA==\"").apply();

        Activity again = loginScreen();
        // A fresh login screen must notice the unreadable value and reset it to the string "null".
        assertTrue(AppDriver.idleUntil(() -> prefs().getString("encrypted_password", "").equals("null")));
        // The Android keystore is loaded with no parameters; a size of 0 shows the app deleted its
        // key as well.
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        assertEquals(0, keys.size());
        assertNull(AppDriver.nextStarted());
        // With the credentials gone, the fingerprint switch group is shown again so the person can
        // turn it back on.
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.group_switch_fingerprint).getVisibility());
    }

    private static Activity loginScreen() {
        return AppDriver.start(LoginActivity.Companion.createIntent(RuntimeEnvironment.getApplication()));
    }

    private static String shownText() {
        // Waits for a dialog to show but ignores a timeout; with no dialog at all the caller gets
        // an empty string.
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        return AppDriver.latestDialog() == null ? "" : AppDriver.visibleText(AppDriver.latestDialog().getWindow().getDecorView());
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private mode on the same preferences file the assertions above read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gfp_pref", 0);
    }
}
