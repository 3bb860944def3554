package com.fenbelia.mygfp.app.deposit.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.fenbelia.mygfp.app.deposit.DepositScreens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The document history of a user who has sent nothing. */
@RunWith(RobolectricTestRunner.class)
public class DocumentHistoryTest {

    @Test
    public void aUserWithNoDocumentsSeesThePlaceholder() throws Exception {
        StubServer server = new StubServer().start();
        try {
            AppDriver.useServer(server);
            DepositScreens.logIn("amartin");
            Activity history = new DepositScreens().open(new Intent(RuntimeEnvironment.getApplication(), DocumentHistoryActivity.class));
            AppDriver.idleUntil(() -> DepositScreens.text(history).contains("Aucun document envoyé."));
            assertTrue(DepositScreens.text(history), DepositScreens.text(history).contains("Aucun document envoyé."));
        } finally {
            server.shutdown();
        }
    }
}
