/*
 * Robolectric tests of the newer deposit form, reached from the dashboard tile through the
 * intermediate deposit menu and filled through its picker screens. They run in native graphics
 * mode, and each starts with a new stub server and a logged-in tabs screen. One test sends two
 * treatments with two files each, then checks the stub store's documents and the history list. The
 * other leaves the treatments out and expects a field error with no envelope sent. Screens move
 * through a DepositScreens stack, whose follow and back calls must pair up in the order the app
 * opens and finishes screens.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The deposit form, from the deposit menu, with its pickers, sent through the envelope calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonDepositTest {
    private StubServer server;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty screen stack.
     */
    private final DepositScreens screens = new DepositScreens();
    private Activity tabs;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
        // Logging in here lets openForm start from the tabs screen in either test.
        tabs = DepositScreens.logIn("jdupont");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Both the dashboard tile and the menu entry read "Envoyer un document", so the same text is
     * clicked twice on different screens.
     */
    private Activity openForm() throws Exception {
        DepositScreens.click(tabs, "Envoyer un document"); // the dashboard tile
        Activity menu = screens.follow();
        assertEquals(IntermediateDepositActivity.class, menu.getClass());
        DepositScreens.click(menu, "Envoyer un document");
        Activity form = screens.follow();
        assertEquals(CommonDepositActivity.class, form.getClass());
        // Waits until the form's view model has its document types, because the type picker needs
        // them.
        AppDriver.idleUntil(() -> !((CommonDepositViewModel) DepositScreens.field(CommonDepositActivity.class, form, "viewModel")).getDepositParam().getDocumentType().isEmpty());
        return form;
    }

    @Test
    public void aDepositWithTwoTreatmentsAndTwoFilesIsSentAndListed() throws Exception {
        JsonArray documents = server.store().user("jdupont").getAsJsonArray("documents");
        int before = documents.size();
        Activity form = openForm();
        // document type, then its sub-type
        DepositScreens.clickView(form, R.id.deposit_document_edit_text);
        // Choosing a document type opens a sub-type screen over the type screen, so two screens
        // are pushed and two back calls reach the form.
        DepositScreens.click(screens.follow(), "Facture de médecine douce");
        DepositScreens.click(screens.follow(), "Facture médecine douce");
        screens.back();
        form = screens.back();
        assertEquals("Facture médecine douce", ((TextView) form.findViewById(R.id.deposit_document_edit_text)).getText().toString());
        DepositScreens.clickView(form, R.id.deposit_alternative_document_type_edit_text);
        DepositScreens.click(screens.follow(), "Acupuncture");
        form = screens.back();
        AppDriver.setText(form, "deposit_professional_identifier_edit_text", "751234567");
        // two treatments: beneficiary, date and amount each
        DepositScreens.clickView(form, R.id.deposit_nb_treatments_edit_text);
        Activity treatments = screens.follow();
        RecyclerView rows = treatments.findViewById(R.id.recyclerViewTreatments);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(200); // the add button drops taps within 150 ms of the last one
            DepositScreens.clickView(treatments, R.id.add_treatment);
            int n = i + 1;
            // n is copied from i because the lambda needs an effectively final value; the wait
            // ends when the new row is laid out.
            AppDriver.idleUntil(() -> rows.getChildCount() == n);
            // The child index is used as the row index, which holds while both rows are on screen.
            rows.getChildAt(i).findViewById(R.id.treatment_beneficiary_name_txt).performClick();
            DepositScreens.click(screens.follow(), i == 0 ? "JEAN" : "MARIE");
            // The rows list belongs to the treatments screen, which comes back here, so it stays
            // valid after the beneficiary screen closes.
            treatments = screens.back();
            rows.getChildAt(i).findViewById(R.id.treatment_document_date_txt).performClick();
            ((DatePickerDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idleUntil(() -> true);
            ((TextView) rows.getChildAt(i).findViewById(R.id.treatment_document_amount_txt)).setText(i == 0 ? "45.50" : "30");
        }
        DepositScreens.validate(treatments);
        form = screens.back();
        assertEquals("2", ((TextView) form.findViewById(R.id.deposit_nb_treatments_edit_text)).getText().toString());
        // two files: an image and a PDF
        DepositScreens.clickView(form, R.id.attached_documents_edit_text);
        Activity files = screens.follow();
        // Chooser item 0 takes the PNG and item 1 the PDF, and the list must hold 1, then 2 files.
        DepositScreens.attach(files, 0, DepositScreens.image(), 1);
        DepositScreens.attach(files, 1, DepositScreens.pdf(), 2);
        DepositScreens.validate(files);
        form = screens.back();
        assertEquals("2", ((TextView) form.findViewById(R.id.attached_documents_edit_text)).getText().toString());

        DepositScreens.clickView(form, R.id.deposit_form_send);
        Activity sent = form;
        // Sending finishes the form by itself, so the test waits on isFinishing rather than on a
        // new screen.
        AppDriver.idleUntil(sent::isFinishing);
        assertTrue(sent.isFinishing());
        Activity menu = screens.back(); // the system destroys the finished form, and its view model with it
        // Two treatments with two files each give 4 new entries; the first belongs to the first
        // treatment, JEAN.
        AppDriver.idleUntil(() -> documents.size() == before + 4);
        assertEquals(before + 4, documents.size()); // one envelope per treatment, each with both files
        assertEquals("JEAN DUPONT", documents.get(before).getAsJsonObject().get("nameBeneciary").getAsString());

        DepositScreens.click(menu, "Suivi de mes documents");
        Activity history = screens.follow();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Entry before + 3 is the last of the four and belongs to the second treatment, MARIE.
        JsonObject last = documents.get(before + 3).getAsJsonObject();
        assertEquals(42, last.get("subTypeCode").getAsInt());
        assertEquals("751234567", last.get("professionalId").getAsString());
        assertEquals("MARIE DUPONT", last.get("nameBeneciary").getAsString());
        String name = last.get("fileName").getAsString();
        // The history list loads on its own, so the test waits for the stored file name to appear
        // in its visible text.
        AppDriver.idleUntil(() -> AppDriver.visibleText(list).contains(name));
        assertTrue(AppDriver.visibleText(list), AppDriver.visibleText(list).contains(name));
    }

    @Test
    public void aFormMissingItsTreatmentsShowsTheError() throws Exception {
        Activity form = openForm();
        DepositScreens.clickView(form, R.id.deposit_document_edit_text);
        // The type and its sub-type are both labelled "Facture", so the same text is picked on two
        // screens.
        DepositScreens.click(screens.follow(), "Facture");
        DepositScreens.click(screens.follow(), "Facture");
        screens.back();
        form = screens.back();
        DepositScreens.clickView(form, R.id.attached_documents_edit_text);
        Activity files = screens.follow();
        DepositScreens.attach(files, 1, DepositScreens.pdf(), 1);
        DepositScreens.validate(files);
        form = screens.back();
        // With no treatments entered, sending must mark the treatments field and post nothing, so
        // the store's envelopes stay empty.
        DepositScreens.clickView(form, R.id.deposit_form_send);
        TextInputLayout treatments = form.findViewById(R.id.deposit_nb_treatments_til);
        AppDriver.idleUntil(() -> treatments.getError() != null);
        assertEquals("Ce champ est obligatoire.", String.valueOf(treatments.getError()));
        assertTrue(server.store().envelopes.isEmpty());
    }
}
