/*
 * Converts arbitrary objects to long, int or string by parsing their trimmed toString(). Null or
 * unparseable input falls back to a default: zero for toLong and toInt, and an empty string for
 * toStringOrEmpty. Text before the last dot is parsed, so fractions are truncated rather than
 * rounded.
 */
package unnamed;

public class NumberUtils {
    public static long toLongOrDefault(Object obj, long defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        long result = defaultValue;
        long value;
        try {
            String src = obj.toString().trim();
            if (src.contains(".")) {
                // Example: "12.9" parses as 12 and "-3.7" as -3. "1.2.3" keeps "1.2", which fails
                // and returns the default.
                String temp = src.substring(0, src.lastIndexOf("."));
                // Values beyond the long range throw NumberFormatException, which is caught, so
                // the default comes back.
                value = Long.valueOf(temp);
            } else {
                value = Long.valueOf(src);
            }
            result = value;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static long toLong(Object obj) {
        return toLongOrDefault(obj, 0L);
    }

    public static String toStringOrEmpty(Object obj) {
        String str = "";
        try {
            // A null obj throws here, and the catch leaves the empty string.
            str = obj.toString();
        } catch (Exception ignored) {
        }
        return str;
    }

    public static int toIntOrDefault(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        int result = defaultValue;
        int value;
        try {
            String src = obj.toString().trim();
            if (src.contains(".")) {
                String temp = src.substring(0, src.lastIndexOf("."));
                // Same rule as the long variant: "7.5" gives 7, and values beyond the int range
                // return defaultValue.
                value = Integer.valueOf(temp);
            } else {
                value = Integer.valueOf(src);
            }
            return value;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int toInt(Object obj) {
        return toIntOrDefault(obj, 0);
    }

}
