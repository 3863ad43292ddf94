// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.zmf;

import android.content.Context;

public class ZmfAudio {
    public static int initialize(Context context) { return 0; }
    public static int inputStart(String device, int sampleRate, int channels, int aec, int agc) { return 0; }
    public static int inputStopAll() { return 0; }
    public static int outputStart(String device, int sampleRate, int channels) { return 0; }
    public static int outputStopAll() { return 0; }
}
