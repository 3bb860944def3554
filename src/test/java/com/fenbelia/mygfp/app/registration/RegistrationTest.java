/*
 * Robolectric tests that drive the app's registration screens against a local StubServer and check
 * what the app shows and what the server records. The full flow starts at the launch screen, opens
 * the registration form, sends it, follows the mailed token through a deep link to the validation
 * screen, picks a login from a list, sets a password and then logs in. The other tests check the
 * error texts the two forms show. Each test gets a new server, started in startServer and handed
 * to AppDriver.useServer, and shut down in stopServer. The static helpers read screen state that
 * the tests poll through idleUntil until it holds.
 */
package com.fenbelia.mygfp.app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.AppDriver.idleUntil;
import static stubserver.AppDriver.nextStarted;
import static stubserver.AppDriver.setText;
import static stubserver.AppDriver.start;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deeplink.DeepLinkActivity;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import com.fenbelia.mygfp.app.registration.validation.RegistrationValidationActivity;
import com.fenbelia.mygfp.app.registration.validation.id.RegistrationIdActivity;
import com.google.android.material.textfield.TextInputLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Registration request, account validation by link with a chosen login, and the form rules. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A new instance for each test, so mail, users and sessions from one test never reach the
     * next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        // AppDriver's calls in these tests, such as logIn, then work against this test's server.
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void aRegisteredPersonValidatesTheLinkAndLogsIn() {
        start(LaunchActivity.class);
        // nextStarted gives the intent the previous screen launched, and start runs it. The class
        // of this screen is not asserted, only its login_register button is used.
        Activity login = start(nextStarted());
        login.findViewById(R.id.login_register).performClick();
        Activity form = start(nextStarted());
        assertEquals(RegistrationActivity.class, form.getClass());
        setText(form, "editText_registration_name", "Bernard");
        // Months are zero-based in DatePickerDialog.updateDate, so 3 chooses April and the date is
        // 12 April 1990.
        pickDate(form, R.id.editText_registration_birthDate, 1990, 3, 12);
        setText(form, "editText_registration_zipCode", "31000");
        setText(form, "editText_registration_ss", "1900431123456");
        form.findViewById(R.id.registration_send).performClick();
        // idleUntil returns whether the condition came true, so assertTrue fails if the mail-sent
        // dialog never shows.
        assertTrue(idleUntil(() -> dialogShows(form.getString(R.string.registration_dialog_body_mail))));

        // The token is read from the "token" field of the last mail in the server's store and is
        // put into the validation link path.
        String token = server.store().lastMail().get("token").getAsString();
        Activity validation = start(openLink("/registration/" + token + "/validate"));
        assertEquals(RegistrationValidationActivity.class, validation.getClass());
        validation.findViewById(R.id.registration_validation_id_edit_text).performClick();
        Activity ids = start(nextStarted());
        assertEquals(RegistrationIdActivity.class, ids.getClass());
        assertTrue(idleUntil(() -> find(ids.getWindow().getDecorView(), "paul.bernard") != null));
        ((View) find(ids.getWindow().getDecorView(), "paul.bernard").getParent()).performClick();
        // Picking a login returns to the validation screen, whose field must then hold the chosen
        // login.
        assertTrue(idleUntil(() -> "paul.bernard".equals(text(validation, R.id.registration_validation_id_edit_text))));
        setText(validation, "registration_validation_password_edit_text", "Bernard2026");
        setText(validation, "registration_validation_password_repeat_edit_text", "Bernard2026");
        validation.findViewById(R.id.registration_validation_send).performClick();
        assertTrue(idleUntil(() -> dialogShows(validation.getString(R.string.registration_success_body))));
        assertEquals("Bernard2026", server.store().user("paul.bernard").get("password").getAsString());

        AppDriver.logIn("paul.bernard", "Bernard2026");
        // Passes if any session in byAccess belongs to the user with login paul.bernard.
        assertTrue(server.store().byAccess.values().stream()
            .anyMatch(s -> "paul.bernard".equals(s.user.get("login").getAsString())));
    }

    @Test
    public void registrationFieldsAreRequiredAndThePostalCodeHasFiveDigits() {
        Activity form = start(RegistrationActivity.class);
        setText(form, "editText_registration_zipCode", "3100");
        form.findViewById(R.id.registration_send).performClick();
        // The wait's result is ignored. Once the zip code error appears, every field has been
        // checked. "3100" has four digits and gets invalid_zipcode, and the empty name and ss
        // fields get the blank message.
        idleUntil(() -> error(form, R.id.registration_zipCode_til) != null);
        assertEquals(form.getString(R.string.form_should_not_be_blank), error(form, R.id.registration_name_til));
        assertEquals(form.getString(R.string.form_should_not_be_blank), error(form, R.id.registration_ss_til));
        assertEquals(form.getString(R.string.invalid_zipcode), error(form, R.id.registration_zipCode_til));
        // An empty outbox shows that the refused form sent no request that produced a mail.
        assertEquals(0, server.store().outbox.size());
    }

    @Test
    public void theValidationFormRefusesWeakOrUnequalPasswords() {
        // The validation screen is opened directly with a token extra, not through a deep link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationValidationActivity.class)
            .putExtra("token", "unknown");
        Activity screen = start(intent);
        // Each row holds the password, the repeated password and the error expected on the
        // password field. For example, "bernard2026" has no capital letter, and "Bern26" is six
        // characters long; both get form_password_should_contain.
        String[][] cases = {
            {"Bernard2026", "Bernard2027", screen.getString(R.string.form_password_should_be_equals)},
            {"bernard2026", "bernard2026", screen.getString(R.string.form_password_should_contain)},
            {"Bern26", "Bern26", screen.getString(R.string.form_password_should_contain)},
            {"", "", screen.getString(R.string.form_should_not_be_blank)},
        };
        setText(screen, "registration_validation_id_edit_text", "paul.bernard");
        for (String[] c : cases) {
            setText(screen, "registration_validation_password_edit_text", c[0]);
            setText(screen, "registration_validation_password_repeat_edit_text", c[1]);
            screen.findViewById(R.id.registration_validation_send).performClick();
            idleUntil(() -> error(screen, R.id.registration_validation_password_til) != null);
            // c[0] is the assertion message, so a failure names the password that was tried.
            assertEquals(c[0], c[2], error(screen, R.id.registration_validation_password_til));
        }
    }

    public static Intent openLink(String path) {
        Application app = RuntimeEnvironment.getApplication();
        // The https link uses the host from DEEP_LINK_HOST and names DeepLinkActivity explicitly.
        // The screen that this activity starts is the one returned.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.DEEP_LINK_HOST) + path), app,
            DeepLinkActivity.class));
        return AppDriver.nextStarted();
    }

    public static void pickDate(Activity screen, int fieldId, int year, int month, int day) {
        screen.findViewById(fieldId).performClick();
        // Waits for the picker that clicking the field opens. updateDate sets the date, the
        // positive button reports it to the form, and idling the main looper runs the work this
        // posts.
        idleUntil(() -> AppDriver.latestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) AppDriver.latestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static boolean dialogShows(String text) {
        Dialog dialog = AppDriver.latestDialog();
        // False when no dialog exists or it is hidden. Otherwise the text only has to occur
        // somewhere in the dialog's visible text.
        return dialog != null && dialog.isShowing() && AppDriver.visibleText(dialog.getWindow().getDecorView()).contains(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String error(Activity screen, int tilId) {
        CharSequence e = ((TextInputLayout) screen.findViewById(tilId)).getError();
        // Null when the layout shows no error.
        return e == null ? null : e.toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * the given text, or null when none matches.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
