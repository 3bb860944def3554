/*
 * Tests the document history of a logged-in user against a local `StubServer`. The documents
 * endpoint first answers 500, so the screen shows its error row. The endpoint then recovers, and a
 * click on that row loads the list again. The empty-history placeholder must replace the error,
 * and the server is shut down in `finally` even when an assertion fails.
 */
package com.fenbelia.mygfp.app.deposit.history;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The document history of a user who has sent nothing, loaded by a retry after a failure. */
@RunWith(RobolectricTestRunner.class)
public class DocumentHistoryTest {

    @Test
    public void aUserWithNoDocumentsSeesThePlaceholder() throws Exception {
        StubServer server = new StubServer().start();
        try {
            AppDriver.useServer(server);
            DepositScreens.logIn("amartin");
            // The failure is set before the screen opens, so its very first load gets the 500.
            server.store().fail("v1/documents", 500);
            Activity history = new DepositScreens().open(new Intent(RuntimeEnvironment.getApplication(), DocumentHistoryActivity.class));
            assertTrue(AppDriver.idleUntil(() -> history.findViewById(R.id.error_label) != null));
            server.store().recover("v1/documents");
            ((View) history.findViewById(R.id.error_label).getParent()).performClick(); // the failure row retries
            AppDriver.idleUntil(() -> DepositScreens.text(history).contains("Aucun document envoyé."));
            assertTrue(DepositScreens.text(history), DepositScreens.text(history).contains("Aucun document envoyé."));
            // After a successful retry the error row must be gone from the view tree.
            assertNull(DepositScreens.text(history), history.findViewById(R.id.error_label));
        } finally {
            server.shutdown();
        }
    }
}
