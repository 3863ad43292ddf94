/*
 * Wraps an offscreen render target: an RGBA texture of width by height plus a framebuffer object
 * that draws can be redirected into. The constructor allocates both, bind attaches the texture as
 * colour attachment 0 and sets a matching viewport, unbind restores the default framebuffer, and
 * release deletes both objects. Every call issues GLES20 commands, so they must run on a thread
 * whose EGL context is current, and the texture id read through getTexId stays valid only until
 * release.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.Nullable;

public class RenderBuffer {
    public int texId = 0;
    public int activeTexUnit = 0;
    public int width; // 渲染的目标宽度
    public int height; // 渲染的目标高度

    public int frameBufferId = 0;
    /**
     * Holds the single framebuffer id; release passes this array back to glDeleteFramebuffers.
     */
    public int[] genbuf;

    public RenderBuffer(int width, int height){
        this.width = width;
        this.height = height;
        // 创建FBO
        genbuf = new int[1];

        // createTexture leaves the new texture bound to GL_TEXTURE_2D, which the following
        // glTexImage2D and parameter calls depend on to reach this texture.
        texId = createTexture(GLES20.GL_TEXTURE_2D);

        // 创建一个width * height的纹理
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

        // The framebuffer is only generated here; the texture is attached to it in bind.
        GLES20.glGenFramebuffers(1, genbuf, 0);
        frameBufferId = genbuf[0];
    }
    public static int createTexture(int target) {
        return createTexture(target, null, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }
    /**
     * Generates one texture, binds it to target, applies the filter and wrap modes, and uploads
     * bitmap when it is non-null; the texture is still bound on return.
     */
    public static int createTexture(
            int target,
            @Nullable Bitmap bitmap,
            int minFilter,
            int magFilter,
            int wrapS,
            int wrapT) {
        int[] textureArray = new int[1];
        GLES20.glGenTextures(1, textureArray, 0);
        QHVCGLUtil.checkNoGLES2Error("glGenTextures");

        final int textureId = textureArray[0];
        GLES20.glBindTexture(target, textureId);
        QHVCGLUtil.checkNoGLES2Error("glBindTexture " + textureId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        QHVCGLUtil.checkNoGLES2Error("glTexParameter");

        return textureId;
    }
    public void bind() {
        // The viewport is set to the buffer's own size so a draw fills exactly width by height
        // texels, whatever viewport was active before.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D, texId, 0);
        QHVCGLUtil.checkNoGLES2Error("glBindFramebuffer");
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTexId() {
        return texId;
    }
    public void release() {
        GLES20.glDeleteFramebuffers(1, genbuf, 0);
        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
    }

    public int getActiveTexUnit() {
        return activeTexUnit;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


}
