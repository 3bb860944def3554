package com.fenbelia.mygfp.app.refund.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.user.UserUseCase;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.base.BottomNavigationActivity;
import com.fenbelia.mygfp.app.common.BaseInjectActivity;
import com.fenbelia.mygfp.app.launch.LaunchActivity;
import com.fenbelia.mygfp.app.login.LoginActivity;
import com.fenbelia.mygfp.data.command.LoginCommand;
import com.fenbelia.mygfp.data.model.price.Price;
import com.fenbelia.mygfp.data.model.refund.RefundDetail;
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail;
import com.github.salomonbrys.kodein.TypesKt;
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

    /** The tabs screen for this user: through the login form, else through the app's UserUseCase. */
    public static FragmentActivity tabs(String login) {
        Activity next = AppDriver.logIn(login, "Secret123");
        if (!(next instanceof BottomNavigationActivity)) {
            BaseInjectActivity launch = AppDriver.start(LaunchActivity.class);
            UserUseCase users = launch.getInjector().kodein().getValue().Instance(TypesKt.TT(UserUseCase.class), null);
            boolean[] done = new boolean[1];
            users.login(new LoginCommand(login, "Secret123", "PASSWORD")).subscribe(() -> done[0] = true);
            assertTrue(AppDriver.idleUntil(() -> done[0]));
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            next = AppDriver.start(new Intent(launch, BottomNavigationActivity.class));
        }
        return (FragmentActivity) next;
    }

    static View refundTab(String login) {
        FragmentActivity tabs = tabs(login);
        tabs.findViewById(R.id.tab_refund).performClick();
        Fragment tab = tabs.getSupportFragmentManager().findFragmentByTag("refund_tab_screen");
        AppDriver.idleUntil(() -> tab.getView() != null && tab.getView().isShown());
        return tab.getView();
    }

    private static boolean shows(View view, String text) {
        return AppDriver.visibleText(view).toUpperCase(Locale.ROOT).contains(text.toUpperCase(Locale.ROOT));
    }

    @Test
    public void theRefundsTabListsTheUsersRefunds() {
        View tab = refundTab("jdupont");
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        String newest = app.util.DateTimeUtilsKt.formatRefundDate(new DateTime(2024, 5, 20, 0, 0), tab.getContext());
        assertTrue(AppDriver.visibleText(tab), AppDriver.idleUntil(() -> list.getAdapter().getItemCount() == 4));
        assertTrue(AppDriver.visibleText(tab), shows(tab, newest) && shows(tab, new Price(18.0, "EUR").toString()));
    }

    @Test
    public void aUserWithNoRefundsSeesThePlaceholder() {
        View tab = refundTab("amartin");
        String placeholder = tab.getContext().getString(R.string.refund_placeholder);
        assertTrue(AppDriver.visibleText(tab), AppDriver.idleUntil(() -> shows(tab, placeholder)));
    }

    @Test
    public void aServerErrorShowsRetryAndRetryListsThemOnceTheServerRecovers() {
        server.store().fail("2.0/refunds", 500);
        View tab = refundTab("jdupont");
        assertTrue(AppDriver.visibleText(tab), AppDriver.idleUntil(() -> tab.findViewById(R.id.error_label) != null));
        server.store().recover("2.0/refunds");
        RecyclerView list = tab.findViewById(R.id.recyclerViewRefundList);
        list.getChildAt(list.getChildCount() - 1).performClick();
        String price = new Price(18.0, "EUR").toString();
        assertTrue(AppDriver.visibleText(tab),
            AppDriver.idleUntil(() -> shows(tab, price) && tab.findViewById(R.id.error_label) == null));
    }

    @Test
    public void anUnauthorizedAnswerDisconnectsToTheLoginScreen() {
        server.store().fail("2.0/refunds", 401);
        refundTab("jdupont");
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
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(AppDriver.idleUntil(() -> tab.findViewById(R.id.recyclerViewRefundDetail) != null
            && shows(tab, "Consultation") && shows(tab, "Pharmacie")));
        assertTrue(AppDriver.visibleText(tab), shows(tab, "JEAN DUPONT") && shows(tab, new Price(17.5, "EUR").toString()));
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
        parcel.setDataPosition(0);
        assertEquals(refund, RefundDetail.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void amountsAndDatesAreFormattedForTheScreens() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("42,50\u00a0€", new Price(42.5, "EUR").toString().replace('\u202f', '\u00a0'));
        String date = app.util.DateTimeUtilsKt.formatRefundDate(new DateTime(2024, 3, 12, 0, 0), RuntimeEnvironment.getApplication());
        assertEquals("12 MARS 2024", date);
    }
}
