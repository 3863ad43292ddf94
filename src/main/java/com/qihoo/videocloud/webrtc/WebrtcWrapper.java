/*
 * Keeps the state of one WebRTC session and turns the peer connection's callbacks into events for
 * a QHVCWebrtcEventHandler, with every listener call posted to eventHandler. Calls go init
 * (options, listener, EGL root, shared factory), then start (resets the one-shot flags and marks
 * the session running), then stop, which with destroy also disposes the shared factory. Remote
 * video sinks may be registered before any remote stream exists: remoteVideoSinks records whether
 * each is attached, and AddStreamTask attaches the pending ones when a stream arrives. Engine
 * callbacks post tasks (AddStreamTask, FirstRemoteFrameTask, FirstPacketTask) to eventHandler, so
 * remote tracks and sinks change on that handler's thread, while the atomic flags make the
 * first-ICE and first-frame notices fire once per start.
 */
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
 * connection is made. The nested classes are the connection's observer (PeerConnectionObserver), the
 * remote frame sink and the tasks they post to eventHandler.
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
    /**
     * Reset to false by start and set once onIceConnectionChange sees COMPLETED, so "ice
     * completed" is posted at most once per start.
     */
    public final AtomicBoolean isNotifyFirstIceComplete = new AtomicBoolean(false);
    /**
     * Reset by start and set by RemoteFrameSink on the first frame with a buffer, so
     * onFirstRemoteVideoFrame fires once per start.
     */
    public final AtomicBoolean isNotifyFirstRemoteVideoFrame = new AtomicBoolean(false);
    /**
     * True between start and stop; AddStreamTask attaches tracks only while it is true, so a
     * stream whose task runs after stop is ignored.
     */
    public final AtomicBoolean isRtcStart = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds of the last "recv frame" log line; starting at 0 makes the first
     * frame log.
     */
    public long lastRecvFrameTs;
    /**
     * Wanted enabled states of the remote tracks, set by the muteRemote methods and applied by
     * AddStreamTask when a track arrives, so a mute chosen before the stream exists still holds.
     */
    public boolean mEnableAudio = true;
    public boolean mEnableVideo = true;
    public boolean mLocalAudioMuted;
    public boolean mLocalVideoMuted;
    public VideoTrack remoteVideoTrack;
    public AudioTrack remoteAudioTrack;
    /** Each remote sink, and whether it is added to the remote video track yet. */
    public final Map<VideoSink, Boolean> remoteVideoSinks = new LinkedHashMap<>();
    /**
     * Every value put here is true; only whether a sink is present matters.
     */
    public final Map<VideoSink, Boolean> localVideoSinks = new LinkedHashMap<>();
    /**
     * One observer per session; the tasks and sinks it creates reach the session through its
     * wrapper field.
     */
    public final PeerConnection.Observer observer = new PeerConnectionObserver(this);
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
        // The factory comes from a process-wide singleton that stop(..., true) disposes, so init
        // must run again before the next session uses a factory.
        factory = PeerconnectionFactorySingleton.getInstance().createPeerconntionFactory(context, rootEglBase);
    }

    public void start(String sessionId) {
        this.sessionId = sessionId;
        // Clearing both one-shot flags before marking the session running lets each start report
        // its first ICE completion and first remote frame again.
        isNotifyFirstIceComplete.set(false);
        isNotifyFirstRemoteVideoFrame.set(false);
        isRtcStart.set(true);
        postState("start");
    }

    /** Ends the session; destroy also gives the shared factory back. cb is not used. */
    public void stop(Object cb, boolean destroy) {
        isRtcStart.set(false);
        // Dropping the tracks and marking every sink as not attached makes the next AddStreamTask
        // add each registered sink to the new stream's track.
        remoteVideoTrack = null;
        remoteAudioTrack = null;
        for (Map.Entry<VideoSink, Boolean> entry : remoteVideoSinks.entrySet()) {
            entry.setValue(false);
        }
        // The factory field is nulled after disposal, so a second stop with destroy does not
        // dispose the singleton again.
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
        // Putting an already-present sink keeps a single entry; the result is 0 in every case.
        localVideoSinks.put(sink, true);
        return 0;
    }

    public int removeLocalVideoSink(VideoSink sink) {
        // 0 when the sink was registered, -1 when it was not.
        return localVideoSinks.remove(sink) != null ? 0 : -1;
    }

    public int addRemoteVideoSink(VideoSink sink) {
        // With a track present the sink is attached now and recorded true; without one it is
        // recorded false and attached later by AddStreamTask.
        if (remoteVideoTrack != null) {
            remoteVideoTrack.addSink(sink);
        }
        remoteVideoSinks.put(sink, remoteVideoTrack != null);
        return 0;
    }

    public int removeRemoteVideoSink(VideoSink sink) {
        Boolean added = remoteVideoSinks.remove(sink);
        // The sink is taken off the track only if it was recorded as attached; a sink registered
        // before any stream arrived has false and is only dropped from the map.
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
        // The flag is kept even with no track yet; for example mute true disables a present track
        // and any audio track attached later.
        mEnableAudio = !mute;
        if (remoteAudioTrack != null) {
            remoteAudioTrack.setEnabled(mEnableAudio);
        }
        return 0;
    }

    public int muteRemoteVideoStream(boolean mute) {
        // Same as the audio case: the flag applies to the present remote video track and to one
        // AddStreamTask attaches later.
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
        // Null before init, or when the option is absent; any other value is returned as its
        // toString text.
        Object address = options == null ? null : options.get("push_addr");
        return address == null ? null : address.toString();
    }

    /** The kind of stream published to the SFU (the "stream_type" option): 0 audio and video. */
    public int getSFUStreamType() {
        Object type = options == null ? null : options.get("stream_type");
        // Only a Number option counts, so a missing option or a string such as "1" gives 0.
        return type instanceof Number ? ((Number) type).intValue() : 0;
    }

    public EglBase.Context getEglBaseContext() {
        // Null before init or when init was given no EGL root.
        return rootEglBase == null ? null : rootEglBase.getEglBaseContext();
    }

    /** Tells the listener of the session's state, on eventHandler. */
    public void postState(final String state) {
        // eventNotify is read when the task runs, so a listener replaced after posting still gets
        // the state, and a null listener drops it.
        eventHandler.post(() -> {
            if (eventNotify != null) {
                eventNotify.onState(state);
            }
        });
    }

    public static class PeerConnectionObserver implements PeerConnection.Observer {
        public final WebrtcWrapper wrapper;

        public PeerConnectionObserver(WebrtcWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onSignalingChange: " + signalingState.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onIceConnectionChange: " + iceConnectionState.toString());
            // The state is matched by its name, and only the first COMPLETED since start posts;
            // later COMPLETED states are just logged.
            if (TextUtils.equals(iceConnectionState.toString(), "COMPLETED") && !this.wrapper.isNotifyFirstIceComplete.get()) {
                this.wrapper.isNotifyFirstIceComplete.set(true);
                this.wrapper.postState("ice completed");
            }
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onIceConnectionReceivingChange(boolean receiving) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onIceConnectionReceivingChange: " + receiving);
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onIceGatheringChange: " + iceGatheringState.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onIceCandidate(IceCandidate iceCandidate) {
            String serverUrl = iceCandidate.serverUrl;
            String sdp = iceCandidate.sdp;
            String sdpMid = iceCandidate.sdpMid;
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "ian onIceCandidate, sdp:" + sdp + ", sdpMid:" + sdpMid + ",serverUrl: " + serverUrl);
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onIceCandidate: " + iceCandidate.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onIceCandidatesRemoved: " + iceCandidates.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onAddStream(MediaStream mediaStream) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onAddStream: " + mediaStream.toString());
            // Posting moves the track and sink work onto eventHandler's thread, in order after
            // tasks posted earlier.
            this.wrapper.eventHandler.post(new AddStreamTask(this, mediaStream));
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onRemoveStream(MediaStream mediaStream) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onRemoveStream: " + mediaStream.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onDataChannel(DataChannel dataChannel) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onDataChannel: " + dataChannel.toString());
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onRenegotiationNeeded() {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onRenegotiationNeeded");
        }

        @Override // org.webrtc.PeerConnection.Observer
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.wrapper.sessionId, "[createPeerConnection] onAddTrack rtpReceiver=" + rtpReceiver.toString() + " " + mediaStreams.toString());
            // A new FirstPacketObserver is created for each added track, so each receiver reports its
            // own first packet.
            rtpReceiver.SetObserver(new FirstPacketObserver(this));
        }
    }

    public static class AddStreamTask implements Runnable {
        public final MediaStream stream;
        public final PeerConnectionObserver observer;

        public AddStreamTask(PeerConnectionObserver observer, MediaStream mediaStream) {
            this.observer = observer;
            this.stream = mediaStream;
        }

        @Override // java.lang.Runnable
        public void run() {
            // Only a running pull session (rtcMode 1) attaches remote tracks; a publishing session
            // ignores incoming streams.
            if (this.observer.wrapper.isRtcStart.get() && this.observer.wrapper.rtcMode == 1) {
                // Exactly one video track is needed; with none or several, no remote video track
                // is taken from this stream.
                if (this.stream.videoTracks.size() == 1) {
                    this.observer.wrapper.remoteVideoTrack = this.stream.videoTracks.get(0);
                    this.observer.wrapper.remoteVideoTrack.setEnabled(this.observer.wrapper.mEnableVideo);
                    // The frame sink goes on first, so the first-frame notice and the throttled
                    // log work whether or not the app registered sinks.
                    this.observer.wrapper.remoteVideoTrack.addSink(new RemoteFrameSink(this));
                    if (!TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
                        try {
                            // The directory is concatenated without a separator, e.g.
                            // "/sdcard/rtc/" and session "s1" give "/sdcard/rtc/s1.data", so the
                            // configured directory must end with one.
                            String outputPath = QHVCWebrtcConfig.getInstance().getSaveMediaDir() + this.observer.wrapper.sessionId + ".data";
                            VideoFileRenderer videoFileRenderer = new VideoFileRenderer(outputPath, 240, 240, this.observer.wrapper.getEglBaseContext());
                            this.observer.wrapper.remoteVideoTrack.addSink(videoFileRenderer);
                        } catch (IOException e) {
                            // If the file can't be opened, the trace is printed and the stream
                            // plays on without the file sink.
                            e.printStackTrace();
                        }
                    }
                    // Sinks registered before the stream arrived have false and are attached now;
                    // every entry ends true, so removeRemoteVideoSink will detach them.
                    for (Map.Entry<VideoSink, Boolean> entry : this.observer.wrapper.remoteVideoSinks.entrySet()) {
                        VideoSink videoSink = entry.getKey();
                        boolean added = entry.getValue().booleanValue();
                        if (!added) {
                            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.observer.wrapper.sessionId, "do add remote sink = " + videoSink);
                            this.observer.wrapper.remoteVideoTrack.addSink(videoSink);
                        }
                        entry.setValue(true);
                    }
                }
                // As with video, only a stream with exactly one audio track sets the remote audio
                // track, and the stored mute state is applied to it.
                if (this.stream.audioTracks.size() == 1) {
                    this.observer.wrapper.remoteAudioTrack = this.stream.audioTracks.get(0);
                    this.observer.wrapper.remoteAudioTrack.setEnabled(this.observer.wrapper.mEnableAudio);
                }
            }
        }
    }

    public static class RemoteFrameSink implements VideoSink {
        public final AddStreamTask streamTask;

        public RemoteFrameSink(AddStreamTask streamTask) {
            this.streamTask = streamTask;
        }

        @Override // org.webrtc.VideoSink
        public void onFrame(VideoFrame frame) {
            // Null frames and frames without a buffer are skipped, neither logged nor counted as
            // the first frame.
            if (frame != null && frame.getBuffer() != null) {
                // log received frames at most once every 2 seconds
                if (System.currentTimeMillis() - this.streamTask.observer.wrapper.lastRecvFrameTs > 2000) {
                    // For example, a frame logged at 10000 ms suppresses further logs until a
                    // frame arrives after 12000 ms.
                    this.streamTask.observer.wrapper.lastRecvFrameTs = System.currentTimeMillis();
                    RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.streamTask.observer.wrapper.sessionId, "recv frame");
                }
                // The size is taken from the first frame's buffer and the listener is called
                // through eventHandler rather than on the thread delivering frames.
                if (!this.streamTask.observer.wrapper.isNotifyFirstRemoteVideoFrame.get()) {
                    this.streamTask.observer.wrapper.isNotifyFirstRemoteVideoFrame.set(true);
                    int w = frame.getBuffer().getWidth();
                    int h = frame.getBuffer().getHeight();
                    this.streamTask.observer.wrapper.eventHandler.post(new FirstRemoteFrameTask(this, w, h));
                }
            }
        }
    }

    public static class FirstRemoteFrameTask implements Runnable {
        public final RemoteFrameSink frameSink;
        public final int w;
        public final int h;

        public FirstRemoteFrameTask(RemoteFrameSink frameSink, int w, int h) {
            this.frameSink = frameSink;
            this.w = w;
            this.h = h;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (this.frameSink.streamTask.observer.wrapper.eventNotify != null) {
                this.frameSink.streamTask.observer.wrapper.eventNotify.onFirstRemoteVideoFrame(this.w, this.h, 0);
            }
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.frameSink.streamTask.observer.wrapper.sessionId, "notify first remote video frame. " + this.w + "x" + this.h);
            // The state text carries the size, e.g. "recv first frame: 640x480" for a 640 by 480
            // frame.
            this.frameSink.streamTask.observer.wrapper.postState("recv first frame: " + this.w + "x" + this.h);
        }
    }

    public static class FirstPacketObserver implements RtpReceiver.Observer {
        public final PeerConnectionObserver observer;

        public FirstPacketObserver(PeerConnectionObserver observer) {
            this.observer = observer;
        }

        @Override // org.webrtc.RtpReceiver.Observer
        public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
            // Posted so the listener hears of the first packet on eventHandler's thread, not the
            // receiver's callback thread.
            this.observer.wrapper.eventHandler.post(new FirstPacketTask(this, mediaType));
        }
    }

    public static class FirstPacketTask implements Runnable {
        public final MediaStreamTrack.MediaType mediaType;
        public final FirstPacketObserver packetObserver;

        public FirstPacketTask(FirstPacketObserver packetObserver, MediaStreamTrack.MediaType mediaType) {
            this.packetObserver = packetObserver;
            this.mediaType = mediaType;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (this.packetObserver.observer.wrapper.eventNotify != null) {
                // Video is reported as 1 and any other media type, such as audio, as 0.
                this.packetObserver.observer.wrapper.eventNotify.onFirstPacketReceived(this.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? 1 : 0);
            }
            RtcLogger.i("[WebRTCJava_WebrtcWrapper]", this.packetObserver.observer.wrapper.sessionId, "[RtpReceiver] onFirstPacketReceived: " + this.mediaType.toString());
            // The state ends in "V" for video and "A" for every other media type.
            this.packetObserver.observer.wrapper.postState("recv first " + (this.mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? "V" : "A"));
        }
    }
}
