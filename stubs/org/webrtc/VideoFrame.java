// Stand-in for the app's bundled WebRTC build (not served; its native libraries are built for devices only):
// a video frame (buffer, rotation, time) with the build's short accessors a() (buffer), b()/c() (rotated height/width),
// d() (rotation), e() (time).
package org.webrtc;

import android.graphics.Matrix;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    public interface TextureBuffer extends Buffer {
        enum Type { OES, RGB }

        int getTextureId();

        Matrix getTransformMatrix();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public Buffer a() {
        return buffer;
    }

    /** The height after rotation. */
    public int b() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    /** The width after rotation. */
    public int c() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int d() {
        return rotation;
    }

    public long e() {
        return timestampNs;
    }
}
