/*
 * Maps each LogSink level to the matching android.util.Log call under the fixed tag LogUtil. The
 * error and warn levels also log the throwable's stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag.
 */
public class DefaultLogSink implements LogSink {
    private static final String TAG = "LogUtil";

    @Override
    public void debug(String log) {
        Log.d(TAG, log);
    }

    @Override
    public void info(String log) {
        Log.i(TAG, log);
    }

    @Override
    public void error(String log, Throwable e) {
        Log.e(TAG, log, e);
    }

    @Override
    public void warn(String log, Throwable e) {
        Log.w(TAG, log, e);
    }
}
