/*
 * Robolectric tests of the refunds tab. tabs logs a user in through the form, refundTab opens the
 * tab and waits for its fragment's view, and shows reads that view's text without regard to case.
 * Failures and token expiry are switched on in the server's store to reach the error, retry and
 * logout paths. The last two tests need no login: one writes a RefundDetail to a Parcel and reads
 * it back, the other sets the default locale to France to check the price and date formats.
 */
package com.fenbelia.mygfp.app.refund.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import com.fenbelia.mygfp.data.model.price.Price;
import com.fenbelia.mygfp.data.model.refund.RefundDetail;
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail;
import java.util.Collections;
import java.util.Locale;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The refunds tab: list, placeholder, retry, disconnect, detail; the parcel and formats they rely on. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /**
     * A fresh server per test, so failures set with fail cannot carry into later tests.
     */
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

    /** The tabs screen for this user, through the login form. */
    public static FragmentActivity tabs(String login) {
        Activity next = AppDriver.logIn(login, "Secret123");
        // The message is the returned activity's string, so a failed login reports what came back,
        // such as null.
        assertTrue(String.valueOf(next), next instanceof BottomNavigationActivity);
        return (FragmentActivity) next;
    }

    static View refundTab(String login) {
        FragmentActivity tabs = tabs(login);
        tabs.findViewById(R.id.tab_refund).performClick();
        // The tab's fragment is found by its tag; its view exists only once the tab has been
        // shown, which the next line waits for.
        Fragment tab = tabs.getSupportFragmentManager().findFragmentByTag("refund_tab_screen");
        AppDriver.idleUntil(() -> tab.getView() != null && tab.getView().isShown());
        return tab.getView();
    }

    private static boolean shows(View view, String text) {
        // Both sides are upper-cased with Locale.ROOT, so a date shown as "12 MARS 2024" matches
        // whatever case the test writes.
        return AppDriver.visibleText(view).toUpperCase(Locale.ROOT).contains(text.toUpperCase(Locale.ROOT));
    }

    @Test
    public void theRefundsTabListsTheUsersRefunds() {
        View tab = refundTab("jdupont");
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        // The newest date is formatted with the app's own function, so the check follows its
        // format.
        String newest = app.util.DateTimeUtilsKt.formatRefundDate(new DateTime(2024, 5, 20, 0, 0), tab.getContext());
        // jdupont has four refunds on the server, and the list must show them all.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 4));
        assertTrue(AppDriver.visibleText(tab), shows(tab, newest) && shows(tab, new Price(18.0, "EUR").toString()));
    }

    @Test
    public void aUserWithNoRefundsSeesThePlaceholder() {
        View tab = refundTab("amartin");
        String placeholder = tab.getContext().getString(R.string.refund_placeholder);
        assertTrue(AppDriver.idleUntil(() -> shows(tab, placeholder)));
    }

    @Test
    public void aServerErrorShowsRetryAndRetryListsThemOnceTheServerRecovers() {
        // Refund calls answer 500 until recover, so the tab first shows its error.
        server.store().fail("2.0/refunds", 500);
        View tab = refundTab("jdupont");
        assertTrue(AppDriver.idleUntil(() -> tab.findViewById(R.id.error_label) != null));
        server.store().recover("2.0/refunds");
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        // The error row is the list's last child; clicking it makes the tab retry.
        list.getChildAt(list.getChildCount() - 1).performClick();
        String price = new Price(18.0, "EUR").toString();
        assertTrue(
            AppDriver.idleUntil(() -> shows(tab, price) && tab.findViewById(R.id.error_label) == null));
    }

    @Test
    public void anUnauthorizedAnswerDisconnectsToTheLoginScreen() {
        server.store().fail("2.0/refunds", 500);
        View tab = refundTab("jdupont");
        assertTrue(AppDriver.idleUntil(() -> tab.findViewById(R.id.error_label) != null));
        server.store().recover("2.0/refunds");
        // With access tokens expired and the refresh call answering 401, the retry cannot renew
        // the session and must send the person to login.
        server.store().expireAccessTokens();
        server.store().fail("v1/refresh-token", 401);
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent next = AppDriver.nextStarted();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsDetailWithEachSubDetail() {
        View tab = refundTab("jdupont");
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 4));
        list.scrollToPosition(2); // R-1001, two acts
        AppDriver.idleUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Opening the row shows its detail in the same tab view, so the tab's text is searched
        // next.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(AppDriver.idleUntil(() -> shows(tab, "Consultation")));
        assertTrue(AppDriver.visibleText(tab), shows(tab, "JEAN DUPONT") && shows(tab, new Price(17.5, "EUR").toString()));
        RecyclerView detail = tab.findViewById(R.id.recyclerViewRefundDetail);
        // The last sub detail may lie past the visible rows, so the list is scrolled to it before
        // looking for "Pharmacie".
        detail.scrollToPosition(detail.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(() -> shows(tab, "Pharmacie")));
        ((Activity) tab.getContext()).onBackPressed();
        // Back must remove the detail list and bring back the refunds list.
        assertTrue(AppDriver.idleUntil(() -> tab.findViewById(R.id.recyclerViewRefundDetail) == null
            && tab.findViewById(R.id.recyclerViewRefundList) != null));
    }

    @Test
    public void aRefundSurvivesTheParcelRoundTrip() {
        RefundSubDetail act = new RefundSubDetail("Lunettes", new DateTime(2024, 3, 28, 0, 0), "MARIE DUPONT",
            new Price(300.0, "EUR"), new Price(10.0, "EUR"), 60.0, 1, new Price(6.0, "EUR"), new Price(0.0, "EUR"),
            new Price(120.0, "EUR"), new Price(174.0, "EUR"), "2");
        RefundDetail refund = new RefundDetail("R-1002", new Price(120.0, "EUR"), new DateTime(2024, 4, 2, 0, 0),
            "PRO", null, "Optique Bellecour", Collections.singletonList(act));
        Parcel parcel = Parcel.obtain();
        refund.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        // The check relies on RefundDetail's equals comparing each field, including the nested sub
        // detail.
        assertEquals(refund, RefundDetail.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void amountsAndDatesAreFormattedForTheScreens() {
        // The default locale is saved and restored in finally so the French format cannot leak
        // into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            // A narrow no-break space is replaced with a no-break space, so either separator that
            // French number formatting may produce compares equal.
            assertEquals("42,50\u00a0€", new Price(42.5, "EUR").toString().replace('\u202f', '\u00a0'));
            assertEquals("12 MARS 2024",
                app.util.DateTimeUtilsKt.formatRefundDate(new DateTime(2024, 3, 12, 0, 0), RuntimeEnvironment.getApplication()));
        } finally {
            Locale.setDefault(before);
        }
    }
}
