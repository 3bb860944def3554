/*
 * Tests how `LaunchActivity` checks the app version against a `StubServer` set up fresh for each
 * test. The server's Android version decides the outcome. With no version set, the launcher goes
 * straight to login. A newer major version shows a dialog that cannot be cancelled and whose
 * positive button opens the store. A minor one can be declined, and a failed version request also
 * lets the app go on to login.
 */
package com.fenbelia.mygfp.app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.login.LoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The start job: the launcher checks the app's version against the server's before the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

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
    public void anUpToDateAppOpensTheLoginForm() {
        // No version is set on the server, so no dialog appears and the launcher's first started
        // intent targets the login screen.
        AppDriver.start(LaunchActivity.class);
        Intent next = AppDriver.nextStarted();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        View identifier = AppDriver.start(next).findViewById(R.id.login_identifier);
        // Starting that intent must show the login form's identifier field.
        assertEquals(View.VISIBLE, identifier.getVisibility());
    }

    @Test
    public void aNewMajorVersionBlocksWithTheStoreAsOnlyWayOut() {
        server.store().setVersion("Android", "5.0.0");
        LaunchActivity launch = AppDriver.start(LaunchActivity.class);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
        // Not cancellable, so back or an outside tap cannot dismiss it, and the store button is
        // the only way on.
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        assertTrue(AppDriver.visibleText(dialog.getWindow().getDecorView())
            .contains(launch.getString(R.string.launch_message_new_version_major_available)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a VIEW whose data carries the app's package id.
        assertTrue(store.getData().toString().contains("id=com.fenbelia.mygfp"));
    }

    @Test
    public void aMinorVersionCanBeDeclinedAndAFailedCheckGoesOn() {
        server.store().setVersion("Android", "4.1.0");
        AppDriver.start(LaunchActivity.class);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()));
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // With the version endpoint answering 500, the launcher goes on to login without showing a
        // dialog.
        server.store().fail("1.0/applications-versions", 500);
        AppDriver.start(LaunchActivity.class);
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }
}
