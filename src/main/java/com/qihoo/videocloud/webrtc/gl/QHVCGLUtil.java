/*
 * Static GL helpers log pending errors, pack float arrays into buffers that GL can read, and
 * create or delete textures. A created texture is left bound to the given target, with linear
 * filtering and edge clamping.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QHVCGLUtil {
    /**
     * Only logs and never throws; each call reads and clears one error flag, so other queued
     * errors remain.
     */
    public static void checkNoGLES2Error(String msg) {
        int error = GLES20.glGetError();
        if (error != 0) {
            RtcLogger.e("QHVCGLUtil", "QHVCGLUtil", msg + " GLES20 error: " + error);
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Uses direct, native-order storage at 4 bytes per float, so 8 coordinates take 32 bytes.
        // Position is reset to 0 so that GL reads from the first value.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    public static void deleteTextures(int[] textureIds) {
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }
    }

    public static int generateTexture(int textureTarget) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glTexParameterf(textureTarget, 10241, 9729.0f);
        GLES20.glTexParameterf(textureTarget, 10240, 9729.0f);
        GLES20.glTexParameterf(textureTarget, 10242, 33071.0f);
        GLES20.glTexParameterf(textureTarget, 10243, 33071.0f);
        checkNoGLES2Error("generateTexture");
        return textureId;
    }

    public static int generateTexture(int textureTarget, Bitmap bitmap) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glTexParameterf(textureTarget, 10241, 9729.0f);
        GLES20.glTexParameterf(textureTarget, 10240, 9729.0f);
        GLES20.glTexParameterf(textureTarget, 10242, 33071.0f);
        GLES20.glTexParameterf(textureTarget, 10243, 33071.0f);
        // Without a bitmap the texture gets its parameters but no image storage; with one, level 0
        // is uploaded to GL_TEXTURE_2D.
        if (bitmap != null) {
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        }
        checkNoGLES2Error("generateTexture");
        return textureId;
    }
}
