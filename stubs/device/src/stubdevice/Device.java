// Stand-ins for what the phone itself gives the app, which the JVM under Robolectric lacks (see README).
// The host side installs them for every run: AppDriver.useServer calls install() before the app starts.
package stubdevice;

public final class Device {

    private Device() {
    }

    /** Installs the device's stand-ins, fresh for this run. */
    public static void install() {
        MapsModule.install();
        DevicePosition.install();
    }
}
