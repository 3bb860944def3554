/*
 * One Robolectric test drives the older deposit flow from end to end against a stub server: the
 * document list, a picked PDF, the form filled through its pickers, then Send. It then reads the
 * stub store to check what was posted. DepositScreens stands in for the system's back stack:
 * follow opens whatever screen was started last and pauses the one below, and back destroys the
 * top screen and resumes the one under it.
 */
package com.fenbelia.mygfp.app.deposit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.form.DepositFormActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The older deposit screens: a file, its form, then Send posts it (POST v1/upload-documents). */
@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

    @Test
    public void aFormIsPosted() throws Exception {
        // Started inside the test, with no @Before, so the finally block has to shut it down even
        // when an assertion fails.
        StubServer server = new StubServer().start();
        try {
            AppDriver.useServer(server);
            DepositScreens.logIn("jdupont");
            // A live array from the store, so documents posted later show up in its size; before
            // is the baseline, so documents already in the store do not matter.
            JsonArray documents = server.store().user("jdupont").getAsJsonArray("documents");
            int before = documents.size();
            DepositScreens screens = new DepositScreens();
            Activity list = screens.open(new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class));
            // The fab is pressed only after the view model, read from its private field, has
            // loaded its document types.
            AppDriver.idleUntil(() -> !((DepositViewModel) DepositScreens.field(DepositActivity.class, list, "viewModel")).getDepositParam().getDocumentType().isEmpty());
            DepositScreens.clickView(list, R.id.fab);
            // Item 1 of the chooser dialog starts a picker for a result, and the next line answers
            // that picker.
            DepositScreens.pickItem(1);
            Uri pdf = DepositScreens.pdf();
            // Hands back the PDF uri as the system picker would, through the intent the list
            // screen started for a result.
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(pdf));
            Activity form = screens.follow();
            assertEquals(DepositFormActivity.class, form.getClass());
            DepositScreens.clickView(form, R.id.deposit_beneficiary_edit_text);
            DepositScreens.click(screens.follow(), "MARIE");
            // The beneficiary screen finishes on a pick, so back pops it and returns the resumed
            // form.
            form = screens.back();
            DepositScreens.clickView(form, R.id.deposit_document_edit_text);
            DepositScreens.click(screens.follow(), "Facture");
            form = screens.back();
            DepositScreens.clickView(form, R.id.deposit_invoice_date_edit_text);
            ((DatePickerDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.setText(form, "deposit_invoice_amount_edit_text", "42");
            DepositScreens.clickView(form, R.id.deposit_form_send);
            // Sending finishes the form, and the list screen below it resumes; its own send button
            // makes the post.
            Activity back = screens.back();
            back.findViewById(R.id.button_send).performClick();
            // This wait's result is not asserted, so the next line reports the actual size when it
            // fails.
            AppDriver.idleUntil(() -> documents.size() == before + 1);
            assertEquals(before + 1, documents.size());
            JsonObject sent = documents.get(before).getAsJsonObject();
            assertEquals("MARIE DUPONT", sent.get("nameBeneciary").getAsString());
            assertEquals(1, sent.get("typeCode").getAsInt());
            String content = server.store().user("jdupont").getAsJsonArray("uploads").get(0).getAsJsonObject().get("fileContent").getAsString();
            try (InputStream file = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(pdf)) {
                // The stored upload is Base64, and decoding it must give back exactly the bytes
                // read from the picked uri.
                assertArrayEquals(file.readAllBytes(), Base64.decode(content, Base64.DEFAULT));
            }
        } finally {
            server.shutdown();
        }
    }
}
