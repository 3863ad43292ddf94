/*
 * Base class for WebRTC event listeners: every method has an empty body, so a subclass overrides
 * only the events it needs and ignores the rest. Errors, states, info strings, first local and
 * remote frames, the first received packet, parsed stats reports, relay SN info and peer
 * destruction each have one hook.
 */
package com.qihoo.videocloud.webrtc;

import com.qihoo.videocloud.webrtc.util.RTCStatsReportParser;

import java.util.Map;

public abstract class QHVCWebrtcEventHandler {

    /**
     * 错误回调
     */
    public void onError(int peerId, int err) {
    }

    /**
     * 状态回调
     */
    public void onState(String state) {
    }

    /**
     * 信息回调
     */
    public void onInfo(String infoStr) {
    }

    /**
     * 本端第一帧视频帧回调
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    public void onFirstLocalVideoFrame(int width, int height, int type) {
    }

    /**
     * 对端第一个video包到达回调
     */
    public void onFirstPacketReceived(int type) {
    }

    /**
     * 对端第一帧视频帧回调
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    public void onFirstRemoteVideoFrame(int width, int height, int type) {
    }

    /**
     * 返回StatsReport
     */
    public void onRtcStats(Map<String, RTCStatsReportParser.BaseRTCStats> statsArray, String id, long updateTime) {
    }

    /**
     * 返回中继SN信息
     */
    public void onRelaySN(String relaySn, String status, String key) {
    }

    /**
     * 销毁peer
     */
    public void onDestory(String userId, String streamId) {
    }
}
