/*
 * Tests the hospital-care request form against a `StubServer`. The first test reaches the form
 * from the fourth dashboard tile. It fills the beneficiary and hospitalization kind through
 * `pick`, which runs each picker under its own `ActivityController` and moves the form through the
 * lifecycle steps a real screen change would cause. Field errors must block sending, and after
 * they are corrected every JSON field the server stored is compared with its expected value. The
 * second test checks the phone errors and the required-field errors, and `stored()` gives the
 * user's stored requests on the server, so a size of 0 means nothing was sent.
 */
package com.fenbelia.mygfp.app.draverio;

import static com.fenbelia.mygfp.app.registration.RegistrationTest.dialogShows;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.error;
import static com.fenbelia.mygfp.app.registration.RegistrationTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubserver.AppDriver.idleUntil;
import static stubserver.AppDriver.nextStarted;
import static stubserver.AppDriver.setText;
import static stubserver.AppDriver.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity;
import com.fenbelia.mygfp.app.hospitalizationkind.HospitalizationKindActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The hospital-care request from the dashboard, with its beneficiary and kind pickers, and its field rules. */
@RunWith(RobolectricTestRunner.class)
public class DraveRioRequestTest {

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

    private JsonArray stored() {
        return server.store().user("jdupont").getAsJsonArray("healthcareRequests");
    }

    @Test
    public void aRequestWithPickedBeneficiaryAndKindReachesTheServer() {
        Activity tabs = AppDriver.logIn("jdupont", "Secret123");
        RecyclerView tiles = tabs.findViewById(R.id.service_items);
        // Wait for the adapter's four tiles, then scroll to the last one so its view holder exists
        // before it is clicked.
        assertTrue(idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 4));
        tiles.scrollToPosition(3);
        assertTrue(idleUntil(() -> tiles.findViewHolderForAdapterPosition(3) != null));
        tiles.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Built as a controller rather than started directly, so `pick` can pause, stop and
        // restart this form.
        ActivityController<? extends Activity> screen = controller(nextStarted());
        Activity form = screen.get();
        assertEquals(DraveRioRequestActivity.class, form.getClass());

        // Each pick returns the picker's class, which shows that the field opened the right
        // picker.
        assertEquals(BeneficiaryListActivity.class, pick(screen, R.id.medical_support_beneficiary_edit_text, "Marie"));
        assertEquals(HospitalizationKindActivity.class, pick(screen, R.id.medical_support_hospitalization_kind_edit_text, "Chirurgie"));
        // The choice is written back after the form resumes, so wait until the beneficiary field
        // has text.
        idleUntil(() -> ((TextView) form.findViewById(R.id.medical_support_beneficiary_edit_text)).length() > 0);

        // This address is refused with `error_email`; the same address ending in `.com` passes
        // further down.
        setText(form, "medical_support_email_edit_text", "jean.dupont@example");
        setText(form, "medical_support_phone_edit_text", "0601020304");
        pickDate(form, R.id.medical_support_admission_date_edit_text, 2027, 1, 3);
        setText(form, "medical_support_hospitalization_duration_edit_text", "4");
        setText(form, "medical_support_hospital_name_edit_text", "Clinique du Parc");
        setText(form, "medical_support_hospital_address_edit_text", "155 boulevard Stalingrad");
        setText(form, "medical_support_hospital_address2_edit_text", "Bâtiment B");
        // A four-digit postal code is refused here; `69003` is accepted further down.
        setText(form, "medical_support_hospital_postal_code_edit_text", "6900");
        setText(form, "medical_support_hospital_city_edit_text", "Lyon");
        setText(form, "medical_support_hospital_phone_edit_text", "0478000010");
        setText(form, "medical_support_hospital_fax_edit_text", "0478000011");
        setText(form, "medical_support_hospital_email_edit_text", "accueil@clinique-parc.fr");
        form.findViewById(R.id.medical_support_hospital_send).performClick();
        // Waits on the postal code error, then checks both errors, and the server must still hold
        // no request.
        idleUntil(() -> error(form, R.id.medical_support_hospital_postal_code_til) != null);
        assertEquals(form.getString(R.string.error_email), error(form, R.id.medical_support_email_til));
        assertEquals(form.getString(R.string.invalid_zipcode), error(form, R.id.medical_support_hospital_postal_code_til));
        assertEquals(0, stored().size());

