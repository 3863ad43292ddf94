// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.lemon;

public class MtcCliCfg {
    public static String Mtc_CliCfgGetLogDir() { return System.getProperty("java.io.tmpdir"); }
}
