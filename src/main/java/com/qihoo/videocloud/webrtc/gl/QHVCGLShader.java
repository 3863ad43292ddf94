/*
 * Compiles a vertex shader and a fragment shader, links them into one program, and wraps that
 * handle for lookups, binding and deletion. Failures in shader creation, compilation, program
 * creation or linking throw a RuntimeException, carrying the info log where GL provides one. The
 * value -1 marks a released program: lookups and useProgram throw on it, and a repeated release
 * does nothing.
 */
package com.qihoo.videocloud.webrtc.gl;

import android.opengl.GLES20;

import com.qihoo.videocloud.webrtc.util.RtcLogger;

public class QHVCGLShader {
    public static final String TAG = "QHVCGLShader";
    public int program;

    public QHVCGLShader(String vertexSource, String fragmentSource) {
        // The vertex shader is compiled first; if the fragment compile throws, the vertex shader
        // is deleted before the rethrow so it is not leaked.
        int vertexShader = compileShader(35633, vertexSource);
        int fragmentShader;
        try {
            fragmentShader = compileShader(35632, fragmentSource);
        } catch (RuntimeException e) {
            GLES20.glDeleteShader(vertexShader);
            throw e;
        }
        this.program = GLES20.glCreateProgram();
        if (this.program == 0) {
            throw new RuntimeException("glCreateProgram() failed. GLES20 error: " + GLES20.glGetError());
        }
        GLES20.glAttachShader(this.program, vertexShader);
        GLES20.glAttachShader(this.program, fragmentShader);
        GLES20.glLinkProgram(this.program);
        int[] linkStatus = {0};
        GLES20.glGetProgramiv(this.program, 35714, linkStatus, 0);
        // Status 1 is GL_TRUE. On failure the log is read before glDeleteProgram, since deleting
        // the program discards its log.
        if (linkStatus[0] != 1) {
            RtcLogger.e("QHVCGLShader", TAG, "Could not link program: ");
            RtcLogger.e("QHVCGLShader", TAG, GLES20.glGetProgramInfoLog(this.program));
            String programLog = GLES20.glGetProgramInfoLog(this.program);
            GLES20.glDeleteProgram(this.program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            throw new RuntimeException(programLog);
        }
        // After a successful link, deleting the shaders only flags them; they stay attached and
        // are freed together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        QHVCGLUtil.checkNoGLES2Error("Creating GlShader");
    }

    /**
     * The constructor passes 35633 for the vertex stage and 35632 for the fragment stage. A failed
     * compile deletes the shader and throws with its log as the message.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            throw new RuntimeException("glCreateShader() failed. GLES20 error: " + GLES20.glGetError());
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = {0};
        GLES20.glGetShaderiv(shader, 35713, compileStatus, 0);
        if (compileStatus[0] != 1) {
            RtcLogger.e("QHVCGLShader", TAG, "Could not compile shader " + shaderType + ":");
            RtcLogger.e("QHVCGLShader", TAG, " " + GLES20.glGetShaderInfoLog(shader));
            String shaderLog = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(shaderLog);
        }
        QHVCGLUtil.checkNoGLES2Error("compileShader");
        return shader;
    }

    public int getAttribLocation(String label) {
        if (this.program == -1) {
            throw new RuntimeException("The program has been released");
        }
        int location = GLES20.glGetAttribLocation(this.program, label);
        // A negative location means the name is absent, or unused and removed by the driver.
        if (location < 0) {
            throw new RuntimeException("Could not locate '" + label + "' in program");
        }
        return location;
    }

    public int getUniformLocation(String label) {
        return getUniformLocation(label, true);
    }

    /**
     * With required set to false, a missing uniform returns -1 instead of throwing, and GL
     * silently ignores uniform writes to location -1.
     */
    public int getUniformLocation(String label, boolean required) {
        if (this.program == -1) {
            throw new RuntimeException("The program has been released");
        }
        int location = GLES20.glGetUniformLocation(this.program, label);
        if (required && location < 0) {
            throw new RuntimeException("Could not locate uniform '" + label + "' in program");
        }
        return location;
    }

    public void release() {
        if (this.program != -1) {
            GLES20.glDeleteProgram(this.program);
            this.program = -1;
        }
    }

    public void useProgram() {
        if (this.program == -1) {
            throw new RuntimeException("The program has been released");
        }
        GLES20.glUseProgram(this.program);
        QHVCGLUtil.checkNoGLES2Error("glUseProgram");
    }
}
