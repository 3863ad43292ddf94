/*
 * A shader is created, then draws a texture into a viewport rectangle using settable matrices and
 * coordinate buffers, then is released; isCreated reports whether creation has run.
 */
package com.qihoo.videocloud.webrtc.gl;

import java.nio.FloatBuffer;

public interface QHVCInterfaceShader {
    void createShader();

    void releaseShader();

    void onDraw(int texID, int dstX, int dstY, int dstWidth, int dstHeight, int eglContext);

    void onDrawTwoInput(int texID, int dstX, int dstY, int dstWidth, int dstHeight, int extrTexWidth, int extrTexHeight);

    void setMVPMatrix(float[] matrix);

    void setTexMatrix(float[] matrix);

    void setVertexCoordinateBuffer(FloatBuffer buffer);

    void setTexCoordinateBuffer(FloatBuffer buffer);

    boolean isCreated();
}
