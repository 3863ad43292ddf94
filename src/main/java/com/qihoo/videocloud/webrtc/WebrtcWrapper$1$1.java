package com.qihoo.videocloud.webrtc;

import android.text.TextUtils;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.io.IOException;
import java.util.Map;

import org.webrtc.MediaStream;

import unnamed.VideoDumpSink;
import unnamed.VideoSink;

/**
 * Runs on eventHandler for each added remote stream. It connects the stream's single video track
 * and single audio track to the wrapper.
 */
public class WebrtcWrapper$1$1 implements Runnable {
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
                        VideoDumpSink videoDumpSink = new VideoDumpSink(outputPath, 240, 240, this.this$1.this$0.getEglBaseContext());
                        this.this$1.this$0.remoteVideoTrack.addSink(videoDumpSink);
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
