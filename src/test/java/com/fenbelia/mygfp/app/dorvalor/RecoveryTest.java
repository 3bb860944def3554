/*
 * Tests the account recovery flows against a `StubServer` that is started before each test and
 * shut down after it. `recoveryChoice` goes from the launcher to the login screen, then to the
 * recovery choice and the chosen form. The password test reads the reset token from the server's
 * last stored mail, checks the reset form's errors, and then confirms that only the new password
 * logs in. The other tests cover the login reminder mail, blank required fields, and links whose
 * paths lead back to the launcher.
 */
package com.fenbelia.mygfp.app.dorvalor;

import static com.fenbelia.mygfp.app.registration.RegistrationTest.dialogShows;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.error;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.find;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.openLink;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.AppDriver.idleUntil;
import static stubserver.AppDriver.nextStarted;
import static stubserver.AppDriver.setText;
import static stubserver.AppDriver.start;

import android.app.Activity;
import android.view.View;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.dorvalor.loginRecovery.LoginRecoveryActivity;
import com.fenbelia.mygfp.app.dorvalor.passwordrecovery.PasswordRecoveryActivity;
import com.fenbelia.mygfp.app.dorvalor.passwordrecovery.init.InitPasswordRecoveryActivity;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Forgotten password and login from the login screen, the password reset link, and links on no known path. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, and `useServer` points the app driver at it before any
        // screen starts.
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * `label` is a string resource id. The matching text is found in the choice list and the click
     * goes to its nearest clickable ancestor, because the text view itself may not take clicks.
     * Returns the form that the click starts.
     */
    private Activity recoveryChoice(int label) {
        start(LaunchActivity.class);
        Activity login = start(nextStarted());
        login.findViewById(R.id.login_recovery).performClick();
        Activity choice = start(nextStarted());
        String text = choice.getString(label);
        // The choice list fills in after start, so wait until the label is found.
        assertTrue(idleUntil(() -> find(choice.getWindow().getDecorView(), text) != null));
        View row = find(choice.getWindow().getDecorView(), text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return start(nextStarted());
    }

    @Test
    public void aForgottenPasswordIsResetByTheLinkAndTheNewOneLogsIn() {
        Activity init = recoveryChoice(R.string.password_recovery_group);
        assertEquals(InitPasswordRecoveryActivity.class, init.getClass());
        setText(init, "editText_init_password_recovery_name", "jdupont");
        setText(init, "editText_init_password_recovery_ss", "1800175123456");
        init.findViewById(R.id.init_password_recovery_send).performClick();
        assertTrue(idleUntil(() -> dialogShows(init.getString(R.string.init_password_recovery_dialog_body_mail))));

        // The reset link is built from the token in the server's last mail, as
        // `/recovery/<token>/reset`.
        Activity reset = start(openLink("/recovery/" + server.store().lastMail().get("token").getAsString() + "/reset"));
        assertEquals(PasswordRecoveryActivity.class, reset.getClass());
        // This password passes the repeat check but fails the content rule, so the error lands on
        // the first field.
        setText(reset, "editText_password_recovery_password", "weakpass1");
        setText(reset, "editText_password_recovery_password_repeat", "weakpass1");
        reset.findViewById(R.id.password_recovery_send).performClick();
        idleUntil(() -> error(reset, R.id.password_recovery_password_til) != null);
        assertEquals(reset.getString(R.string.form_password_should_contain), error(reset, R.id.password_recovery_password_til));
        // Now the two entries differ, so the error moves to the repeat field.
        setText(reset, "editText_password_recovery_password", "Nouveau2026");
        setText(reset, "editText_password_recovery_password_repeat", "Nouveau2027");
        reset.findViewById(R.id.password_recovery_send).performClick();
        idleUntil(() -> error(reset, R.id.password_recovery_password_repeat_til) != null);
        assertEquals(reset.getString(R.string.form_password_should_be_equals), error(reset, R.id.password_recovery_password_repeat_til));
        setText(reset, "editText_password_recovery_password_repeat", "Nouveau2026");
        reset.findViewById(R.id.password_recovery_send).performClick();
        assertTrue(idleUntil(() -> dialogShows(reset.getString(R.string.edit_info_dialog_body))));
        // The server's user record must now hold the new password.
        assertEquals("Nouveau2026", server.store().user("jdupont").get("password").getAsString());

        // The old password must not produce an access record; the new one must produce exactly
        // one.
        AppDriver.logIn("jdupont", "Secret123");
        assertTrue(server.store().byAccess.isEmpty());
        AppDriver.logIn("jdupont", "Nouveau2026");
        assertEquals(1, server.store().byAccess.size());
    }

    @Test
    public void aForgottenLoginIsSentByMail() {
        Activity form = recoveryChoice(R.string.Id_recovery);
        assertEquals(LoginRecoveryActivity.class, form.getClass());
        setText(form, "editText_login_recovery_name", "Dupont");
        pickDate(form, R.id.editText_login_recovery_birthDate, 1980, 0, 15);
        setText(form, "editText_login_recovery_ss", "1800175123456");
        // A four-digit zip code is refused; the five-digit one below is accepted.
        setText(form, "editText_login_recovery_zipCode", "7501");
        form.findViewById(R.id.login_recovery_send).performClick();
        idleUntil(() -> error(form, R.id.login_recovery_zipCode_til) != null);
        assertEquals(form.getString(R.string.invalid_zipcode), error(form, R.id.login_recovery_zipCode_til));
        setText(form, "editText_login_recovery_zipCode", "75011");
        form.findViewById(R.id.login_recovery_send).performClick();
        assertTrue(idleUntil(() -> dialogShows(form.getString(R.string.login_recovery_dialog_body_mail))));
        // The mail the server stored carries the account's login.
        assertEquals("jdupont", server.store().lastMail().get("login").getAsString());
    }

    @Test
    public void recoveryFieldsAreRequiredAndOtherLinksOpenTheLauncher() {
        Activity init = start(InitPasswordRecoveryActivity.class);
        init.findViewById(R.id.init_password_recovery_send).performClick();
        // Waits on the social-security field's error, then checks that both blank fields got the
        // blank error.
        idleUntil(() -> error(init, R.id.init_password_recovery_ss_til) != null);
        assertEquals(init.getString(R.string.form_should_not_be_blank), error(init, R.id.init_password_recovery_id_til));
        assertEquals(init.getString(R.string.form_should_not_be_blank), error(init, R.id.init_password_recovery_ss_til));
        // An empty outbox shows that the refused form sent no mail.
        assertTrue(server.store().outbox.isEmpty());

        // Paths that match no known route, including `/registration`, start `LaunchActivity`.
        assertEquals(LaunchActivity.class.getName(), openLink("/other/abc/open").getComponent().getClassName());
        assertEquals(LaunchActivity.class.getName(), openLink("/registration").getComponent().getClassName());
    }
}
