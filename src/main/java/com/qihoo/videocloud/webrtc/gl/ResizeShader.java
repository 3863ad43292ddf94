/*
 * Draws an external OES texture, such as a camera SurfaceTexture frame, through the base OES
 * shader, with an isbg uniform that replaces every sampled pixel by vec4(0.0) when it equals 1.
 * createShader resolves the uniform's location once, and prepareShader uploads the current
 * isBgValue before each draw, so setBgBlack takes effect on the next draw.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.opengl.GLES20;

public class ResizeShader extends QHVCBaseOESShader {
    public static final String fragmentStr = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES rgb_tex;\n" +
            "uniform int isbg;\n" +
            "varying vec2 interp_tc;\n" +
            "void main() {\n" +
            "    if(isbg == 1)\n" +
            "    gl_FragColor = vec4(0.0);\n" +
            "    else\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}";
    public int isbgLoc;
    public int isBgValue = 0;
    public ResizeShader() {
        super(fragmentStr);
    }

    @Override
    public void createShader() {
        // Returns early on a second call so the program and isbgLoc are not looked up again.
        if (isCreated()){
            return;
        }
        super.createShader();

        isbgLoc = shader.getUniformLocation("isbg");
    }

    @Override
    public void prepareShader(int imgWidth, int imgHeight, int rotatedSamplingMultiplier) {
        super.prepareShader(imgWidth, imgHeight, rotatedSamplingMultiplier);
        // Sent on every prepare because the uniform belongs to the program and isBgValue can
        // change between draws.
        GLES20.glUniform1i(isbgLoc,isBgValue);
    }

    public void setBgBlack(boolean isBg){
        if(isBg){
           isBgValue = 1;
        }else{
            isBgValue = 0;
        }
    }

}
