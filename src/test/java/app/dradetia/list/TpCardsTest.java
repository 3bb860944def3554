/*
 * Robolectric tests that drive the app against a fresh local stub server and check the third-party
 * card list on the profile tab, its error states, and the screens its taps open. Each test starts
 * its own StubServer before it runs and shuts it down after, so failures injected with fail and
 * cleared with recover on the server's store affect only that test. Screens started by a tap are
 * not launched automatically. The test takes the captured intent from AppDriver.nextStarted and
 * starts it with AppDriver.start. The data-matrix test starts its screen directly, then decodes
 * the rendered image with ZXing and compares the result with the input.
 */
package app.dradetia.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.google.android.material.tabs.TabLayout;
import com.fenbelia.mygfp.app.dradetia.DradeTiaPreviewActivity;
import com.fenbelia.mygfp.app.dradetia.common.datamatrix.DataMatrixActivity;
import com.fenbelia.mygfp.app.dradetia.common.detail.DradeTiaDetailActivity;
import com.fenbelia.mygfp.app.refund.list.RefundTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** Third-party payment cards: list, detail, PDF preview and share, data-matrix. */
@RunWith(RobolectricTestRunner.class)
public class TpCardsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started before it is handed to AppDriver, so the test's first request
        // already reaches a listening server.
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The card list of the profile tab. */
    private static View cards(String login) {
        // Starts from the tabs screen that RefundTest.tabs returns for this login, then switches
        // the bottom bar to the profile tab.
        FragmentActivity tabs = RefundTest.tabs(login);
        tabs.findViewById(R.id.tab_profile).performClick();
        // The sliding tabs exist only once the profile tab's view has been created, so the tab
        // can't be selected before this wait ends.
        AppDriver.idleUntil(() -> tabs.findViewById(R.id.slidingTabs) != null);
        ((TabLayout) tabs.findViewById(R.id.slidingTabs)).getTabAt(2).select();
        // A one-element array lets the lambda below store the fragment it finds, because a lambda
        // can only capture effectively final locals.
        Fragment[] found = new Fragment[1];
        // Selecting tab index 2 (the third tab) attaches the cards fragment. This polls the whole
        // fragment tree until that fragment exists and its view is both created and shown.
        assertTrue(AppDriver.idleUntil(() -> (found[0] = find(tabs.getSupportFragmentManager())) != null
            && found[0].getView() != null && found[0].getView().isShown()));
        // The view is read after the wait succeeded, so found[0] is non-null here.
        return found[0].getView();
    }

    /**
     * Depth-first search that returns the first TpCardsFragment in manager order, or null. It
     * descends into a fragment's child manager only when that fragment is added.
     */
    private static Fragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof TpCardsFragment) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Both sides are upper-cased with Locale.ROOT, so the match ignores case and gives the same
     * result whatever the default locale is.
     */
    private static boolean shows(View view, String text) {
        return AppDriver.visibleText(view).toUpperCase(Locale.ROOT).contains(text.toUpperCase(Locale.ROOT));
    }

    @Test
    public void theCardListShowsTheUsersCards() {
        View list = cards("jdupont");
        // The list fills in asynchronously, so this waits for the holder's name. The year check
        // below can then run once, with the whole visible text as its failure message.
        assertTrue(AppDriver.idleUntil(() -> shows(list, "JEAN DUPONT")));
        assertTrue(AppDriver.visibleText(list), shows(list, "2024"));
    }

    @Test
    public void backFromTheDashboardsCardListReturnsToTheDashboard() {
        FragmentActivity tabs = RefundTest.tabs("jdupont");
        // The dashboard tab puts its screens into dashboard_container through its own child
        // manager, so that manager is where the cards fragment must appear.
        FragmentManager dashboard = tabs.getSupportFragmentManager().findFragmentByTag("dashboard_tab_screen").getChildFragmentManager();
        View[] tile = new View[1];
        // Waits until the service list is laid out and keeps the tile at position 1 (the second
        // tile), which is the tile that opens the cards fragment.
        assertTrue(AppDriver.idleUntil(() -> {
            RecyclerView items = tabs.findViewById(R.id.service_items);
            return items != null && items.getLayoutManager() != null && (tile[0] = items.getLayoutManager().findViewByPosition(1)) != null;
        }));
        tile[0].performClick();
        // The cards open as a fragment inside the dashboard's container, not as a new activity, so
        // the check is on the container's fragment.
        assertTrue(AppDriver.idleUntil(() -> dashboard.findFragmentById(R.id.dashboard_container) instanceof TpCardsFragment));
        // Back must pop the cards fragment and bring the service list back. The isFinishing check
        // shows that back was handled by the fragment stack and did not close the tabs activity.
        tabs.onBackPressed();
        assertTrue(AppDriver.idleUntil(() -> !(dashboard.findFragmentById(R.id.dashboard_container) instanceof TpCardsFragment)
            && tabs.findViewById(R.id.service_items) != null));
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void aUserNotCoveredSeesTheMessage() {
        // This login has no card in the stub data, so the list shows noDradeTiaMessage instead of
        // rows.
        View list = cards("amartin");
        assertTrue(
            AppDriver.idleUntil(() -> list.findViewById(R.id.noDradeTiaMessage).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFailedListShowsTheErrorLabel() {
        // The failure is set before the list opens, so the very first request for this path gets a
        // 500.
        server.store().fail("1.0/tpcards-informations", 500);
        View list = cards("jdupont");
        assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.errorLabel).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aFailedListLoadsWhenItsTabIsShownAgain() {
        server.store().fail("1.0/tpcards-informations", 500);
        View list = cards("jdupont");
        assertTrue(AppDriver.idleUntil(() -> list.findViewById(R.id.errorLabel).getVisibility() == View.VISIBLE));
        // Recovering the path alone does not reload the list. The reload below must come from the
        // tab becoming visible again.
        server.store().recover("1.0/tpcards-informations");
        View root = list.getRootView();
        TabLayout tabs = root.findViewById(R.id.slidingTabs);
        // Switching to tab 1 and back to tab 2 makes the cards fragment visible again, which is
        // what triggers the new request.
        tabs.getTabAt(1).select();
        // A single idle pass, so the switch away settles before the tab is selected again.
        AppDriver.idleUntil(() -> true);
        tabs.getTabAt(2).select();
        // A row count of 1 shows that the retried request succeeded and replaced the error.
        assertTrue(AppDriver.idleUntil(() -> ((RecyclerView) root.findViewById(R.id.rvTpCards)).getChildCount() == 1));
    }

    @Test
    public void aFailedCardFileShowsTheErrorLabelAndTappingItRetries() {
        View list = cards("jdupont");
        // The file path fails only after the list has loaded. The list itself succeeds, and only
        // the preview's download gets the 500.
        server.store().fail("v1/dradetia", 500);
        list.findViewById(R.id.myDradeTia).performClick();
        // Tapping the card's myDradeTia view starts the preview screen, whose intent is captured
        // here and then started.
        Activity preview = AppDriver.start(AppDriver.nextStarted());
        View error = preview.findViewById(R.id.errorLabel);
        View pdf = preview.findViewById(R.id.pdfView);
        assertTrue(AppDriver.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        server.store().recover("v1/dradetia");
        // The error label also works as a retry button: tapping it after recovery must hide it and
        // show the PDF view.
        error.performClick();
        assertTrue(AppDriver.idleUntil(() -> pdf.getVisibility() == View.VISIBLE && error.getVisibility() != View.VISIBLE));
    }

    @Test
    public void aRowOpensTheDetailWithEachBeneficiarysCoverage() {
        View list = cards("jdupont");
        RecyclerView rows = list.findViewById(R.id.rvTpCards);
        // The stub data for this login holds exactly one card, so a single row shows the list is
        // ready.
        assertTrue(AppDriver.idleUntil(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(DradeTiaDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = AppDriver.start(next);
        View root = detail.getWindow().getDecorView();
        RecyclerView people = detail.findViewById(R.id.recyclerViewDetails);
        // The detail lists three beneficiaries. Tapping the second one (index 1) expands its
        // coverage lines.
        assertTrue(AppDriver.idleUntil(() -> people.getChildCount() == 3));
        people.getChildAt(1).performClick();
        // The result of this wait is ignored on purpose; the assertions below fail instead, with
        // the full visible text as their message.
        AppDriver.idleUntil(() -> shows(root, "Pharmacie"));
        String text = AppDriver.visibleText(root);
        assertTrue(text, shows(root, "JEAN DUPONT") && shows(root, "MARIE DUPONT") && shows(root, "LUCAS DUPONT"));
        assertTrue(text, shows(root, "Pharmacie") && shows(root, "Optique (OC)") && shows(root, "PEC"));
    }

    @Test
    public void thePreviewShowsThePdfAndShareSendsItsContentUri() throws Exception {
        View list = cards("jdupont");
        list.findViewById(R.id.myDradeTia).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(DradeTiaPreviewActivity.class.getName(), next.getComponent().getClassName());
        Activity preview = AppDriver.start(next);
        View pdf = preview.findViewById(R.id.pdfView);
        // The test reflects on the PDF view's declared field named document, because a visible
        // view alone does not prove that a file was loaded into it.
        java.lang.reflect.Field document = pdf.getClass().getDeclaredField("document");
        document.setAccessible(true);
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return pdf.getVisibility() == View.VISIBLE && document.get(pdf) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        // Share starts a chooser; the ACTION_SEND it wraps sits in the chooser's EXTRA_INTENT.
        Intent chooser = AppDriver.nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI from the app's FileProvider authority, which lets the
        // receiving app read the file without access to the app's private storage.
        assertEquals("content", uri.getScheme());
        assertEquals("com.fenbelia.mygfp.fileprovider", uri.getAuthority());
    }

    @Test
    public void theDataMatrixDecodesBackToItsInput() throws Exception {
        // Any text works here; the test only checks that decoding the image gives this exact
        // string back.
        String content = "ADH-000123|123456789|20240101|20241231";
        // The screen is started directly with the data in ARG_DATA_MATRIX, bypassing the card
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataMatrixActivity.class)
            .putExtra(DataMatrixActivity.ARG_DATA_MATRIX, content);
        Activity screen = AppDriver.start(intent);
        ImageView image = screen.findViewById(R.id.qrCodeImage);
        // The image is drawn asynchronously; a BitmapDrawable means the code has been rendered.
        assertTrue(AppDriver.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels copies the ARGB pixels row by row with a stride of one row width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels go to luminance, HybridBinarizer turns them into black and white, and the
        // reader decodes that.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // PURE_BARCODE tells the reader that the image holds only the symbol, upright and
        // unskewed, so it can read it without first searching for it.
        assertEquals(content, new DataMatrixReader().decode(binary,
            java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
