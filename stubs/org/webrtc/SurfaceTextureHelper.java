// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// SurfaceTextureHelper, a SurfaceTexture on its own thread for capturers to draw into.
package org.webrtc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    private Handler handler;
    private VideoSink listener;

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** The thread of the texture, on which its frames are handled. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("SurfaceTextureHelper");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /** The sink of the texture's frames; nothing draws into it here. */
    public void startListening(VideoSink sink) {
        listener = sink;
    }

    public void setTextureSize(int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void dispose() {
        surfaceTexture.release();
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }
}
