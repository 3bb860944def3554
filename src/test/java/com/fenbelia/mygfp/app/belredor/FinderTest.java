package com.fenbelia.mygfp.app.belredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.belredor.mapsheet.BelreDorMapFragment;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.app.belredor.list.BelreDorListFragment;
import com.fenbelia.mygfp.app.belredor.search.BelreDorSearchFragment;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubserver.AppDriver;
import stubserver.StubServer;

/** The professionals finder tab: partner networks, search, result list, map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FinderTest.GeocodingService.class, qualifiers = "h1000dp")
public class FinderTest {

    private static StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
        AppDriver.useServer(server);
        // the maps library finds the device's maps module through this creator (MapsService stands in for it)
        Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
        creator.setAccessible(true);
        creator.set(null, MapsService.of(Class.forName("com.google.android.gms.maps.internal.zze")));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Stand-in for the host's geocoding service (Robolectric has none for place names): finds the address
     * in the stand-in server's data.
     */
    @Implements(Geocoder.class)
    public static class GeocodingService {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            for (JsonElement e : server.store().list("professionals")) {
                JsonObject p = e.getAsJsonObject();
                if (name.startsWith(p.get("address").getAsString() + " " + p.get("zipCode").getAsString())) {
                    Address a = new Address(Locale.FRANCE);
                    a.setLatitude(p.get("latitude").getAsDouble());
                    a.setLongitude(p.get("longitude").getAsDouble());
                    found.add(a);
                }
            }
            return found;
        }
    }

    /**
     * Stand-in for the device's Google Play services maps module, which cannot run under Robolectric: answers the
     * maps library's calls (map fragment, camera updates, bitmap descriptors) without drawing, keeps the markers
     * added and the listeners set, and hands the map to getMapAsync.
     */
    static final class MapsService {
        static final Map<Object, MarkerOptions> markers = new HashMap<>();
        static final Map<String, Object> listeners = new HashMap<>();

        static Object of(Class<?> type) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> {
                Class<?> r = m.getReturnType();
                switch (m.getName()) {
                    case "equals": return self == args[0];
                    case "hashCode": return System.identityHashCode(self);
                    case "toString": return type.getSimpleName();
                    case "onCreateView": return ObjectWrapper.wrap(new FrameLayout(RuntimeEnvironment.getApplication()));
                    case "getMapAsync":
                        Class<?> delegate = Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        Method ready = Class.forName("com.google.android.gms.maps.internal.zzap").getMethod("zza", delegate);
                        new Thread(() -> { // the map comes later, once loaded, on the main thread
                            try {
                                Thread.sleep(200);
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    try {
                                        ready.invoke(args[0], of(delegate));
                                    } catch (ReflectiveOperationException e) {
                                        throw new IllegalStateException(e);
                                    }
                                });
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }).start();
                        return null;
                    case "addMarker":
                        Object marker = of(r);
                        markers.put(marker, (MarkerOptions) args[0]);
                        return marker;
                    case "remove": markers.remove(self); return null;
                    case "clear": markers.clear(); return null;
                }
                if (m.getName().startsWith("setOn")) listeners.put(m.getName(), args[0]);
                if (r == boolean.class) return args != null && args.length == 1 && args[0] == self; // equalsRemote
                if (r == int.class) return System.identityHashCode(self);
                if (r == float.class) return 0f;
                if (r.isInterface() && r != Object.class) return of(r);
                return null;
            });
        }

        /** A tap on this marker, as the map reports it. */
        static void tap(Object marker) throws Exception {
            Class.forName("com.google.android.gms.maps.internal.zzar")
                .getMethod("zza", Class.forName("com.google.android.gms.internal.maps.zzt"))
                .invoke(listeners.get("setOnMarkerClickListener"), marker);
        }

        static Object markerAt(double latitude) {
            for (Map.Entry<Object, MarkerOptions> e : markers.entrySet()) {
                if (e.getValue().getPosition().latitude == latitude) return e.getKey();
            }
            return null;
        }
    }

    /** Logs in, selects the finder tab and returns the tab's host fragment. */
    private static Fragment finderTab() {
        FragmentActivity tabs = (FragmentActivity) AppDriver.logIn("jdupont", "Secret123");
        tabs.findViewById(R.id.tab_pro_finder).performClick();
        AppDriver.idleUntil(() -> tabs.getSupportFragmentManager().findFragmentByTag("pro_finder_tab_screen") != null);
        return tabs.getSupportFragmentManager().findFragmentByTag("pro_finder_tab_screen");
    }

    private static Fragment shown(Fragment tab) {
        return tab.getChildFragmentManager().findFragmentById(R.id.pro_finder_container);
    }

    /** Waits until the tab shows a screen of this type whose text contains every word; returns that text. */
    private static String waitFor(Fragment tab, Class<?> screen, String... words) {
        String[] text = {""};
        boolean shows = AppDriver.idleUntil(() -> {
            Fragment f = shown(tab);
            if (!screen.isInstance(f) || f.getView() == null) return false;
            text[0] = AppDriver.visibleText(f.getView());
            for (String w : words) if (!text[0].toLowerCase(Locale.FRANCE).contains(w.toLowerCase(Locale.FRANCE))) return false;
            return true;
        });
        assertTrue(shown(tab) + ": " + text[0], shows);
        return text[0];
    }

    /** Clicks the view showing this text (or its nearest clickable parent). */
    private static void click(View root, String text) {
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
        click(shown(tab).getView(), "Rechercher un professionnel");
        waitFor(tab, BelreDorSearchFragment.class, "Médecin");
        return tab;
    }

    private static void search(Fragment tab, String postalCode, String category) {
        ((TextView) shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code)).setText(postalCode);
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
        assertFalse(text, text.toLowerCase(Locale.FRANCE).contains("pharmacie du palais"));
    }

    @Test
    public void aWrongLengthPostalCodeShowsItsError() {
        Fragment tab = searchForm();
        search(tab, "7500", "Médecin");
        TextInputLayout field = shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code_til);
        AppDriver.idleUntil(() -> field.getError() != null);
        assertEquals("Le code postal n'est pas valide.", String.valueOf(field.getError()));
        assertTrue(shown(tab) instanceof BelreDorSearchFragment);
        // typing clears it; a blank code of the right length is refused too
        ((TextView) shown(tab).getView().findViewById(R.id.pro_finder_search_postal_code)).setText("75");
        assertEquals(null, field.getError());
        search(tab, "     ", "Médecin");
        AppDriver.idleUntil(() -> field.getError() != null);
        assertEquals("Le code postal n'est pas valide.", String.valueOf(field.getError()));
    }

    @Test
    public void theCategoriesAreThoseTheServerKnows() {
        Fragment tab = searchForm();
        String text = AppDriver.visibleText(shown(tab).getView());
        assertTrue(text, text.contains("Pharmacie") && text.contains("Dentiste"));
        assertFalse(text, text.contains("Ambulance"));
    }

    private static Fragment mapOf(String professional) {
        Fragment tab = searchForm();
        search(tab, "75001", "Médecin");
        waitFor(tab, BelreDorListFragment.class, professional);
        MapsService.markers.clear();
        click(shown(tab).getView(), professional);
        return tab;
    }

    @Test
    public void aRowOpensTheMapWithAMarkerPerProfessionalAndThatOneSelected() {
        Fragment tab = mapOf("Dr Marc Petit");
        waitFor(tab, BelreDorMapFragment.class, "Dr Marc Petit", "5 place du Louvre");
        assertEquals(2, MapsService.markers.size());
    }

    @Test
    public void aMarkerTapShowsItsSheet() throws Exception {
        Fragment tab = mapOf("Dr Marc Petit");
        waitFor(tab, BelreDorMapFragment.class, "Dr Marc Petit");
        MapsService.tap(MapsService.markerAt(48.8559) /* Dr Claire Lefebvre */);
        String text = waitFor(tab, BelreDorMapFragment.class, "Dr Claire Lefebvre", "12 rue de Rivoli");
        assertFalse(text, text.toLowerCase(Locale.FRANCE).contains("dr marc petit"));
    }
}
