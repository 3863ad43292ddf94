package com.qihoo.videocloud.webrtc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.qihoo.videocloud.webrtc.util.RtcLogger;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * One WebRTC session of QHVCWebRTCKit: the peer connection to the SFU, the remote tracks and the
 * sinks they are drawn in, the mute states. The engine under it is the bundled WebRTC build, a
 * stand-in here without media or network, so the session keeps its state and reports it, and no
 * connection is made. The nested WebrtcWrapper$... classes are the connection's observer and the
 * tasks it posts to eventHandler.
 */
public class WebrtcWrapper {

    public interface SignalHelper {
        boolean sendLocalSdp(String sdp);
    }

    public final String userId;
    public final Context context;
    public final int rtcMode;
    public final SignalHelper signalHelper;
    public final Handler eventHandler;
    public String sessionId;
    public QHVCWebrtcEventHandler eventNotify;
    public final AtomicBoolean isNotifyFirstIceComplete = new AtomicBoolean(false);
    public final AtomicBoolean isNotifyFirstRemoteVideoFrame = new AtomicBoolean(false);
    public final AtomicBoolean isRtcStart = new AtomicBoolean(false);
    public long lastRecvFrameTs;
    public boolean mEnableAudio = true;
    public boolean mEnableVideo = true;
    public boolean mLocalAudioMuted;
    public boolean mLocalVideoMuted;
    public VideoTrack remoteVideoTrack;
    public AudioTrack remoteAudioTrack;
    /** Each remote sink, and whether it is added to the remote video track yet. */
    public final Map<VideoSink, Boolean> remoteVideoSinks = new LinkedHashMap<>();
    public final Map<VideoSink, Boolean> localVideoSinks = new LinkedHashMap<>();
    public final PeerConnection.Observer observer = new WebrtcWrapper$1(this);
    public Map<String, Object> options;
    public EglBase rootEglBase;
    public PeerConnectionFactory factory;
    public SurfaceTextureHelper surfaceTextureHelper;
    public String remoteUid;
    public int videoWidth, videoHeight, videoFps, videoBitrate;
    public boolean portrait;

    /** rtcMode 1 pulls (plays) the remote stream; else the session publishes. */
    public WebrtcWrapper(String userId, Context context, int rtcMode, SignalHelper signalHelper, Handler eventHandler) {
        this.userId = userId;
        this.context = context;
        this.rtcMode = rtcMode;
        this.signalHelper = signalHelper;
        this.eventHandler = eventHandler;
    }

    public void init(Map<String, Object> options, QHVCWebrtcEventHandler notify, EglBase rootEglBase) {
        this.options = options;
        this.eventNotify = notify;
        this.rootEglBase = rootEglBase;
        factory = PeerconnectionFactorySingleton.getInstance().createPeerconntionFactory(context, rootEglBase);
    }

    public void start(String sessionId) {
        this.sessionId = sessionId;
        isNotifyFirstIceComplete.set(false);
        isNotifyFirstRemoteVideoFrame.set(false);
        isRtcStart.set(true);
        postState("start");
    }

    /** Ends the session; destroy also gives the shared factory back. cb is not used. */
    public void stop(Object cb, boolean destroy) {
        isRtcStart.set(false);
        remoteVideoTrack = null;
        remoteAudioTrack = null;
        for (Map.Entry<VideoSink, Boolean> entry : remoteVideoSinks.entrySet()) {
            entry.setValue(false);
        }
        if (destroy && factory != null) {
            PeerconnectionFactorySingleton.getInstance().dispose();
            factory = null;
        }
        postState("stop");
    }

    public void setRemoteDescription(String sdp) {
        postState("set remote sdp");
    }

    public void addIceCandidate(String candidate) {
        postState("add ice candidate");
    }

    public int addLocalVideoSink(VideoSink sink) {
        localVideoSinks.put(sink, true);
        return 0;
    }

    public int removeLocalVideoSink(VideoSink sink) {
        return localVideoSinks.remove(sink) != null ? 0 : -1;
    }

    public int addRemoteVideoSink(VideoSink sink) {
        if (remoteVideoTrack != null) {
            remoteVideoTrack.addSink(sink);
        }
        remoteVideoSinks.put(sink, remoteVideoTrack != null);
        return 0;
    }

    public int removeRemoteVideoSink(VideoSink sink) {
        Boolean added = remoteVideoSinks.remove(sink);
        if (added != null && added.booleanValue() && remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(sink);
        }
        return added != null ? 0 : -1;
    }

