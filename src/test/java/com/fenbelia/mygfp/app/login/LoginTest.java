package com.fenbelia.mygfp.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Logging in with a password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void theRightPasswordOpensTheTabs() {
        Activity next = AppDriver.logIn("jdupont", "Secret123");
        assertNotNull(next);
        assertEquals(BottomNavigationActivity.class, next.getClass());
    }
}
