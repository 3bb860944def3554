package stubserver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the stand-in server, then the app from its launcher activity under Robolectric,
 * printing each screen the app shows. Not a test: surefire runs it only when named (-Dtest=AppStart).
 * -Dstubserver.port picks the server's port; -Dstubserver.androidVersion sets the version the server offers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        String version = System.getProperty("stubserver.androidVersion");
        if (version != null) {
            server.store().setVersion("Android", version);
        }
        server.start(Integer.getInteger("stubserver.port", 0));
        System.out.println("Stand-in server at " + server.url());
        AppDriver.useServer(server);
        try {
            Activity screen = AppDriver.start(LaunchActivity.class);
            for (int step = 0; step < 5 && screen != null; step++) {
                show(screen);
                Intent next = AppDriver.nextStarted();
                Dialog dialog = AppDriver.latestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("--- dialog ---\n" + AppDriver.visibleText(dialog.getWindow().getDecorView()));
                }
                screen = next == null ? null : AppDriver.start(next);
            }
        } finally {
            server.shutdown();
        }
    }

    private static void show(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.println(AppDriver.visibleText(screen.getWindow().getDecorView()));
    }
}
