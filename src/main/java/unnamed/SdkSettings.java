/*
 * Process-wide static settings: the enabled and debug flags, version, mode and ratio, each read
 * through a static getter. Only mode has a setter here; the others keep Java defaults (false, 0,
 * 0.0) unless their public fields are assigned directly.
 */
package unnamed;

public class SdkSettings {
    public static boolean enabled;
    public static boolean debug;
    public static int version;

    public static int mode;
    public static float ratio;

    public static void setMode(int mode) {
        SdkSettings.mode = mode;
    }

    public static int getVersion() {
        return version;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getMode() {
        return mode;
    }

    public static float getRatio() {
        return ratio;
    }
}
