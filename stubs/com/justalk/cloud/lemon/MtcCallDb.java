// Stand-in for the JusTalk (Juphoon) cloud SDK, which is not served and runs only on devices: the
// calls that QHLiveCloudUseOldJuphoon makes, with no media; none of them reaches a server.
package com.justalk.cloud.lemon;

/** The call settings database: each setting is accepted (0) and kept nowhere, as there is no call. */
public class MtcCallDb {
    /**
     * The SDK writes the audio quality figures into these out numbers, but this stub leaves them
     * untouched, so each keeps the value it already held.
     */
    public static int Mtc_CallDbGetAudioQos(MtcNumber lossRate, MtcNumber uam, MtcNumber lossRateAll, MtcNumber levelState) { return 0; }
    public static int Mtc_CallDbSetAecEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetAecMode(short mode) { return 0; }
    public static int Mtc_CallDbSetAnUsePresetVideoParams(boolean use) { return 0; }
    public static int Mtc_CallDbSetAnVideoRecvResolution(int width, int height) { return 0; }
    public static int Mtc_CallDbSetAnVideoSendFramerate(int fps) { return 0; }
    public static int Mtc_CallDbSetAnVideoSendResolution(int width, int height) { return 0; }
    public static int Mtc_CallDbSetArsEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetAudioCodecByPriority(String codec, short priority) { return 0; }
    public static int Mtc_CallDbSetAudioCodecEnable(String codec, boolean enable) { return 0; }
    public static int Mtc_CallDbSetAudioQos(boolean red, boolean fec, boolean extMedia, boolean nack) { return 0; }
    public static int Mtc_CallDbSetAudioRed(boolean enable) { return 0; }
    public static int Mtc_CallDbSetAudioRtxEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetFullScreen(boolean enable) { return 0; }
    public static int Mtc_CallDbSetKeyPeriod(int period) { return 0; }
    public static int Mtc_CallDbSetPtime(int ptime) { return 0; }
    public static int Mtc_CallDbSetResolutionControl(boolean enable) { return 0; }
    public static int Mtc_CallDbSetRxAgcEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetRxAnrEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetSmallNaluEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetSrtpCryptoType(int type) { return 0; }
    public static int Mtc_CallDbSetVadEnable(boolean enable) { return 0; }
    public static int Mtc_CallDbSetVideoArs(boolean enable) { return 0; }
    public static int Mtc_CallDbSetVideoArsFixBitrate(int bitrate) { return 0; }
    public static int Mtc_CallDbSetVideoArsParm(int max, int min, int maxFps, int minFps) { return 0; }
    public static int Mtc_CallDbSetVideoBitrate(int bitrate) { return 0; }
    public static int Mtc_CallDbSetVideoCodecByPriority(String codec, short priority) { return 0; }
    public static int Mtc_CallDbSetVideoCodecEnable(String codec, boolean enable) { return 0; }
    public static int Mtc_CallDbSetVideoFramerate(int fps) { return 0; }
    public static int Mtc_CallDbSetVideoRedFec(boolean enable) { return 0; }
    public static int Mtc_CallDbSetVideoRotateAngleRecv(boolean enable) { return 0; }
    public static int Mtc_CallDbSetVideoRotateAngleSend(boolean enable) { return 0; }
    public static int Mtc_CallDbSetVoiceArsParam(int max, int min) { return 0; }
    public static int Mtc_CallDbSetVprRecv(boolean enable) { return 0; }
}
