package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** An expired access token is refreshed and the call it stopped goes through. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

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
    public void anExpiredTokenIsRefreshedAndTheRefusedCallSentOnceMore() throws Exception {
        Activity tabs = tabsAfterTheTokenExpired(false);
        assertTrue(AppDriver.idleUntil(() -> shows(tabs, R.id.refund1)));
        int refreshes = 0;
        int refundCalls = 0;
        RecordedRequest request;
        while ((request = server.mockWebServer().takeRequest(0, TimeUnit.SECONDS)) != null) {
            refreshes += request.getPath().endsWith("v1/refresh-token") ? 1 : 0;
            refundCalls += request.getPath().contains("2.0/refunds") ? 1 : 0;
        }
        assertTrue(refreshes >= 1);
        // refused, then sent again with a new token (the tabs screen's other calls refresh at the same time,
        // and each refresh replaces the tokens, so a retry may be refused and refreshed once more)
        assertTrue(refundCalls >= 2);
    }

    @Test
    public void aRefusedRefreshClearsTheStoredTokens() throws Exception {
        Activity tabs = tabsAfterTheTokenExpired(true);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gfp_pref", 0);
        assertTrue(AppDriver.idleUntil(() -> "null".equals(prefs.getString("access_token", null))));
        assertEquals("null", prefs.getString("refresh_token", null));
        assertFalse(shows(tabs, R.id.refund1));
    }

    /** Logs in, then lets the access token (and the refresh token if refused) expire before the tabs screen makes its first calls. */
    private Activity tabsAfterTheTokenExpired(boolean refreshRefused) throws Exception {
        AppDriver.start(LaunchActivity.class);
        Activity login = AppDriver.start(AppDriver.nextStarted());
        AppDriver.submitLogin(login, "jdupont", "Secret123");
        Intent tabs = AppDriver.nextStarted();
        server.store().expireAccessTokens();
        if (refreshRefused) {
            server.store().byRefresh.clear();
        }
        for (int i = server.mockWebServer().getRequestCount(); i > 0; i--) {
            server.mockWebServer().takeRequest();
        }
        return AppDriver.start(tabs);
    }

    private static boolean shows(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
