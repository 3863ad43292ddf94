/*
 * Renders one texture as a quad through a fixed vertex shader, which applies an MVP matrix to the
 * positions and a texture matrix to the coordinates, with a replaceable fragment stage.
 * Construction only stores the fragment source and sets both matrices to identity. createShader
 * builds the GL objects lazily, and onDraw calls it on first use, so that draw needs a current GL
 * context. onDraw runs the overridable prepareShader to bind the program, texture, uniforms and
 * attributes, then draws and unbinds. releaseShader frees the program, and a later draw rebuilds
 * it.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class QHVCBaseShader implements QHVCInterfaceShader {
    public String fragment;
    public QHVCGLShader shader;
    /**
     * Guards createShader and releaseShader so that each does its work at most once per
     * create/release cycle.
     */
    public boolean created = false;
    public int mvpMatrixLocation;
    public int texMatrixLocation;
    public int positionLocation;
    public int textureCoordinateLocation;
    public int textureLocation;
    /**
     * Identity until replaced; the setters swap these references rather than writing into them.
     */
    public float[] mMVPMatrix;
    public float[] mTexMatrix;
    public FloatBuffer mVertexBuffer;
    public FloatBuffer mTexBuffer;
    public String mDefaultFragment;

    public QHVCBaseShader() {
        this.mMVPMatrix = new float[16];
        this.mTexMatrix = new float[16];
        // Every instance starts on the shared QHVCGLCommon buffers; the setters only redirect this
        // instance's references.
        this.mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
        this.mTexBuffer = QHVCGLCommon.commonTextureBuffer;
        this.mDefaultFragment = "precision mediump float; //指定默认精度\n\nvarying vec2 interp_tc;\nuniform sampler2D rgb_tex;\n\nvoid main() {\n    gl_FragColor = texture2D(rgb_tex, interp_tc);\n}";
        this.fragment = this.mDefaultFragment;
        init();
    }

    public QHVCBaseShader(String fragment) {
        this.mMVPMatrix = new float[16];
        this.mTexMatrix = new float[16];
        this.mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
        this.mTexBuffer = QHVCGLCommon.commonTextureBuffer;
        this.mDefaultFragment = "precision mediump float; //指定默认精度\n\nvarying vec2 interp_tc;\nuniform sampler2D rgb_tex;\n\nvoid main() {\n    gl_FragColor = texture2D(rgb_tex, interp_tc);\n}";
        this.fragment = fragment;
        init();
    }

    private void init() {
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        Matrix.setIdentityM(this.mTexMatrix, 0);
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void createShader() {
        if (this.created) {
            return;
        }
        // A custom fragment must declare and actually use rgb_tex and interp_tc, because the
        // required lookups below throw when a name is missing or stripped by the driver.
        this.shader = new QHVCGLShader("varying vec2 interp_tc;\n\nuniform mat4 mvpMatrix;\nuniform mat4 texMatrix;\n\nattribute vec4 in_pos;\nattribute vec4 in_tc;\n\nvoid main() {\n    gl_Position = mvpMatrix * in_pos;\n    interp_tc = (texMatrix * in_tc).xy;\n}\n", this.fragment);
        this.positionLocation = this.shader.getAttribLocation("in_pos");
        this.textureCoordinateLocation = this.shader.getAttribLocation("in_tc");
        this.textureLocation = this.shader.getUniformLocation("rgb_tex");
        this.mvpMatrixLocation = this.shader.getUniformLocation("mvpMatrix");
        this.texMatrixLocation = this.shader.getUniformLocation("texMatrix");
        this.created = true;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public boolean isCreated() {
        return this.created;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void onDraw(int texID, int dstX, int dstY, int dstWidth, int dstHeight, int eglContext) {
        if (!isCreated()) {
            createShader();
        }
        prepareShader(texID, dstWidth, dstHeight);
        GLES20.glViewport(dstX, dstY, dstWidth, dstHeight);
        // Mode 5 is GL_TRIANGLE_STRIP, so four vertices from the buffers form two triangles
        // filling the viewport.
        GLES20.glDrawArrays(5, 0, 4);
        // Resets texture unit 0, the attribute arrays and the program so that later GL code starts
        // from a neutral state.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, 0);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void onDrawTwoInput(int texID, int dstX, int dstY, int dstWidth, int dstHeight, int extrTexWidth, int extrTexHeight) {
    }

    /**
     * A stride of 8 bytes is two 4-byte floats, so each buffer must hold tightly packed x,y pairs.
     */
    public void prepareShader(int texId, int texWidth, int texHeight) {
        this.shader.useProgram();
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, texId);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, this.mTexMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, this.mVertexBuffer);
        GLES20.glEnableVertexAttribArray(this.textureCoordinateLocation);
        GLES20.glVertexAttribPointer(this.textureCoordinateLocation, 2, 5126, false, 8, this.mTexBuffer);
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void releaseShader() {
        if (!this.created) {
            return;
        }
        // Clearing created lets a later onDraw compile the program again.
        this.shader.release();
        this.shader = null;
        this.created = false;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void setMVPMatrix(float[] matrix) {
        // Keeps the caller's array itself, so edits made to it after this call show up on the next
        // draw.
        this.mMVPMatrix = matrix;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void setTexCoordinateBuffer(FloatBuffer buffer) {
        this.mTexBuffer = buffer;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void setTexMatrix(float[] matrix) {
        this.mTexMatrix = matrix;
    }

    @Override // com.qihoo.videocloud.webrtc.gl.QHVCInterfaceShader
    public void setVertexCoordinateBuffer(FloatBuffer buffer) {
        this.mVertexBuffer = buffer;
    }
}
