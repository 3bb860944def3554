// Stand-ins for what the phone itself gives the app, which the JVM under Robolectric lacks (see README).
// The host side installs them for every run: AppDriver.useServer calls install() before the app starts.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import java.security.Security;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

public final class Device {

    private Device() {
    }

    /**
     * Installs the device's stand-ins, fresh for this run: a phone with a fingerprint enrolled, a secure lock
     * screen, an empty key store, the maps module and the device's position.
     */
    public static void install() {
        Security.removeProvider(DeviceKeyStore.NAME);
        Security.addProvider(new DeviceKeyStore());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        MapsModule.install();
        DevicePosition.install();
    }
}
