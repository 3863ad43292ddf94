package unnamed;

import java.util.Locale;

/** Colour ints as the "#RRGGBB" strings a role stores and shows. */
public final class ColorUtils {
    public static String toHex(int color) {
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }

    public static String toLabel(int color) {
        return toHex(color);
    }
}
