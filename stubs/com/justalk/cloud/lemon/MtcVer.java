// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.lemon;

public class MtcVer {
    public static String Mtc_GetVersion() { return "0"; }
}
