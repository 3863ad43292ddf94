/*
 * Draws an external OES texture by keeping the base shader's vertex stage and draw sequence, but
 * with a samplerExternalOES fragment stage and an external-target texture bind.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.opengl.GLES20;

public class QHVCBaseOESShader extends QHVCBaseShader {
    /**
     * The extension directive must come first in the source, and the sampler must be named rgb_tex
     * because the base class looks up that uniform.
     */
    public static final String fragmentStr = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES rgb_tex;\nvarying vec2 interp_tc;\nvoid main() {\n    gl_FragColor = texture2D(rgb_tex, interp_tc);\n}";

    public QHVCBaseOESShader() {
        super(fragmentStr);
    }

    public QHVCBaseOESShader(String fragmentStr) {
        super(fragmentStr);
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCBaseShader
    public void prepareShader(int texId, int texWidth, int texHeight) {
        this.shader.useProgram();
        GLES20.glActiveTexture(33984);
        // Target 36197 is GL_TEXTURE_EXTERNAL_OES, used in place of the parent's GL_TEXTURE_2D;
        // the other steps match the parent's prepareShader.
        GLES20.glBindTexture(36197, texId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, this.mVertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordinateLocation);
        GLES20.glVertexAttribPointer(this.textureCoordinateLocation, 2, 5126, false, 8, this.mTexBuffer);
    }
}
