// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.DateUtil), which no registry serves.
package com.qihoo.livecloud.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** Today in the given pattern, e.g. "yyyyMMdd". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
