/*
 * Robolectric tests of the profile tab and the screens opened from it, each run against a fresh
 * StubServer, on a tall screen so long forms and lists are laid out within it. Most tests log in,
 * reach a screen through profileTab, open, passwordCheck or edit, then start the intent AppDriver
 * reports next. They type into fields found by resource name through id, and check what the screen
 * shows and what the server's store now holds. The helpers are static so other tests can reuse the
 * same navigation. find and the text readers only see visible views, which is why tests wait until
 * a view appears before clicking it.
 */
package com.fenbelia.mygfp.app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import com.fenbelia.mygfp.app.profile.password.EditPasswordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The profile tab and the screens it opens, for jdupont of the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProfileTest {

    /**
     * Recreated before every test, so stored users and forced failures start from the server's own
     * data each time.
     */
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
    public void theInsuredTabShowsTheUser() {
        Activity tabs = profileTab();
        // Profile data arrives after the tab opens, so the name is waited for; it is shown in
        // upper case.
        assertTrue(AppDriver.idleUntil(() -> text(tabs).contains("JEAN DUPONT")));
        assertTrue(text(tabs).contains("jean.dupont@example.com"));
        assertTrue(text(tabs).contains("10 rue des Lilas"));
    }

    @Test
    public void turningTheFingerprintOffAsksThenLogsOutWithTheSessionRevoked() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123", true);
        tabs.findViewById(id(tabs, "tab_profile")).performClick();
        // find skips views that are not visible, so this waits until the fingerprint switch is
        // actually shown on the tab.
        assertTrue(AppDriver.idleUntil(() -> find(tabs.getWindow().getDecorView(), v -> v.getId() == id(tabs, "switch_fingerprint")) != null));
        CompoundButton fingerprint = (CompoundButton) find(tabs.getWindow().getDecorView(), v -> v.getId() == id(tabs, "switch_fingerprint"));
        assertTrue(fingerprint.isChecked());
        fingerprint.performClick();
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) AppDriver.latestDialog();
        assertTrue(text(confirm).contains("Voulez-vous désactiver la connexion par empreinte digitale ?"));
        // Exactly one refresh token exists on the server before the removal is confirmed;
        // confirming must revoke it and return to login.
        assertEquals(1, server.store().byRefresh.size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(server.store().byRefresh.isEmpty());
    }

    @Test
    public void cancellingTheFingerprintRemovalTurnsTheSwitchBackOn() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123", true);
        tabs.findViewById(id(tabs, "tab_profile")).performClick();
        // The predicate is kept so the same switch can be looked up again after the dialog, when
        // the tab may have rebuilt its views.
        Predicate<View> isSwitch = v -> v.getId() == id(tabs, "switch_fingerprint");
        assertTrue(AppDriver.idleUntil(() -> find(tabs.getWindow().getDecorView(), isSwitch) != null));
        find(tabs.getWindow().getDecorView(), isSwitch).performClick();
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing());
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button must put the switch back on, since the click had already
        // turned it off.
        assertTrue(AppDriver.idleUntil(() -> ((CompoundButton) find(tabs.getWindow().getDecorView(), isSwitch)).isChecked()));
    }

    @Test
    public void theBeneficiariesTabListsTheFamily() {
        Activity tabs = profileTab();
        // The beneficiaries tab is reached by clicking the view around its visible title.
        click(tabs, "Bénéficiaires");
        assertTrue(AppDriver.idleUntil(() -> text(tabs).contains("Marie Dupont")));
        assertTrue(text(tabs).contains("Lucas Dupont"));
    }

    @Test
    public void theContractsListTheCurrentOnes() {
        // open waits for the current contract before the text is read; the other contract must not
        // be listed because it is not current.
        String shown = text(open(profileTab(), "Mes garanties", "Santé Confort"));
        assertTrue(shown, shown.contains("Santé Confort") && shown.contains("Entreprise Beta"));
        assertFalse(shown.contains("Surcomplémentaire"));
    }

    @Test
    public void theAffiliationsListTheCurrentOnes() {
        String shown = text(open(profileTab(), "Mes affiliations", "Cadres"));
        assertTrue(shown, shown.contains("Cadres"));
        assertFalse(shown.contains("Employés"));
    }

    @Test
    public void aRetriedAffiliationListShowsNoError() {
        // The affiliations call answers 500 until recover is called, so the screen first shows its
        // error.
        server.store().fail("v1/affiliations", 500);
        click(profileTab(), "Mes affiliations");
        Activity screen = AppDriver.start(AppDriver.nextStarted());
        Predicate<View> isError = v -> v.getId() == id(screen, "error_label");
        assertTrue(AppDriver.idleUntil(() -> find(screen.getWindow().getDecorView(), isError) != null));
        server.store().recover("v1/affiliations");
        // The error label's own text is clicked; click climbs to the clickable view around it,
        // which retries the load.
        click(screen, ((TextView) find(screen.getWindow().getDecorView(), isError)).getText().toString());
        assertTrue(AppDriver.idleUntil(() -> text(screen).contains("Cadres")));
        // After a successful retry the error label must be gone, not just hidden behind the list.
        assertNull(find(screen.getWindow().getDecorView(), isError));
    }

    @Test
    public void theBankAccountsListTheUsersRibs() {
        String shown = text(open(profileTab(), "Coordonnées bancaires", "BREDFRPP"));
        // The count below splits with limit -1 so trailing empty pieces stay: n occurrences always
        // give n+1 pieces, even when the text ends with the BIC.
        assertTrue(shown, shown.contains("AGRIFRPP") && shown.contains("BREDFRPP"));
        // Jean's RIB serves both payments: once for cotisation, then for Jean and Lucas under prestation
        assertEquals(shown, 3, shown.split("AGRIFRPP", -1).length - 1);
    }

    @Test
    public void aNewContactReachesTheServer() {
        Activity edit = edit("dialog_edit_profile_contact", "Secret123");
        // Only changes a field once the form has shown the stored email, so the edit starts from
        // loaded data.
        assertTrue(AppDriver.idleUntil(() -> value(edit, "editText_edit_contact_email").equals("jean.dupont@example.com")));
        AppDriver.setText(edit, "editText_edit_contact_mobile", "0611223344");
        edit.findViewById(id(edit, "edit_contact_send")).performClick();
        assertTrue(AppDriver.idleUntil(() -> "0611223344".equals(server.store().user("jdupont")
                .getAsJsonArray("contacts").get(0).getAsJsonObject().get("mobileNumber").getAsString())));
        // Restarting the same intent loads the contact from the server again, showing the number
        // was saved and not only kept in the form.
        Activity again = AppDriver.start(edit.getIntent());
        assertTrue(AppDriver.idleUntil(() -> value(again, "editText_edit_contact_mobile").equals("0611223344")));
    }

    @Test
    public void aNewAddressReachesTheServer() {
        Activity edit = edit("dialog_edit_profile_address", "Secret123");
        assertTrue(AppDriver.idleUntil(() -> value(edit, "editText_edit_address_street").equals("10 rue des Lilas")));
        AppDriver.setText(edit, "editText_edit_address_street", "3 place Bellecour");
        edit.findViewById(id(edit, "edit_address_send")).performClick();
        JsonObject user = server.store().user("jdupont");
        assertTrue(AppDriver.idleUntil(() -> "3 place Bellecour".equals(
                user.getAsJsonArray("addresses").get(0).getAsJsonObject().get("line1").getAsString())));
        // Saving shows a confirmation dialog; accepting it must close the edit screen.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.latestDialog().isShowing()
                && text((AlertDialog) AppDriver.latestDialog()).contains("Modification enregistrée")));
        ((AlertDialog) AppDriver.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(edit::isFinishing));
        Activity again = AppDriver.start(edit.getIntent());
        assertTrue(AppDriver.idleUntil(() -> value(again, "editText_edit_address_street").equals("3 place Bellecour")));
    }

    @Test
    public void aNewPasswordReachesTheServer() {
        Activity edit = edit("dialog_edit_profile_password", "Secret123");
        AppDriver.setText(edit, "editText_edit_password_old", "Secret123");
        AppDriver.setText(edit, "editText_edit_password_new", "Nouveau456");
        AppDriver.setText(edit, "editText_edit_password_repeat", "Nouveau456");
        edit.findViewById(id(edit, "edit_password_send")).performClick();
        // The server's store keeps the password as sent, so the new value is compared directly.
        assertTrue(AppDriver.idleUntil(() -> "Nouveau456".equals(server.store().user("jdupont").get("password").getAsString())));
    }

    @Test
    public void aRibReachesTheServerOnlyWithAValidIban() throws Exception {
        Activity banks = open(profileTab(), "Coordonnées bancaires", "BREDFRPP");
        // Clicking a RIB row asks for the current password before the upload screen can start.
        click(banks, "BREDFRPP");
        enterPassword("Secret123");
        Activity upload = AppDriver.start(AppDriver.nextStarted());
        // One IBAN is too short and the other carries another country's prefix; each must bring up
        // the same invalid-IBAN message.
        for (String bad : new String[]{"FR12", "DE89370400440532013000"}) {
            AppDriver.setText(upload, "bankText_bank_upload_iban", bad);
            upload.findViewById(id(upload, "bank_upload_send")).performClick();
            assertTrue(bad, AppDriver.idleUntil(() -> text(upload).contains("L'IBAN saisi n'est pas valide.")));
        }

        AppDriver.setText(upload, "bankText_bank_upload_iban", "FR7630004000031234567890143");
        upload.findViewById(id(upload, "imageView_add_rib")).performClick();
        AppDriver.idleUntil(() -> true);
        ((AlertDialog) AppDriver.latestDialog()).getListView().performItemClick(null, 1, 1);
        // The file is written under the screen's files directory so FileProvider can give it a
        // content URI for the pick result.
        File pdf = new File(upload.getFilesDir(), "rib.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 RIB".getBytes());
        // The intent the choice started for a result is answered with the file's URI, as if the
        // person had picked it.
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(upload, "com.fenbelia.mygfp.fileprovider", pdf)));
        // The picked file's name must appear on the form before sending.
        assertTrue(AppDriver.idleUntil(() -> text(upload).contains("rib.pdf")));
        upload.findViewById(id(upload, "bank_upload_send")).performClick();
        JsonObject user = server.store().user("jdupont");
        // The new RIB is expected as the second entry of the user's list, after the existing one
        // at index 0.
        assertTrue(AppDriver.idleUntil(() -> "FR7630004000031234567890143".equals(
                user.getAsJsonArray("ribs").get(1).getAsJsonObject().get("iban").getAsString())));
    }

    @Test
    public void aPasswordCheckRebuiltByARotationClosesAndTheRibEditStartsAgain() {
        Activity banks = open(profileTab(), "Coordonnées bancaires", "BREDFRPP");
        click(banks, "BREDFRPP");
        // Recreating the activity, as a rotation does, must close the password check rather than
        // leave a rebuilt dialog with no one waiting on it.
        Activity rotated = AppDriver.recreate();
        AppDriver.idleUntil(() -> text(rotated).contains("BREDFRPP"));
        assertFalse(AppDriver.latestDialog().isShowing());
        click(rotated, "BREDFRPP");
        AppDriver.idleUntil(() -> AppDriver.latestDialog().isShowing());
        enterPassword("Secret123");
        Intent upload = AppDriver.nextStarted();
        // After a fresh click and password, the upload intent must carry the bankInfo extra the
        // RIB edit needs.
        assertTrue(upload != null && upload.hasExtra("bankInfo"));
    }

    @Test
    public void aRibImageThatCannotBeProcessedShowsAnErrorAndFreesTheForm() throws Exception {
        Activity banks = open(profileTab(), "Coordonnées bancaires", "BREDFRPP");
        click(banks, "BREDFRPP");
        enterPassword("Secret123");
        Activity upload = AppDriver.start(AppDriver.nextStarted());
        upload.findViewById(id(upload, "imageView_add_rib")).performClick();
        AppDriver.idleUntil(() -> true);
        ((AlertDialog) AppDriver.latestDialog()).getListView().performItemClick(null, 0, 0);
        // a name of under three characters before the dot fails the PDF conversion
        File image = new File(upload.getFilesDir(), "1.png");
        // These eight bytes are the standard PNG signature with no image data after it.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        Intent pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(upload, "com.fenbelia.mygfp.fileprovider", image)));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.latestDialog().isShowing()
                && text((AlertDialog) AppDriver.latestDialog()).contains("Une erreur est survenue. Veuillez réessayer.")));
        // The send button must be enabled again after the error so the form can be used.
        assertTrue(upload.findViewById(id(upload, "bank_upload_send")).isEnabled());
    }

    @Test
    public void aWrongCurrentPasswordStopsTheEdit() {
        Activity tabs = profileTab();
        AlertDialog check = passwordCheck(tabs, "dialog_edit_profile_contact", "Wrong999");
        // A wrong password keeps the check dialog open with the error and starts no edit screen.
        assertTrue(AppDriver.idleUntil(() -> text(check).contains("Identifiant ou mot de passe incorrect")));
        assertTrue(check.isShowing());
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void anInvalidEmailOrPhoneShowsItsError() {
        Activity edit = edit("dialog_edit_profile_contact", "Secret123");
        // Waits for the stored email to load, so the invalid values below replace loaded data.
        AppDriver.idleUntil(() -> !value(edit, "editText_edit_contact_email").isEmpty());
        AppDriver.setText(edit, "editText_edit_contact_email", "jean.dupont@");
        // "12" is too short to pass as a landline number, so both errors must show together.
        AppDriver.setText(edit, "editText_edit_contact_fix", "12");
        edit.findViewById(id(edit, "edit_contact_send")).performClick();
        assertTrue(AppDriver.idleUntil(() -> text(edit).contains("adresse e-mail valide")));
        assertTrue(text(edit).contains("téléphone n'est pas valide"));
        // Neither invalid value may reach the server, so the stored email stays the same.
        assertEquals("jean.dupont@example.com", server.store().user("jdupont")
                .getAsJsonArray("contacts").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void aUserWithoutEmailPassesThePasswordCheckAndAddsOne() {
        // Replacing the contacts with an empty array gives a user with no email who must still get
        // through the password check.
        server.store().user("jdupont").add("contacts", new JsonArray());
        Activity edit = edit("dialog_edit_profile_contact", "Secret123");
        AppDriver.setText(edit, "editText_edit_contact_email", "jean.dupont@example.com");
        AppDriver.setText(edit, "editText_edit_contact_fix", "0102030405");
        edit.findViewById(id(edit, "edit_contact_send")).performClick();
        // Sending must create exactly one contact holding the typed email.
        assertTrue(AppDriver.idleUntil(() -> server.store().user("jdupont").getAsJsonArray("contacts").size() == 1));
        assertEquals("jean.dupont@example.com", server.store().user("jdupont")
                .getAsJsonArray("contacts").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void passwordRules() {
        Activity edit = edit("dialog_edit_profile_password", "Secret123");
        AppDriver.setText(edit, "editText_edit_password_old", "Secret123");
        // The cases are, in order: seven characters, no upper case letter, no lower case letter,
        // and a repeat that differs by one digit.
        for (String[] bad : new String[][]{{"court1A", "court1A"}, {"sansmajuscule1", "sansmajuscule1"},
                {"SANSMINUSCULE1", "SANSMINUSCULE1"}, {"Nouveau456", "Nouveau457"}}) {
            AppDriver.setText(edit, "editText_edit_password_new", bad[0]);
            AppDriver.setText(edit, "editText_edit_password_repeat", bad[1]);
            edit.findViewById(id(edit, "edit_password_send")).performClick();
            assertTrue(bad[0], AppDriver.idleUntil(() -> text(edit).contains("Le mot de passe doit") || text(edit).contains("pas identiques")));
        }
        // After the loop the new field still holds "Nouveau456", so only the wrong old password is
        // left to be rejected by the server.
        AppDriver.setText(edit, "editText_edit_password_old", "Wrong999");
        AppDriver.setText(edit, "editText_edit_password_repeat", "Nouveau456");
        edit.findViewById(id(edit, "edit_password_send")).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.latestDialog().isShowing()
                && text((AlertDialog) AppDriver.latestDialog()).contains("Ancien mot de passe incorrect")));
        // The rejected change must leave the stored password untouched.
        assertEquals("Secret123", server.store().user("jdupont").get("password").getAsString());
    }

    /** The tabs screen after logging in, on its profile tab. */
    static Activity profileTab() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123");
        // Fails here, rather than later at a click, when the login did not reach the tabs screen.
        assertTrue(tabs instanceof BottomNavigationActivity);
        tabs.findViewById(id(tabs, "tab_profile")).performClick();
        // Waits for the profile data so callers can click its rows at once.
        AppDriver.idleUntil(() -> text(tabs).contains("JEAN DUPONT"));
        return tabs;
    }

    /** Opens a row of the insured tab and returns the screen it starts, once it shows the expected text. */
    static Activity open(Activity tabs, String row, String expected) {
        click(tabs, row);
        // The row starts an intent that AppDriver reports; starting it gives the screen the test
        // works on.
        Activity screen = AppDriver.start(AppDriver.nextStarted());
        assertTrue(text(screen), AppDriver.idleUntil(() -> text(screen).contains(expected)));
        return screen;
    }

    /** The edit menu's choice, then the password check: returns the check's dialog. */
    static AlertDialog passwordCheck(Activity tabs, String choice, String password) {
        ((Toolbar) tabs.findViewById(id(tabs, "toolbar"))).getMenu().performIdentifierAction(id(tabs, "menu_edit_profile"), 0);
        // The edit menu opens a dialog of choices; this waits until the chosen choice's view is
        // inside it.
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(id(tabs, choice)) != null);
        AppDriver.latestDialog().findViewById(id(tabs, choice)).performClick();
        // The choice then replaces the latest dialog with the password check, which is an
        // AlertDialog.
        AppDriver.idleUntil(() -> AppDriver.latestDialog() instanceof AlertDialog);
        return enterPassword(password);
    }

    /** Types the current password into the check the app shows and validates it. */
    static AlertDialog enterPassword(String password) {
        // Takes the latest dialog and types into the first visible EditText found in it.
        AlertDialog check = (AlertDialog) AppDriver.latestDialog();
        ((EditText) find(check.getWindow().getDecorView(), v -> v instanceof EditText)).setText(password);
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return check;
    }

    /** The edit screen the choice opens once the password is accepted. */
    static Activity edit(String choice, String password) {
        // Starts the screen the accepted password led to; a rejected password would leave no
        // intent to start.
        passwordCheck(profileTab(), choice, password);
        return AppDriver.start(AppDriver.nextStarted());
    }

    static int id(Activity screen, String name) {
        // Ids are looked up by name at run time; getIdentifier gives 0 for a name it does not
        // know.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    static String value(Activity screen, String viewId) {
        return ((TextView) screen.findViewById(id(screen, viewId))).getText().toString();
    }

    static String text(Activity screen) {
        return AppDriver.visibleText(screen.getWindow().getDecorView());
    }

    static String text(AlertDialog dialog) {
        return AppDriver.visibleText(dialog.getWindow().getDecorView());
    }

    /** Clicks the clickable view around the first text shown as given. */
    static void click(Activity screen, String shown) {
        // The first visible TextView with exactly this text is found, then its parents are climbed
        // until one takes clicks.
        View v = find(screen.getWindow().getDecorView(), t -> t instanceof TextView && shown.equals(((TextView) t).getText().toString()));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // The condition is already true, so this only hands control to AppDriver after the click.
        AppDriver.idleUntil(() -> true);
    }

    /** The first visible view (depth first) that passes the test. */
    static View find(View v, Predicate<View> test) {
        // A GONE or INVISIBLE view hides its whole subtree, so none of its children are tested.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (test.test(v)) return v;
        // For a view that is not a ViewGroup the loop condition fails at once, making it a leaf.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }
}