        setText(form, "medical_support_email_edit_text", "jean.dupont@example.com");
        setText(form, "medical_support_hospital_postal_code_edit_text", "69003");
        form.findViewById(R.id.medical_support_hospital_send).performClick();
        assertTrue(idleUntil(() -> dialogShows(form.getString(R.string.medical_support_alert_message))));
        JsonObject sent = stored().get(0).getAsJsonObject();
        // Expected values as the server stores them. The picked beneficiary is sent in upper case
        // and the kind as the code `CHI`. The date picked as (2027, 1, 3) is sent as `2027-02-03`,
        // so the month argument counts from zero.
        String[][] expected = {
            {"beneficiaryFirstname", "MARIE"}, {"beneficiarySurname", "DUPONT"}, {"insuredMail", "jean.dupont@example.com"},
            {"insuredPhone", "0601020304"}, {"incomingDate", "2027-02-03"}, {"hospitalizationDuration", "4"},
            {"hospitalizationType", "CHI"}, {"establishmentName", "Clinique du Parc"},
            {"establishmentAddress", "155 boulevard Stalingrad"}, {"establishmentAddressAddition", "Bâtiment B"},
            {"establishmentZipCode", "69003"}, {"establishmentCity", "Lyon"}, {"establishmentPhone", "0478000010"},
            {"establishmentFax", "0478000011"}, {"establishmentMail", "accueil@clinique-parc.fr"},
        };
        for (String[] field : expected) {
            // The key is the assertion message, so a mismatch names the field.
            assertEquals(field[0], field[1], sent.get(field[0]).getAsString());
        }
    }

    @Test
    public void phonesNeedTenDigitsAndRequiredFieldsMayNotBeBlank() {
        AppDriver.logIn("jdupont", "Secret123");
        Activity form = start(DraveRioRequestActivity.class);
        // A ten-digit number starting `08` and a six-digit number are both refused with
        // `error_phone`.
        setText(form, "medical_support_phone_edit_text", "0801020304");
        setText(form, "medical_support_hospital_phone_edit_text", "047800");
        form.findViewById(R.id.medical_support_hospital_send).performClick();
        idleUntil(() -> error(form, R.id.medical_support_hospital_phone_til) != null);
        assertEquals(form.getString(R.string.error_phone), error(form, R.id.medical_support_phone_til));
        assertEquals(form.getString(R.string.error_phone), error(form, R.id.medical_support_hospital_phone_til));
        assertEquals(form.getString(R.string.form_should_not_be_blank), error(form, R.id.medical_support_hospital_name_til));
        assertEquals(form.getString(R.string.form_should_not_be_blank), error(form, R.id.medical_support_beneficiary_til));
        // Fax is optional: left blank, it gets no error.
        assertNull(error(form, R.id.medical_support_hospital_fax_til));
        assertEquals(0, stored().size());
    }

    /** Opens a picker from the form's field, taps the row showing the label, and comes back to the form. */
    private static Class<?> pick(ActivityController<? extends Activity> form, int fieldId, String label) {
        // The field click starts the picker; its intent is read here before any controller exists
        // for it.
        form.get().findViewById(fieldId).performClick();
        Intent next = nextStarted();
        // Pause the form, create the picker, then stop the form, in the order Android uses when
        // one activity covers another.
        form.pause();
        ActivityController<? extends Activity> picker = controller(next);
        form.stop();
        Activity list = picker.get();
        assertTrue(idleUntil(() -> findContaining(list.getWindow().getDecorView(), label) != null));
        click(findContaining(list.getWindow().getDecorView(), label));
        // The picker finishes itself once a row is tapped, and that is how the choice comes back.
        assertTrue(idleUntil(list::isFinishing));
        // Pause the picker, bring the form back through restart, start and resume, then stop and
        // destroy the picker, in the order Android uses for a return.
        picker.pause();
        form.restart().start().resume();
        picker.stop().destroy();
        return list.getClass();
    }

    /**
     * Loads the activity class named in the intent's component and runs `setup`, which creates,
     * starts and resumes it. A missing class becomes an `AssertionError`, so callers need no
     * `throws` clause.
     */
    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Climbs from the matched text view to its first clickable ancestor, since list rows usually
     * take the click.
     */
    private static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search that checks each view before its children and matches text by substring.
     * It returns the first match in that order, or null when no view matches.
     */
    private static TextView findContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
