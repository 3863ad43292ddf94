/*
 * Classifies the device ROM. The MIUI version is read from a system property through a getprop
 * process, and the Flyme version is parsed out of Build.DISPLAY. getRomType checks MIUI first,
 * then Flyme, then the API level. It caches the first answer in a static field for the life of the
 * process. Version text goes through NumberUtils.toInt, so unparseable values count as 0.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    /**
     * Null until getRomType first runs; after that the stored type is returned without re-checking
     * the device.
     */
    public static Integer cachedRomType;

    public static int getFlymeVersion() {
        String displayId = Build.DISPLAY;
        // An empty display string or one without "Flyme" means not Flyme and yields 0, which
        // isFlymeAtLeast4 treats as false.
        if (TextUtils.isEmpty(displayId) || !displayId.contains("Flyme")) {
            return 0;
        }
        // Strips "Flyme", "OS" and spaces, then parses the leading digits. Example: "Flyme OS
        // 8.1" becomes "8.1", which yields 8.
        return NumberUtils.toInt(displayId.replaceAll("Flyme", "").replaceAll("OS", "").replaceAll(" ", "").replaceFirst("^(\\d+).*$", "$1"));
    }

    // 1: MIUI 4+, 2: Flyme 4+, 3: Lollipop or later, 4: other
    public static int getRomType() {
        if (cachedRomType != null) {
            return cachedRomType;
        }
        if (isMiuiAtLeast4()) {
            cachedRomType = 1;
        } else if (isFlymeAtLeast4()) {
            cachedRomType = 2;
        } else {
            if (isLollipopOrLater()) {
                cachedRomType = 3;
            } else {
                cachedRomType = 4;
            }
        }
        return cachedRomType;
    }

    public static boolean isFlymeAtLeast4() {
        int flymeVersion = getFlymeVersion();
        return flymeVersion >= 4;
    }

    public static int getMiuiVersionCode() {
        // An absent or empty property returns 0; text that fails to parse also ends as 0 through
        // toInt.
        String miuiVersionCodeStr = getSystemProperty("ro.miui.ui.version.code");

        if (!TextUtils.isEmpty(miuiVersionCodeStr)) {
            try {
                return NumberUtils.toInt(miuiVersionCodeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public static boolean isMiuiAtLeast4() {
        String miuiVersionCodeStr = getSystemProperty("ro.miui.ui.version.code");

        if (!TextUtils.isEmpty(miuiVersionCodeStr)) {
            try {
                // Example: a version code "8" parses to 8 and passes the check, while "3" or
                // unparseable text returns false.
                int miuiVersionCode = NumberUtils.toInt(miuiVersionCodeStr);

                if (miuiVersionCode >= 4) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process, and its first output line is taken as the property
            // value. An IOException while starting or reading returns null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            line = null;
        } finally {
            // The reader is closed again here so it is closed even when readLine throws. A second
            // close on a BufferedReader has no effect.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

}
