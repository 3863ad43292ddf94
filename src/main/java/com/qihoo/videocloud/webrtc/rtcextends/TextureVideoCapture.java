/*
 * Feeds frames drawn into a SurfaceTextureHelper's texture to WebRTC's CapturerObserver.
 * initialize must run first: it stores the helper and the observer and starts listening, after
 * which each texture frame is forwarded. startCapture reports a start and sets the texture size,
 * while stopCapture reports a stop. changeCaptureFormat and dispose do nothing.
 */
package com.qihoo.videocloud.webrtc.rtcextends;

import android.content.Context;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class TextureVideoCapture implements VideoCapturer {
    public static final String TAG = "[WebRTCJava_TextureVideoCapture]";
    public SurfaceTextureHelper mSurfaceTextureHelper;
    public CapturerObserver mCapturerObserver;

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
        mSurfaceTextureHelper = surfaceTextureHelper;

        // The listener reads the field when each frame arrives, and the null check drops frames
        // quietly if a null observer was passed in.
        mSurfaceTextureHelper.startListening(new VideoSink() {
            @Override
            public void onFrame(VideoFrame videoFrame) {
                if (mCapturerObserver != null) {
                    mCapturerObserver.onFrameCaptured(videoFrame);
                }
            }
        });
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // The observer is told the capture succeeded (true) before the size is set, and framerate
        // is ignored.
        if (mCapturerObserver != null) {
            mCapturerObserver.onCapturerStarted(true);
        }
        if (mSurfaceTextureHelper != null) {
            // The width and height become the texture size.
            mSurfaceTextureHelper.setTextureSize(width, height);
        } else {
            RtcLogger.e(TAG, TAG, "startCapture mSurfaceTextureHelper == null");
        }

    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (mCapturerObserver != null) {
            mCapturerObserver.onCapturerStopped();
        }
    }

    public void changeCaptureFormat(int width, int height, int framerate) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
