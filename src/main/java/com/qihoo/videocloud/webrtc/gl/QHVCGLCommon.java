package com.qihoo.videocloud.webrtc.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** The shaders' full-screen quad: vertex and texture coordinates (the second vertex set is flipped vertically, for the resize pass). */
public final class QHVCGLCommon {
    public static final FloatBuffer commonVertexBuffer = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    public static final FloatBuffer commonTextureBuffer = buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    public static final FloatBuffer commonVertexBuffer2 = buffer(-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f);

    private QHVCGLCommon() {
    }

    private static FloatBuffer buffer(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
