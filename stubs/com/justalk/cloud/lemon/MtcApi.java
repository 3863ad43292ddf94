// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.lemon;

import android.content.Context;

import org.json.JSONObject;

public class MtcApi {
    private static boolean inited;

    /** Starts the SDK; true once it is started. */
    public static boolean init(Context context, JSONObject config) {
        inited = context != null;
        return inited;
    }

    /** Logs in to the Juphoon server, which is not here: refused. */
    public static boolean login(String userId, JSONObject options) {
        return false;
    }

    public static void destroy() {
        inited = false;
    }
}
