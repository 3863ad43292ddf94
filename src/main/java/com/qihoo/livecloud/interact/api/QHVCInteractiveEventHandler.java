/*
 * Defines the callbacks an interactive media engine raises and the statistics objects it passes to
 * them. Every event method has an empty body, so a subclass overrides only the events it handles
 * and the rest are silently ignored. The nested statistics types are plain holders: their
 * constructors copy positional arguments into public, mutable fields, and their toString methods
 * build single-line strings for logging. Two of them also carry an extraInfo map that starts
 * empty.
 */
package com.qihoo.livecloud.interact.api;

import java.util.HashMap;

/**QHVCInteractiveEngine 实例的代理，用于监听QHVCInteractiveEngine 实例发出的回调相关事件
 * */
public abstract class QHVCInteractiveEventHandler {
    /**第一个本地视频帧已显示在画面上时触发此回调。
     * @param channelName 频道名称
     * @param uid 用户 ID
     * @param width 视频流宽(像素)
     * @param height 视频流高(像素)
     * @param elapsed 调用 joinChannel 方法到此回调触发的延迟(毫秒)
     * */
    public void onFirstLocalVideoFrame(String channelName, String uid, int width, int height, int elapsed) { }

    /**通话中远端视频流的状态发生改变回调。
     * @param uid 发生视频状态改变的用户ID
     * @param muted true  远端用户视频暂停;false  远端用户视频恢复。
     * */
    public void onUserMuteVideo(String channelName, String uid, boolean muted) {
    }

    /**远端用户启用或停用视频时触发该回调。
     * @param uid 用户 ID
     * @param enable true  启用视频;  false  停用视频。
     * */
    public void onUserEnableVideo(String uid, boolean enable) {
    }

    /**QHVCInteractiveEngine 实例加载成功回调。
     * @param appId 接入方appId
     * @param configPath 传入配置文件绝对路径
     * */
    public void onLoadEngineSuccess(String appId, String configPath) { }

    /**当客户端获取本地摄像头后触发此回调
     * */
    public void onCameraReady() {
    }

    /**视频停止编码数据回调
     * */
    public void onVideoStopped() {
    }

    /**本地用户成功变更直播角色后，需触发此回调
     * @param oldRole 旧的直播角色
     * @param newRole 新的直播角色
     * */
    public void onChangeClientRoleSuccess(int oldRole, int newRole) {
    }


    /** 发生警告回调
     */
    public void onWarning(int warn) {
    }

    /** 发生错误回调
     */
    public void onError(int err, int qid) {
    }

    /**成功加入频道时，SDK 会触发此回调。
     * @param channel 频道名称
     * @param uid 用户 ID
     * @param elapsed 从本地用户调用 joinChannel 方法到发生此事件经过的毫秒数
     * */

    public void onJoinChannelSuccess(String channel, String uid, String sn, int elapsed) {
    }

    /**
     * @param uid 用户 ID
     */
    public void onUserOffline(String channel, String uid, int reason) {
    }
    /**
     * @param channel
     * @param uid
     * @param elapsed
     */
    public void onUserJoined(String channel, String uid, int elapsed) {
    }

    /**
     * @param channel
     * @param uid
     */
    public void onUserMuteAudio(String channel, String uid, boolean muted) {
    }


    /**
     * Reports a relay SN string for a user in a channel; as with every callback here, the default
     * body discards the event.
     */
    public void onRelaySN(String channel, String uid, String relaySN) {
    }
    /**
     * @param events 事件类型
     */
    public void onInfo(String events) {
    }

    /** 与 Qlive 云端的连接中断。
     */
    public void onConnectionInterrupted() {
    }

    /** SDK 与 Qlive 云端的连接已断开。
     * reason类型 QHVCInteractiveCode
     */
    public void onConnectionLost(int reason) {
    }

    /**上行网络质量/质量报告
     * @param userId 用户ID
     * @param txQuality 上行质量等级
     * @param rxQuality 下行质量等级
     * 参考调用回调文档
     */
    public void onNetworkQuality(String channelName, String userId, int txQuality, int rxQuality) {
    }

