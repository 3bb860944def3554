package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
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
    public void anExpiredTokenIsRefreshedOnceAndTheRefundsStillLoad() throws Exception {
        Activity first = AppDriver.logIn("jdupont", "Secret123");
        AppDriver.idleUntil(() -> shows(first, R.id.refund1));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gfp_pref", 0);
        String before = prefs.getString("access_token", null);
        server.store().expireAccessTokens();
        int seen = server.mockWebServer().getRequestCount();
        for (int i = 0; i < seen; i++) {
            server.mockWebServer().takeRequest();
        }

        Activity tabs = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BottomNavigationActivity.class));
        assertTrue(AppDriver.idleUntil(() -> shows(tabs, R.id.refund1)));
        assertNotEquals(before, prefs.getString("access_token", null));
        int refreshes = 0;
        RecordedRequest request;
        while ((request = server.mockWebServer().takeRequest(0, TimeUnit.SECONDS)) != null) {
            refreshes += request.getPath().endsWith("v1/refresh-token") ? 1 : 0;
        }
        assertEquals(1, refreshes);
    }

    private static boolean shows(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
