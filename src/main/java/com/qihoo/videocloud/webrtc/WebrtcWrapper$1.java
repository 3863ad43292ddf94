package com.qihoo.videocloud.webrtc;

import android.text.TextUtils;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import org.webrtc.DataChannel;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

import unnamed.IceCandidate;

/**
 * Most callbacks only log. Work that touches tracks, the listener or state is posted to
 * eventHandler instead of running on the observer's calling thread.
 */
public class WebrtcWrapper$1 implements PeerConnection.Observer {
    public final WebrtcWrapper this$0;

    public WebrtcWrapper$1(WebrtcWrapper this$0) {
        this.this$0 = this$0;
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onSignalingChange: " + signalingState.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onIceConnectionChange: " + iceConnectionState.toString());
        // Matched by the enum name. The flag makes "ice completed" post only once, even if ICE
        // completes again later, as long as the flag stays set.
        if (TextUtils.equals(iceConnectionState.toString(), "COMPLETED") && !this.this$0.isNotifyFirstIceComplete.get()) {
            this.this$0.isNotifyFirstIceComplete.set(true);
            this.this$0.postState("ice completed");
        }
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceConnectionReceivingChange(boolean receiving) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onIceConnectionReceivingChange: " + receiving);
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onIceGatheringChange: " + iceGatheringState.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceCandidate(IceCandidate iceCandidate) {
        String serverUrl = iceCandidate.serverUrl;
        String sdp = iceCandidate.sdp;
        String sdpMid = iceCandidate.sdpMid;
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "ian onIceCandidate, sdp:" + sdp + ", sdpMid:" + sdpMid + ",serverUrl: " + serverUrl);
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onIceCandidate: " + iceCandidate.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onIceCandidatesRemoved: " + iceCandidates.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onAddStream(MediaStream mediaStream) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onAddStream: " + mediaStream.toString());
        // The stream is handled on eventHandler, and only streams with exactly one video or audio
        // track are used.
        this.this$0.eventHandler.post(new WebrtcWrapper$1$1(this, mediaStream));
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onRemoveStream(MediaStream mediaStream) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onRemoveStream: " + mediaStream.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onDataChannel(DataChannel dataChannel) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onDataChannel: " + dataChannel.toString());
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onRenegotiationNeeded() {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onRenegotiationNeeded");
    }

    @Override // org.webrtc.PeerConnection.Observer
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$0.sessionId, "[createPeerConnection] onAddTrack rtpReceiver=" + rtpReceiver.toString() + " " + mediaStreams.toString());
        // A new WebrtcWrapper$1$2 is created for each added track, so each receiver reports its
        // own first packet.
        rtpReceiver.a(new WebrtcWrapper$1$2(this));
    }
}