    public int muteLocalAudioStream(boolean mute) {
        mLocalAudioMuted = mute;
        return 0;
    }

    public int muteLocalVideoStream(boolean mute) {
        mLocalVideoMuted = mute;
        return 0;
    }

    public int muteRemoteAudioStream(boolean mute) {
        mEnableAudio = !mute;
        if (remoteAudioTrack != null) {
            remoteAudioTrack.setEnabled(mEnableAudio);
        }
        return 0;
    }

    public int muteRemoteVideoStream(boolean mute) {
        mEnableVideo = !mute;
        if (remoteVideoTrack != null) {
            remoteVideoTrack.setEnabled(mEnableVideo);
        }
        return 0;
    }

    public void setSurfaceTextureHelper(SurfaceTextureHelper surfaceTextureHelper) {
        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    public void setVideoProfile(int width, int height, int fps, int bitrate, boolean portrait) {
        videoWidth = width;
        videoHeight = height;
        videoFps = fps;
        videoBitrate = bitrate;
        this.portrait = portrait;
    }

    /** The RTMP address the SFU relays the published stream to (the "push_addr" option), if any. */
    public String getPushRtmpStr() {
        Object address = options == null ? null : options.get("push_addr");
        return address == null ? null : address.toString();
    }

    /** The kind of stream published to the SFU (the "stream_type" option): 0 audio and video. */
    public int getSFUStreamType() {
        Object type = options == null ? null : options.get("stream_type");
        return type instanceof Number ? ((Number) type).intValue() : 0;
    }

    public EglBase.Context getEglBaseContext() {
        return rootEglBase == null ? null : rootEglBase.getEglBaseContext();
    }

    /** Tells the listener of the session's state, on eventHandler. */
    public void postState(final String state) {
        eventHandler.post(() -> {
            if (eventNotify != null) {
                eventNotify.onState(state);
            }
        });
    }

    /**
     * Most callbacks only log. Work that touches tracks, the listener or state is posted to
     * eventHandler instead of running on the observer's calling thread.
     */
    public static class WebrtcWrapper$1 implements PeerConnection.Observer {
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
            rtpReceiver.SetObserver(new WebrtcWrapper$1$2(this));
        }
    }

    /**
     * Runs on eventHandler for each added remote stream. It connects the stream's single video track
     * and single audio track to the wrapper.
     */
    public static class WebrtcWrapper$1$1 implements Runnable {
        public final MediaStream val$stream;
        public final WebrtcWrapper$1 this$1;

        public WebrtcWrapper$1$1(WebrtcWrapper$1 this$1, MediaStream mediaStream) {
            this.this$1 = this$1;
            this.val$stream = mediaStream;
        }

        @Override // java.lang.Runnable
        public void run() {
            // Streams that arrive before start, or in any rtcMode other than 1, are dropped without
            // touching the tracks.
            if (this.this$1.this$0.isRtcStart.get() && this.this$1.this$0.rtcMode == 1) {
                // A stream with zero or several video tracks leaves remoteVideoTrack as it was.
                if (this.val$stream.videoTracks.size() == 1) {
                    this.this$1.this$0.remoteVideoTrack = this.val$stream.videoTracks.get(0);
                    this.this$1.this$0.remoteVideoTrack.setEnabled(this.this$1.this$0.mEnableVideo);
                    this.this$1.this$0.remoteVideoTrack.addSink(new WebrtcWrapper$1$1$1(this));
                    if (!TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
                        try {
                            // No separator is inserted, so the directory must end with one: "/dump/"
                            // plus session "s1" gives "/dump/s1.data".
                            String outputPath = QHVCWebrtcConfig.getInstance().getSaveMediaDir() + this.this$1.this$0.sessionId + ".data";
                            VideoFileRenderer videoFileRenderer = new VideoFileRenderer(outputPath, 240, 240, this.this$1.this$0.getEglBaseContext());
                            this.this$1.this$0.remoteVideoTrack.addSink(videoFileRenderer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    for (Map.Entry<VideoSink, Boolean> entry : this.this$1.this$0.remoteVideoSinks.entrySet()) {
                        VideoSink videoSink = entry.getKey();
                        boolean added = entry.getValue().booleanValue();
                        // Sinks registered while no track existed are marked false and get attached
                        // now.
                        if (!added) {
                            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$1.this$0.sessionId, "do add remote sink = " + videoSink);
                            this.this$1.this$0.remoteVideoTrack.addSink(videoSink);
                        }
                        // Every entry is marked true so that a later stream does not attach the same
                        // sink twice.
                        entry.setValue(true);
                    }
                }
                // A stream with zero or several audio tracks leaves remoteAudioTrack as it was.
                if (this.val$stream.audioTracks.size() == 1) {
                    this.this$1.this$0.remoteAudioTrack = this.val$stream.audioTracks.get(0);
                    this.this$1.this$0.remoteAudioTrack.setEnabled(this.this$1.this$0.mEnableAudio);
                }
            }
        }
    }

    /**
     * Sink on the remote video track. It only logs and reports the first frame's size and never draws.
     */
    public static class WebrtcWrapper$1$1$1 implements VideoSink {
        public final WebrtcWrapper$1$1 this$2;

        public WebrtcWrapper$1$1$1(WebrtcWrapper$1$1 this$2) {
            this.this$2 = this$2;
        }

        @Override // org.webrtc.VideoSink
        public void onFrame(VideoFrame frame) {
            // Frames without a buffer are ignored, and they do not reset the log timer either.
            if (frame != null && frame.getBuffer() != null) {
                // log received frames at most once every 2 seconds
                if (System.currentTimeMillis() - this.this$2.this$1.this$0.lastRecvFrameTs > 2000) {
                    this.this$2.this$1.this$0.lastRecvFrameTs = System.currentTimeMillis();
                    RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$2.this$1.this$0.sessionId, "recv frame");
                }
                // The flag is set before posting, so later frames skip this branch. The size is copied
                // into ints so the posted task does not hold the frame.
                if (!this.this$2.this$1.this$0.isNotifyFirstRemoteVideoFrame.get()) {
                    this.this$2.this$1.this$0.isNotifyFirstRemoteVideoFrame.set(true);
                    int w = frame.getBuffer().getWidth();
                    int h = frame.getBuffer().getHeight();
                    this.this$2.this$1.this$0.eventHandler.post(new WebrtcWrapper$1$1$1$1(this, w, h));
                }
            }
        }
    }