    /**返回实时统计数据
     * @param stats {@link QHVCInteractiveEventHandler.RtcStats RtcStats}
     */
    public void onRtcStats(RtcStats stats) {
    }

    /**返回本地视频的实时统计信息
     * @param localVideoStats {@link QHVCInteractiveEventHandler.LocalVideoStats LocalVideoStats}
     */
    public void onLocalVideoStats(LocalVideoStats localVideoStats) {
    }

    /**返回本地音频的实时统计信息
     * @param localAudioStats {@link QHVCInteractiveEventHandler.LocalAudioStats LocalAudioStats}
     */
    public void onLocalAudioStats(LocalAudioStats localAudioStats) {
    }

    /**返回远端视频的实时统计信息
     * @param remoteVideoStats {@link QHVCInteractiveEventHandler.RemoteVideoStats RemoteVideoStats}
     */
    public void onRemoteVideoStats(RemoteVideoStats remoteVideoStats) {
    }

    /**返回远端音频的实时统计信息
     * @param remoteAudioStats {@link QHVCInteractiveEventHandler.RemoteAudioStats RemoteAudioStats}
     */
    public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
    }

    /**音频路由发生改变时触发此回调
     * @param routing 当前音频路由
     */
    public void onAudioRouteChanged(int routing) {
    }

    /**重新加入频道成功后触发此回调
     * @param channel
     * @param uid
     * @param elapsed
     */
    public void onRejoinChannelSuccess(String channel, String uid, String sn, int elapsed) {

    }

    /**
     * Default ignores the finished sound; an override receives the integer soundId the engine
     * reports.
     */
    public void onAudioEffectFinished(int soundId) {
    }

    /**
     * Takes no arguments, so an override cannot tell which mixing session ended from this call
     * alone.
     */
    public void onAudioMixingFinished() {
    }

    /**用户成功离开频道后，SDK 会触发此回调
     * @param  stats 本次通话的统计数据 {@link QHVCInteractiveEventHandler.RtcStats RtcStats}
     */
    public void onLeaveChannel(RtcStats stats) {
    }

    /** 视频首帧解码成功回调
     * @param rotation 解码后的视频帧顺时针旋转角度。
     */
    public void onFirstRemoteVideoDecoded(String channelId, String uid, int width, int height, int rotation) {
    }

    /** 视频首帧渲染成功回调。
     */
    public void onFirstRemoteVideoFrame(String channelId, String uid, int width, int height, int elapsed) {
    }

    /** 客户端获取媒体流的低音质警告回调。   sfu返回
     */
    public void onAudioQuality(String streamName, String uid, int quality, short delay, short lost) {
    }

    /**
     * Each array element carries one uid and volume, with totalVolume passed separately; elements
     * built through AudioVolumeInfo's constructor have a null streamName.
     */
    public  void  onAudioVolumeIndication(AudioVolumeInfo[] infoArray ,int totalVolume)  {}

    /**
     * Call-wide statistics delivered to onRtcStats and, per its documentation, to onLeaveChannel
     * at the end of a call; fields are public, so a handler reads them directly or may modify its
     * copy.
     */
    public static class RtcStats {
        /**通话时长*/
        public int totalDuration;
        /**已发送字节数（byte）*/
        public int txBytes;
        /**接收字节数（byte）*/
        public int rxBytes;
        /**发送码率*/
        public int txKBitRate;
        /**接收码率*/
        public int rxKBitRate;
        /**音频发送码率*/
        public int txAudioKBitRate;
        /**音频接收码率*/
        public int rxAudioKBitRate;
        /**视频发送码率*/
        public int txVideoKBitRate;
        /**视频接收码率*/
        public int rxVideoKBitRate;
        /**通话中用户总数量*/
        public int users;
        /**系统CPU占用率*/
        public double cpuTotalUsage;
        /**app 占用的 CPU 百分比（%）*/
        public double cpuAppUsage;
        /**本地设备到 SFU 连接返回的帧率*/
        public int fps;
        /**音频网络质量*/
        public int quality;
        /**app内存占有率(0.0-100.0%)*/
        public double memoryAppUsageRatio;
        /**app占用内存/系统总内存比例*/
        public double memoryTotalUsageRatio;
        /**其他情况**/
        public HashMap<String,String> extraInfo;

        /**
         * Key strings declared next to extraInfo; the constructor does not insert them, so the map
         * holds no entries until other code adds them.
         */
        public static final String KEY_LOCAL_IP = "local_ip";
        public static final String KEY_SFU_IP = "sfu_ip";
        /**
         * Copies sixteen positional arguments into same-named fields; many neighbors share int or
         * double types, so swapping two of them, such as txKBitRate and rxKBitRate, still compiles
         * and silently stores wrong values.
         */
        public RtcStats(int totalDuration, int txBytes, int rxBytes, int txKBitRate, int rxKBitRate, int txAudioKBitRate, int rxAudioKBitRate,
                        int txVideoKBitRate, int rxVideoKBitRate, int users, double cpuTotalUsage, double cpuAppUsage, int fps, int quality, double memoryAppUsageRatio,
                        double  memoryTotalUsageRatio){
            this.totalDuration = totalDuration;
            this.txBytes = txBytes;
            this.rxBytes = rxBytes;
            this.txKBitRate = txKBitRate;
            this.rxKBitRate = rxKBitRate;
            this.txAudioKBitRate = txAudioKBitRate;
            this.rxAudioKBitRate = rxAudioKBitRate;
            this.txVideoKBitRate = txVideoKBitRate;
            this.rxVideoKBitRate = rxVideoKBitRate;
            this.users = users;
            this.cpuTotalUsage = cpuTotalUsage;
            this.cpuAppUsage = cpuAppUsage;
            this.fps = fps;
            this.quality = quality;
            this.memoryAppUsageRatio = memoryAppUsageRatio;
            this.memoryTotalUsageRatio = memoryTotalUsageRatio;
            // A fresh empty map is created per instance, so toString has a map to print, for
            // example "extraInfo: {}" when nothing was added.
            extraInfo = new HashMap<String,String>();
        }
        /**
         * Emits every field as "name: value," in declaration order and ends with the map, e.g.
         * "totalDuration:60,txBytes: 1024,...,memoryTotalUsageRatio: 12.5,extraInfo: {}".
         */
        public String toString() {
            return new StringBuffer()
                    .append("totalDuration:" + this.totalDuration + ",")
                    .append("txBytes: " + this.txBytes + ",")
                    .append("rxBytes: " + this.rxBytes + ",")
                    .append("txKBitRate: " + this.txKBitRate + ",")
                    .append("rxKBitRate: " + this.rxKBitRate + ",")
                    .append("txAudioKBitRate: " + this.txAudioKBitRate + ",")
                    .append("rxAudioKBitRate: " + this.rxAudioKBitRate + ",")
                    .append("txVideoKBitRate: " + this.txVideoKBitRate+ ",")
                    .append("rxVideoKBitRate: " + this.rxVideoKBitRate+ ",")
                    .append("users: " + this.users+ ",")
                    .append("cpuTotalUsage: " + this.cpuTotalUsage+ ",")
                    .append("cpuAppUsage: " + this.cpuAppUsage+ ",")
                    .append("fps: " + this.fps+ ", ")
                    .append("quality: " + this.quality+ ",")
                    .append("memoryAppUsageRatio: " + this.memoryAppUsageRatio+ ",")
                    .append("memoryTotalUsageRatio: " + this.memoryTotalUsageRatio+ ",")
                    .append("extraInfo: " + this.extraInfo.toString())
                    .toString();
        }
    }

    /**本地音频的实时统计信息实例
     */
    public static class LocalAudioStats {
        /**声道数*/
        public int numChannels;
        /**采样率（赫兹）*/
        public int sentSampleRate;
        /**码率（kbps）*/
        public int sentBitrate;

        /**
         * Arguments map in order to channel count, sample rate and bitrate; values are stored
         * without any range check.
         */
        public LocalAudioStats(int numChannels, int sentSampleRate, int sentBitrate){
            this.numChannels = numChannels;
            this.sentSampleRate = sentSampleRate;
            this.sentBitrate = sentBitrate;
        }
        /**
         * Output starts with a space and has no trailing comma, e.g. " numChannels:
         * 1,sentSampleRate:44100,sentBitrate:48".
         */
        public String toString() {
            return new StringBuffer()
                    .append(" numChannels: " + this.numChannels + ",")
                    .append("sentSampleRate:" + this.sentSampleRate + ",")
                    .append("sentBitrate:" + this.sentBitrate)
                    .toString();
        }
    }

    /**返回远端音频的实时统计信息的实例
     */
    public static class RemoteAudioStats {
        /**
         * The only String field; it tells which remote user the numeric measures below belong to.
         */
        public String uid;
        /**音频质量*/
        public int quality;
        /**从音频应用程序到收端从网络接收到的端到端延迟*/
        public int networkTransportDelay;
        /**到接收端接收到并在接收端播放的端到端延迟*/
        public int jitterBufferDelay;
        /**音频丢包率 %（乘以100之后的）*/
        public int audioLossRate;
        /**声道数*/
        public int numChannels;
        /**采样率（赫兹）*/
        public int receivedSampleRate;
        /**订阅码率 (Kbps)*/
        public int receivedBitrate;
        /**从订阅流开始到现在一共引起卡顿的累计时长*/
        public int totalFrozenTime;
        /**卡顿率 %（乘以100之后的）*/
        public int frozenRate;
        /**从 joinChannel 开始到现在的总通话时长*/
        public int totalActiveTime;

        /**
         * Stores eleven positional arguments as given, with no scaling or validation; the two
         * percentage fields are expected already multiplied by 100, as their field docs state.
         */
        public RemoteAudioStats(String uid, int quality, int networkTransportDelay, int jitterBufferDelay,
                                int audioLossRate, int numChannels,int receivedSampleRate,
                                int receivedBitrate, int totalFrozenTime, int frozenRate,int totalActiveTime) {
            this.uid = uid;
            this.quality = quality;
            this.networkTransportDelay = networkTransportDelay;
            this.jitterBufferDelay = jitterBufferDelay;
            this.audioLossRate = audioLossRate;
            this.numChannels = numChannels;
            this.receivedSampleRate = receivedSampleRate;
            this.receivedBitrate = receivedBitrate;
            this.totalFrozenTime = totalFrozenTime;
            this.frozenRate = frozenRate;
            this.totalActiveTime = totalActiveTime;
        }
        /**
         * Lists all eleven fields, each followed by a comma, including the last, so the string
         * ends in "totalActiveTime:120,".
         */
        public String toString(){
            return new StringBuffer()
                    .append(" uid: " + this.uid + ",")
                    .append("quality:" + this.quality + ",")
                    .append("networkTransportDelay:" + this.networkTransportDelay + ",")
                    .append("jitterBufferDelay:" + this.jitterBufferDelay + ",")
                    .append("audioLossRate:" + this.audioLossRate+ ",")
                    .append("numChannels:" + this.numChannels+ ",")
                    .append("receivedSampleRate:" + this.receivedSampleRate+ ",")
                    .append("receivedBitrate:" + this.receivedBitrate + ",")
                    .append("totalFrozenTime:" + this.totalFrozenTime + ",")
                    .append("frozenRate:" + this.frozenRate + ",")
                    .append("totalActiveTime:" + this.totalActiveTime + ",")
                    .toString();
        }
    }

    /**本地视频的实时统计信息实例
     */
    public static class LocalVideoStats {
        /**宽*/
        public int width;
        /**高*/
        public int height;
        /**码率（kbps）*/
        public int sentBitrate;
        /**帧率（fps）*/
        public int sentFrameRate;

        /**
         * The only float field; the constructor stores it without any range check.
         */
        public float packageLost;

        /**
         * Five positional arguments in the order width, height, bitrate, frame rate, then the
         * float loss value.
         */
        public LocalVideoStats(int width, int height, int sentBitrate, int sentFrameRate,float packageLost){
            this.width = width;
            this.height = height;
            this.sentBitrate = sentBitrate;
            this.sentFrameRate = sentFrameRate;
            this.packageLost = packageLost;
        }
        /**
         * Starts with a comma and prints only bitrate, frame rate and the loss value, e.g. ",
         * sentBitrate:800,sentFrameRate:15, packageLost: 0.5"; width and height are not included.
         */
        public String toString() {
            return new StringBuffer()
                    .append(", sentBitrate:" + this.sentBitrate+ ",")
                    .append("sentFrameRate:" + this.sentFrameRate)
                    .toString() + ", packageLost: " + packageLost;
        }
    }

    /**远端视频的实时统计信息实例
     */
    public static class RemoteVideoStats {
        /**
         * Remote user the statistics describe; toString prints it first.
         */
        public String uid;
        /**视频名*/
        public String streamName;
        /**延迟（毫秒）*/
        public int delay;
        /**宽*/
        public int width;
        /**高*/
        public int height;
        /**接收比特率 (Kbps)*/
        public int receivedBitrate;
        /**接收帧率（fps）*/
        public int receivedFrameRate;
        /**接收流类型*/
        public int rxStreamType;
        /**网络质量*/
        public int quality;
        /**其他信息*/
        public HashMap<String,String> extraInfo;

        /**
         * Key strings declared beside extraInfo; the constructor leaves the map empty, so lookups
         * with them return null until an entry is put.
         */
        public static final String KEY_JITTER_BUFFER_DELAY = "jitter_buffer_delay";
        public static final String KEY_REMOTE_IP = "remote_ip";

        /**
         * Nine positional arguments; streamName follows uid, and the five int measures after
         * height are easy to misorder since all are int.
         */
        public RemoteVideoStats(String uid, String streamName, int delay, int width, int height,
                                int receivedBitrate,int receivedFrameRate, int rxStreamType, int quality){
            this.uid = uid;
            this.streamName = streamName;
            this.delay = delay;
            this.width = width;
            this.height = height;
            this.receivedBitrate = receivedBitrate;
            this.receivedFrameRate = receivedFrameRate;
            this.rxStreamType = rxStreamType;
            this.quality = quality;
            // Each instance gets its own empty map; toString never prints it, so entries are
            // visible only by reading the field.
            this.extraInfo = new HashMap<String,String>();
            }
        /**
         * Labels streamName as "sn" and omits extraInfo, e.g. " uid: 42,sn:
         * s1,delay:80,width:640,height:360,receivedBitrate: ... quality: 2".
         */
        public String toString() {
            return new StringBuffer()
                    .append(" uid: " + this.uid + ",")
                    .append("sn: " + this.streamName + ",")
                    .append("delay:" + this.delay + ",")
                    .append("width:" + this.width+ ",")
                    .append("height:" + this.height+ ",")
                    .append("receivedBitrate:" + this.receivedBitrate + ",")
                    .append("receivedFrameRate: " + this.receivedFrameRate+ ",")
                    .append("rxStreamType: " + this.rxStreamType+ ",")
                    .append("quality: " + this.quality)
                    .toString();
        }
    }

    /**
     * One entry of the array passed to onAudioVolumeIndication, pairing a user with its volume.
     */
    public static class AudioVolumeInfo {
        public String streamName;
        public String uid;
        public int volume;

        /**
         * Sets only uid and volume; streamName is left null unless assigned afterward.
         */
        public AudioVolumeInfo(String uid,int volume){
            this.uid = uid;
            this.volume = volume;
        }
        /**
         * Produces, for uid "7" and volume 80, the string " uid: 7, volume: 80. ", with
         * surrounding spaces and a trailing period.
         */
        public String toString(){
            return " uid: " + uid + ", volume: " + volume + ". ";
        }
    }
}
