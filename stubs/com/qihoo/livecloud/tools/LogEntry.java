// Stands in for the vendor's LiveCloud base SDK (com.qihoo.livecloud.tools.LogEntry), which no registry serves:
// the SDK's file loggers; each named logger gets an id, its lines go to android.util.Log.
package com.qihoo.livecloud.tools;

import java.util.ArrayList;
import java.util.List;

public final class LogEntry {
    private static final List<String> NAMES = new ArrayList<>();

    private LogEntry() {
    }

    /** The folder of the SDK's log files (with a trailing separator); here none are written, so it is empty. */
    public static String getLogDir() {
        return "";
    }

    /** The id of the logger of this name, made at the first call. */
    public static synchronized int createLogger(String name) {
        int id = NAMES.indexOf(name);
        if (id < 0) {
            NAMES.add(name);
            id = NAMES.size() - 1;
        }
        return id;
    }

    static synchronized String name(int id) {
        return id >= 0 && id < NAMES.size() ? NAMES.get(id) : "LiveCloud";
    }
}
