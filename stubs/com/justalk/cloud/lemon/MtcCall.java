// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.lemon;

public class MtcCall {
    public static int Mtc_CallCameraAttach(int sessId, String capture) { return 0; }
    public static int Mtc_CallCameraDetach(int sessId) { return 0; }
    public static String Mtc_CallGetAudioStat(int sessId) { return "{}"; }
    public static String Mtc_CallGetVideoStat(int sessId) { return "{}"; }
    public static String Mtc_CallGetName(int sessId) { return "call" + sessId; }
    public static int Mtc_CallRecRecvVideoStart(int sessId, String filePath, int width, int height, String options) { return 0; }
    public static int Mtc_CallRecRecvVideoStop(int sessId) { return 0; }
    public static int Mtc_CallSetMicMute(int sessId, boolean mute) { return 0; }
    public static int Mtc_CallVideoSetSend(int sessId, int state) { return 0; }
}
