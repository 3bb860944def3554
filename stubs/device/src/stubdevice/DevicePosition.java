// Stand-in for the device's position as Google Play services' fused location client gives it, which cannot reach
// Play services under Robolectric: a shadow of FusedLocationProviderClient (registered in
// src/test/resources/robolectric.properties) whose last location is the newest the platform's location manager
// knows. install() sets that position on Robolectric's location manager: the place of stubs/device/places.csv
// named by the setting stubdevice.position (a place's address, postal code and town; by default the table's first).
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FusedLocationProviderClient.class)
public class DevicePosition {

    /** Puts the device at the place the setting names, as its network location provider (turned on) last found it. */
    public static void install() {
        String name = System.getProperty("stubdevice.position");
        List<Address> found = name == null ? GeocoderService.places() : GeocoderService.locate(name, 1);
        if (found.isEmpty()) throw new IllegalArgumentException("stubdevice.position: no place " + name);
        Location at = new Location(LocationManager.NETWORK_PROVIDER);
        at.setLatitude(found.get(0).getLatitude());
        at.setLongitude(found.get(0).getLongitude());
        at.setAccuracy(100);
        at.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : locationManager().getProviders(true)) {
            Location last = locationManager().getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
        }
        return Tasks.forResult(newest);
    }
}
