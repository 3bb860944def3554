// Stand-in for the device's Google Play services maps module (a renderer), which cannot run under Robolectric:
// answers the maps library's calls (map fragment, camera updates, bitmap descriptors) without drawing, keeps the
// markers added and the listeners set, and hands the map to getMapAsync. install() points the maps library at it
// through the static creator the library looks up first.
package stubdevice;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

public final class MapsModule {

    private MapsModule() {
    }

    /** The markers on the map, with the options they were added with. */
    public static final Map<Object, MarkerOptions> markers = new HashMap<>();
    static final Map<String, Object> listeners = new HashMap<>();

    public static void install() {
        markers.clear();
        listeners.clear();
        try {
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
            creator.setAccessible(true);
            creator.set(null, of(Class.forName("com.google.android.gms.maps.internal.zze")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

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
    public static void tap(Object marker) throws Exception {
        Class.forName("com.google.android.gms.maps.internal.zzar")
            .getMethod("zza", Class.forName("com.google.android.gms.internal.maps.zzt"))
            .invoke(listeners.get("setOnMarkerClickListener"), marker);
    }

    /** A tap on the map away from the markers, as the map reports it. */
    public static void tap(LatLng point) throws Exception {
        Class.forName("com.google.android.gms.maps.internal.zzaj").getMethod("onMapClick", LatLng.class)
            .invoke(listeners.get("setOnMapClickListener"), point);
    }

    /** The marker added at this latitude. */
    public static Object markerAt(double latitude) {
        for (Map.Entry<Object, MarkerOptions> e : markers.entrySet()) {
            if (e.getValue().getPosition().latitude == latitude) return e.getKey();
        }
        return null;
    }
}