    /**
     * Posted when the first remote frame arrives. w and h come from that frame's buffer, for example
     * 640 and 480, and the third argument is always 0.
     */
    public static class WebrtcWrapper$1$1$1$1 implements Runnable {
        public final WebrtcWrapper$1$1$1 this$3;
        public final int val$w;
        public final int val$h;

        public WebrtcWrapper$1$1$1$1(WebrtcWrapper$1$1$1 this$3, int w, int h) {
            this.this$3 = this$3;
            this.val$w = w;
            this.val$h = h;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The listener may be unset. Logging and the state post still happen.
            if (this.this$3.this$2.this$1.this$0.eventNotify != null) {
                this.this$3.this$2.this$1.this$0.eventNotify.onFirstRemoteVideoFrame(this.val$w, this.val$h, 0);
            }
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$3.this$2.this$1.this$0.sessionId, "notify first remote video frame. " + this.val$w + "x" + this.val$h);
            this.this$3.this$2.this$1.this$0.postState("recv first frame: " + this.val$w + "x" + this.val$h);
        }
    }

    /**
     * Posts each receiver's first-packet event to eventHandler, so listener calls happen on that
     * handler's thread.
     */
    public static class WebrtcWrapper$1$2 implements RtpReceiver.Observer {
        public final WebrtcWrapper$1 this$1;

        public WebrtcWrapper$1$2(WebrtcWrapper$1 this$1) {
            this.this$1 = this$1;
        }

        @Override // org.webrtc.RtpReceiver.Observer
        public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
            this.this$1.this$0.eventHandler.post(new WebrtcWrapper$1$2$1(this, mediaType));
        }
    }

    /**
     * Reports 1 for video and 0 for every other media type, audio included.
     */
    public static class WebrtcWrapper$1$2$1 implements Runnable {
        public final MediaStreamTrack.MediaType val$media_type;
        public final WebrtcWrapper$1$2 this$2;

        public WebrtcWrapper$1$2$1(WebrtcWrapper$1$2 this$2, MediaStreamTrack.MediaType mediaType) {
            this.this$2 = this$2;
            this.val$media_type = mediaType;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (this.this$2.this$1.this$0.eventNotify != null) {
                this.this$2.this$1.this$0.eventNotify.onFirstPacketReceived(this.val$media_type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? 1 : 0);
            }
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.this$2.this$1.this$0.sessionId, "[RtpReceiver] onFirstPacketReceived: " + this.val$media_type.toString());
            // The state text uses "V" for video and "A" for everything else.
            this.this$2.this$1.this$0.postState("recv first " + (this.val$media_type == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "V" : "A"));
        }
    }
}
