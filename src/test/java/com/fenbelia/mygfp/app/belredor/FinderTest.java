/*
 * Robolectric tests of the finder tab against a fresh stub server: its first screen, the search
 * form, the result list, and the map with its markers and bottom sheet. The tab hosts one screen
 * at a time in pro_finder_container, and every step finds the current screen through shown and
 * waits for it with waitFor. Navigation uses click, which taps views by their text, and the map is
 * driven through the stub MapsModule. Bottom-sheet animations need framesUntil, which runs the
 * looper frame by frame.
 */
package com.fenbelia.mygfp.app.belredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.belredor.mapsheet.BelreDorMapFragment;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.belredor.list.BelreDorListFragment;
import com.fenbelia.mygfp.app.belredor.search.BelreDorSearchFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubdevice.MapsModule;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The professionals finder tab: partner networks, search, result list, map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FinderTest {

    private static StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Logs in, selects the finder tab and returns the tab's host fragment. */
    private static Fragment finderTab() {
        FragmentActivity tabs = (FragmentActivity) AppDriver.logIn("jdupont", "Secret123");
        tabs.findViewById(R.id.tab_pro_finder).performClick();
        // The tab fragment is added asynchronously after the click, so the lookup waits for its
        // tag before returning it.
        AppDriver.idleUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("pro_finder_tab_screen") != null);
        return tabs.getSupportFragmentManager().findFragmentByTag("pro_finder_tab_screen");
    }

    private static Fragment shown(Fragment tab) {
        // Returns the fragment currently in the tab's container, or null. Each screen of the
        // finder replaces the previous one there.
        return tab.getChildFragmentManager().findFragmentById(R.id.pro_finder_container);
    }

    /** Waits until the tab shows a screen of this type whose text contains every word; returns that text. */
    private static String waitFor(Fragment tab, Class<?> screen, String... words) {
        // The array keeps the last text that was read, so a failure message shows what the screen
        // displayed.
        String[] text = {""};
        boolean shows = AppDriver.idleUntil(() -> {
            Fragment f = shown(tab);
            if (!screen.isInstance(f) || f.getView() == null) return false;
            text[0] = AppDriver.visibleText(f.getView());
            // Lower-casing with Locale.FRANCE makes the match ignore case while keeping accents,
            // so "médecin" still matches "Médecin".
            for (String w : words) if (!text[0].toLowerCase(Locale.FRANCE).contains(w.toLowerCase(Locale.FRANCE))) return false;
            return true;
        });
        // The failure message names the fragment that was shown and its last text.
        assertTrue(shown(tab) + ": " + text[0], shows);
        return text[0];
    }

    /** Clicks the view showing this text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        // If the matching label can't be clicked, the first clickable child of its parent is
        // clicked instead, which may be a sibling rather than the label itself. Only when the
        // parent has no clickable child does the search climb one level higher.
        View v = find(root, text);
        while (!v.isClickable()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).isClickable()) {
                    parent.getChildAt(i).performClick();
                    return;
                }
            }
            v = parent;
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first, exact text match ignoring case; returns the first match in child order, or
        // null.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the search form from the finder's first screen; returns the tab. */
    private static Fragment searchForm() {
        Fragment tab = finderTab();
        waitFor(tab, BelreDorFragment.class, "Rechercher un professionnel");
        // The first screen's entry leads to the search form, which is ready once it shows a
        // category label.
        click(shown(tab).getView(), "Rechercher un professionnel");
        waitFor(tab, BelreDorSearchFragment.class, "Médecin");
        return tab;
    }

    private static void search(Fragment tab, String postalCode, String category) {
        ((TextView) shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code)).setText(postalCode);
        // One idle pass, so the app handles the new postal code before the category tap starts the
        // search.
        AppDriver.idleUntil(() -> true);
        click(shown(tab).getView(), category);
    }

    @Test
    public void theFinderListsTheSearchAndThePartnerNetworks() {
        Fragment tab = finderTab();
        String text = waitFor(tab, BelreDorFragment.class, "Rechercher un professionnel", "Bénéficiez de tarifs négociés chez les opticiens",
            "Accédez aux professionnels conventionnés");
        assertFalse(text, text.contains("Trouvez les professionnels de ce réseau")); // Itelis: not on the server
    }

    @Test
    public void aSearchListsTheMatchingProfessionals() {
        Fragment tab = searchForm();
        search(tab, "75001", "Médecin");
        String text = waitFor(tab, BelreDorListFragment.class, "Dr Claire Lefebvre", "Dr Marc Petit");
        // Only professionals of the chosen category are listed.
        assertFalse(text, text.toLowerCase(Locale.FRANCE).contains("pharmacie du palais"));
    }

    @Test
    public void aWrongLengthPostalCodeShowsItsError() {
        Fragment tab = searchForm();
        // Four digits are one digit short, so the search must stay on the form with the error
        // below.
        search(tab, "7500", "Médecin");
        TextInputLayout field = shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code_til);
        AppDriver.idleUntil(() -> field.getError() != null);
        assertEquals("Le code postal n'est pas valide.", String.valueOf(field.getError()));
        assertTrue(shown(tab) instanceof BelreDorSearchFragment);
        // typing clears it; a blank code of the right length is refused too
        ((TextView) shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code)).setText("75");
        // Editing the field clears the error at once, before any new search.
        assertEquals(null, field.getError());
        // Five spaces have the right length but no digits, and are refused as well.
        search(tab, "     ", "Médecin");
        AppDriver.idleUntil(() -> field.getError() != null);
        assertEquals("Le code postal n'est pas valide.", String.valueOf(field.getError()));
    }

    @Test
    public void theCategoriesAreThoseTheServerKnows() {
        Fragment tab = searchForm();
        String text = AppDriver.visibleText(shown(tab).getView());
        // The category labels come from the server, so a category the server doesn't send must be
        // missing.
        assertTrue(text, text.contains("Pharmacie") && text.contains("Dentiste"));
        assertFalse(text, text.contains("Ambulance"));
    }

    private static Fragment mapOf(String professional) {
        Fragment tab = searchForm();
        search(tab, "75001", "Médecin");
        waitFor(tab, BelreDorListFragment.class, professional);
        click(shown(tab).getView(), professional);
        return tab;
    }

    @Test
    public void aRowOpensTheMapWithAMarkerPerProfessionalAndThatOneSelected() {
        Fragment tab = mapOf("Dr Marc Petit");
        waitFor(tab, BelreDorMapFragment.class, "Dr Marc Petit", "5 place du Louvre");
        // One marker for each professional in the result list, not only for the one that was
        // tapped.
        assertEquals(2, MapsModule.markers.size());
    }

    /**
     * Lets frames pass until the condition holds, each laying the screen out anew as a device's frame does (the sheet
     * comes up on a frame's pre-draw, then slides); Robolectric's window, which draws nothing, has no frame otherwise.
     */
    private static boolean framesUntil(View screen, BooleanSupplier condition) {
        // Each pass asks for a new layout and advances the main looper by 16 ms, roughly one frame
        // at 60 Hz.
        return AppDriver.idleUntil(() -> {
            screen.getRootView().requestLayout();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aMarkerTapShowsItsSheetAndAMapTapHidesIt() throws Exception {
        Fragment tab = mapOf("Dr Marc Petit");
        waitFor(tab, BelreDorMapFragment.class, "Dr Marc Petit");
        MapsModule.tap(MapsModule.markerAt(48.8559) /* Dr Claire Lefebvre */);
        String text = waitFor(tab, BelreDorMapFragment.class, "Dr Claire Lefebvre", "12 rue de Rivoli", "01 42 00 00 01");
        // The sheet switches to the tapped marker's professional and drops the one that was
        // selected before.
        assertFalse(text, text.toLowerCase(Locale.FRANCE).contains("dr marc petit"));
        View map = shown(tab).getView();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(map.findViewById(R.id.map_bottom_sheet));
        // After a marker tap the sheet settles in the collapsed state, which takes frames for its
        // pre-draw and slide.
        assertTrue(framesUntil(map, () -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED));
        // A tap on the map where no marker sits must hide the sheet.
        MapsModule.tap(new LatLng(48.858, 2.35));
        assertTrue(framesUntil(map, () -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN));
    }

    @Test
    public void theLocationIconFillsThePostalCodeOfTheDevicesPosition() {
        Fragment tab = searchForm();
        // The permission is granted before the tap, so the screen reads the position without
        // showing a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shown(tab).getView().findViewById(R.id.pro_finder_search_location).performClick();
        TextView postalCode = shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code);
        AppDriver.idleUntil(() -> postalCode.getText().length() > 0);
        assertEquals("44000", postalCode.getText().toString()); // the device is at the first place of stubs/device/places.csv
    }
}
