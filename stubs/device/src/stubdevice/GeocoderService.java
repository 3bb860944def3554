// Stand-in for the platform's geocoding service behind android.location.Geocoder, which Robolectric leaves
// unanswered: a shadow (registered in src/test/resources/robolectric.properties) that computes its answers from
// the places table stubs/device/places.csv. An address gives the coordinates of the places it names (the street
// first, then the town's centre); coordinates give the places nearest to them, each with its postal code.
package stubdevice;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderService {

    private static List<Address> places;

    /** The places table, read once. */
    static synchronized List<Address> places() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get("stubs/device/places.csv"), StandardCharsets.UTF_8)) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split(";", -1);
                    Address a = new Address(Locale.FRANCE);
                    if (!f[0].isEmpty()) a.setThoroughfare(f[0]);
                    a.setPostalCode(f[1]);
                    a.setLocality(f[2]);
                    a.setLatitude(Double.parseDouble(f[3]));
                    a.setLongitude(Double.parseDouble(f[4]));
                    a.setAddressLine(0, (f[0].isEmpty() ? "" : f[0] + ", ") + f[1] + " " + f[2]);
                    places.add(a);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }

    /** The places an address names: those whose postal code, town and street (if any) it holds, streets first. */
    static List<Address> locate(String name, int max) {
        String text = name.toLowerCase(Locale.FRANCE);
        List<Address> found = new ArrayList<>();
        for (Address p : places()) {
            String street = p.getThoroughfare();
            if (text.contains(p.getPostalCode()) && text.contains(p.getLocality().toLowerCase(Locale.FRANCE))
                && (street == null || text.contains(street.toLowerCase(Locale.FRANCE)))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing(p -> p.getThoroughfare() == null));
        return found.subList(0, Math.min(max, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return locate(locationName, maxResults);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> nearest = new ArrayList<>(places());
        nearest.sort(Comparator.comparingDouble(p -> distance(latitude, longitude, p)));
        return nearest.subList(0, Math.min(maxResults, nearest.size()));
    }

    private static double distance(double latitude, double longitude, Address p) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, p.getLatitude(), p.getLongitude(), metres);
        return metres[0];
    }
}
