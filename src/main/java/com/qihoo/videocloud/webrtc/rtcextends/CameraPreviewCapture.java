/*
 * Wraps a WebRTC camera capturer and reroutes its texture frames through an inner observer that
 * redraws each one, aspect-filled and rotated upright, into offscreen textures. The ResizeShader,
 * both RenderBuffers, the watermark texture and its shader are created lazily on
 * mSurfaceTextureHelper's handler thread and released by dispose on that same thread.
 * setEglContext has to be called before initialize, and the size, mirror and watermark setters are
 * read each time a frame is processed. startCapture records the capture format so that
 * switchCamera can restart a newly built capturer with the same width, height and frame rate.
 */
package com.qihoo.videocloud.webrtc.rtcextends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.qihoo.videocloud.webrtc.gl.QHVCBaseShader;
import com.qihoo.videocloud.webrtc.gl.QHVCGLCommon;
import com.qihoo.videocloud.webrtc.gl.QHVCGLUtil;
import com.qihoo.videocloud.webrtc.gl.RenderBuffer;
import com.qihoo.videocloud.webrtc.gl.ResizeShader;
import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.YuvConverter;

/**
 * Each camera texture frame is redrawn into two offscreen buffers: one at preview size for
 * mPreviewVideoSink and one at encode size for mOutCapturerObserver. Mirroring and a timestamp
 * watermark are optional. All GL work is posted through mSurfaceTextureHelper.getHandler().
 */
public class CameraPreviewCapture implements VideoCapturer {


    public static final String TAG = "[WebRTCJava_CameraPreviewCapture]";
    public SurfaceTextureHelper mSurfaceTextureHelper;
    public VideoSink mPreviewVideoSink;
    public CapturerObserver mOutCapturerObserver;
    public CapturerObserver mInnerCapturerObserver;
    public Context mContext;
    //摄像头描述参数 开始
    public boolean mIsFront = true;   //是否前置摄像头
    public int mCaptureWidth = 320;
    public int mCaptureHeight = 240;
    public int mCaptureFps = 30;
    public int mEncWidth = 240;
    public int mEncHeight = 320;
    public boolean mIsPortrait = true; //是否竖屏
    public int mPreviewWidth = 240;
    public int mPreviewHeight = 320;
    /**
     * -1 means no watermark texture exists yet; getWartermark creates it once and dispose deletes
     * it and resets this to -1.
     */
    public int mWaterMarkTid = -1;
    //摄像头描述参数 结束
    public EglBase.Context mEglContext;
    public ResizeShader mResizeShader;

    /**
     * One buffer per output size, so the preview and encode frames of the same camera frame do not
     * overwrite each other's texture.
     */
    public RenderBuffer mEncodeRenderBuffer;
    public RenderBuffer mPreviewRenderBuffer;

    public QHVCBaseShader mBaseShader;
    /**
     * Shared by every output TextureBufferImpl for converting its RGB texture to I420 when a
     * consumer asks for it.
     */
    public YuvConverter yuvConverter = new YuvConverter();

    public boolean mIsBGBlack = false;//背景是否是黑色

    /**
     * The mirror flags only apply while mIsFront is true; back camera frames are never mirrored.
     */
    public boolean mIsFrontCameraPreviewMirror = true;//前置摄像头预览是否镜像
    public boolean mIsFrontCameraPushMirror = false;//前置摄像头推流是否镜像


    public boolean mIsWatermark = false;//是否是展示水印
    public VideoCapturer mVdieoCapturer;

    /**
     * Returns a capturer for the first device whose facing matches isFront, else for the first
     * listed device, else null when no camera is listed. Because of that fallback, a camera of the
     * other facing can be returned.
     */
    private VideoCapturer getVideoCapturer(boolean isFront) {
        String dstName = null;
        // Camera1Enumerator(true) asks for capture to texture, which onFrameCaptured requires,
        // since it drops frames that are not texture buffers.
        CameraEnumerator enumerator = new Camera1Enumerator(true);
        final String[] deviceNames = enumerator.getDeviceNames();

        for(String deviceName : deviceNames){
            RtcLogger.i(TAG, TAG, "alex, deviceNames: " +deviceName);
        }

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            // The first listed device whose facing matches isFront is taken.
            if(isFront == enumerator.isFrontFacing(deviceName)){
                dstName = deviceName;
                break;
            }
        }
        RtcLogger.i(TAG, TAG, "alex, deviceName, dstName: " +dstName);

        if(TextUtils.isEmpty(dstName)){
            if (deviceNames != null && deviceNames.length > 0) {
                dstName = deviceNames[0];
            }else{
                RtcLogger.e(TAG, TAG, "ERROR! No cameras were found!");
            }
        }

        if(dstName != null) {
            return enumerator.createCapturer(dstName, null);
        }
        return null;
    }

    /**
     * Receives frames from the wrapped capturer and forwards resized copies to the preview sink
     * and to the outer observer; start and stop callbacks are only logged and not forwarded.
     */
    public class CaptureObserverImpl implements CapturerObserver {

        public class WatermarkInfo
        {
            public int tId;
            public int width;
            public int height;
        }

        /**
         * The vertex is scaled to imgWidth by imgHeight first, then rotated by rotation degrees
         * about the z axis, then translated, because each call post-multiplies the matrix.
         */
        private float[] getModelMatrix(int translationX, int translationY, int imgWidth, int imgHeight, int rotation){
            float[] modelMatrix = new float[16];
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, translationX, translationY, 0.0f);
            if (rotation != 0) {
                Matrix.rotateM(modelMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
            }
            Matrix.scaleM(modelMatrix, 0, imgWidth, imgHeight, 1.0f);
            return modelMatrix;
        }

        /**
         * Draws the timestamp bitmap over whatever is already in the bound render buffer, centred
         * and half as wide as the target, with blending on only for this draw. Example: encWidth
         * 240, encHeight 320 and a 400 by 48 bitmap give wmWidth 120, wmHeight 48 * 120 / 400 =
         * 14, x0 60 and y0 (320 - 14) / 2 = 153.
         */
        private void drawWaterMark(int encWidth, int encHeight)
        {
            if(mIsWatermark){
                GLES20.glEnable(3042);
                GLES20.glBlendFunc(1, 771);
                if(mBaseShader == null){
                    mBaseShader = new QHVCBaseShader();
                }
                // Column-major matrix that turns texture coordinate t into 1 - t, flipping the
                // bitmap's rows while keeping s unchanged.
                float[] texMatrix = new float[] {
                        1.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, -1.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.0f, 0.0f,
                        0.0f, 1.0f, 0.0f, 1.0f
                };
                mBaseShader.setTexMatrix(texMatrix);
                WatermarkInfo waterMark = getWartermark();

                int wmWidth = 2 * encWidth / 4;
                // Keeps the bitmap's aspect ratio at the new width; integer division truncates.
                int wmHeight = waterMark.height * wmWidth / waterMark.width;

                int x0 = (encWidth - wmWidth) / 2;
                int y0 = (encHeight - wmHeight) / 2;
                mBaseShader.onDraw(waterMark.tId, x0, y0, wmWidth, wmHeight, 0);

                GLES20.glDisable(3042);
            }
        }

        /**
         * Creates the watermark texture only on the first call, but re-renders the current time
         * into it on every call, so each processed frame carries its own timestamp.
         */
        private WatermarkInfo getWartermark()
        {
            if(mIsWatermark && mWaterMarkTid == -1) {
                //生成纹理
                if(mWaterMarkTid == -1) {
                    mWaterMarkTid = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                }

            }
            //将当前时间文字上传到纹理
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String timeInfo;
            try {
                timeInfo = formatter.format(new Date());
            } catch (Exception e) {
                e.printStackTrace();
                timeInfo = "时间获取失败";
            }

            // The upload goes to whatever texture is bound after the bind below, which is
            // mWaterMarkTid.
            Bitmap bitmap = getNewBitMap(timeInfo);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mWaterMarkTid);
            if(bitmap != null){
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }

            WatermarkInfo pWatermark = new WatermarkInfo();
            pWatermark.tId = mWaterMarkTid;
            pWatermark.width = bitmap.getWidth();
            pWatermark.height = bitmap.getHeight();
            return pWatermark;
        }
        /**
         * Renders text in white at 36 pixels on a transparent ARGB_8888 bitmap sized to the
         * measured text width and the ascent-to-descent height.
         */
        public Bitmap getNewBitMap(String text) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(36F);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(Color.WHITE);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int width = (int) textPaint.measureText(text);
            int height = fontMetrics.descent - fontMetrics.ascent;

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Ascent is negative, so subtracting it places the baseline below the top edge by the
            // ascent plus leading, keeping the glyphs inside the bitmap.
            int baseline = fontMetrics.leading - fontMetrics.ascent;
            bitmapCanvas.drawText(text,0,baseline,textPaint);
            bitmapCanvas.save();
            return bitmap;
        }
        /**
         * Draws inFrame's texture into renderBuffer at targetWidth by targetHeight, scaled to
         * cover the target while keeping its aspect ratio and cropping the overflow, and returns a
         * new frame over renderBuffer's texture. That texture is redrawn on the next call with the
         * same buffer, and the returned frame is given no release callback.
         */
        private VideoFrame resizeOneFrame(VideoFrame inFrame, int targetWidth, int targetHeight,
                                          ResizeShader resizeShader, RenderBuffer renderBuffer, boolean InnerPreMirror, boolean InnerPushMirror) {
            VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) inFrame.getBuffer();
            // Binding before any draw redirects the shader and watermark output into
            // renderBuffer's texture.
            renderBuffer.bind();

            float[] ortho = new float[16];
            float[] mvp = new float[16];
            int mMirrorHPre = 1;
            int mMirrorVPush = 1;
            if(InnerPreMirror){
                mMirrorHPre = -1;
            }
            if(InnerPushMirror){
                mMirrorVPush = -1;
            }
            // A flag of -1 negates the right or top bound of the projection, so that axis is drawn
            // reversed: InnerPreMirror reverses x and InnerPushMirror reverses y.
            Matrix.orthoM(ortho,0,0,mMirrorHPre * targetWidth, 0, mMirrorVPush * targetHeight, -1.0f, 1.0f);
            // Cover scaling: with rotated input 640 by 480 (ratio 1.33) and target 240 by 320
            // (ratio 0.75), in_ratio is larger, so the quad becomes 426 by 320 and the sides are
            // cropped; a narrower input instead matches the width and overflows vertically.
            double in_ratio = inFrame.getRotatedWidth() * 1.f / inFrame.getRotatedHeight();
            float out_ratio = targetWidth * 1.f / targetHeight;
            int rotatedWidth, rotatedHeight;
            if(in_ratio > out_ratio){
                rotatedWidth = (int) (targetHeight * in_ratio);
                rotatedHeight = targetHeight;
            }else {
                rotatedWidth = targetWidth;
                rotatedHeight = (int) (targetWidth / in_ratio);
            }
            // Quotients 1 and 3 (values 90..179 and 270..359) swap the quad's sides, so that after
            // the rotation by -inFrame.getRotation() it still covers the target.
            if(inFrame.getRotation()/90 == 1 || inFrame.getRotation()/90 == 3){
                int tmp = rotatedWidth;
                rotatedWidth = rotatedHeight;
                rotatedHeight = tmp;
            }
            // The centre is multiplied by the same signs as the projection bounds, so a mirrored
            // axis still has the quad centred in its reversed range.
            float[] model = getModelMatrix((mMirrorHPre * targetWidth)/2, (mMirrorVPush * targetHeight)/2, rotatedWidth, rotatedHeight, -inFrame.getRotation());
            Matrix.multiplyMM(mvp, 0, ortho, 0, model, 0);
            resizeShader.setMVPMatrix(mvp);
            // The camera buffer's transform matrix is passed on so sampling follows the
            // SurfaceTexture's own orientation and crop.
            resizeShader.setTexMatrix(RendererCommon.convertMatrixFromAndroidGraphicsMatrix(buffer.getTransformMatrix()));
            resizeShader.onDraw(buffer.getTextureId(), 0, 0, targetWidth, targetHeight, 0);
            //增加水印
            drawWaterMark(targetWidth, targetHeight);

            renderBuffer.unbind();
            float[] matrix = new float[16];
            Matrix.setIdentityM(matrix,0);
            // An identity transform and rotation 0 go with the new frame because orientation and
            // mirroring are already baked into the drawn pixels; the timestamp is carried over
            // from the input.
            VideoFrame.TextureBuffer TextureBuffer = new TextureBufferImpl(targetWidth, targetHeight, VideoFrame.TextureBuffer.Type.RGB,
                    renderBuffer.getTexId(), RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix), mSurfaceTextureHelper.getHandler(), yuvConverter, null);
            return new VideoFrame(TextureBuffer, 0, inFrame.getTimestampNs());
        }
        @Override
        public void onCapturerStarted(boolean success) {
            RtcLogger.i(TAG, TAG, "onCapturerStarted " + success);
        }

        @Override
        public void onCapturerStopped() {
            RtcLogger.i(TAG, TAG, "onCapturerStopped.. ");
        }

        @Override
        public void onFrameCaptured(final VideoFrame frame) {
            // Only texture frames can be sampled by the OES shader; anything else is dropped
            // without being retained.
            if (!(frame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
                RtcLogger.e(TAG, TAG, " onFrameCaptured !(frame.getBuffer() instanceof VideoFrame.TextureBuffer) ");
                return;
            }
            // Retained because the buffer is used after this callback returns; the release at the
            // end of the posted task balances it.
            frame.retain();
            mSurfaceTextureHelper.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A new frame object over the same buffer, rotation and timestamp is what both
                    // resize passes read.
                    final VideoFrame frame_re = new VideoFrame(frame.getBuffer(), frame.getRotation(), frame.getTimestampNs());
                        boolean preMirror = false;
                        boolean pushMirror = false;
                        // Each GL object is created once, on the handler thread, with the sizes
                        // and background flag current at that moment, and kept until dispose
                        // clears it.
                        if (mResizeShader == null) {
                            mResizeShader = new ResizeShader();
                            mResizeShader.setBgBlack(mIsBGBlack);
                            mResizeShader.createShader();
                            mResizeShader.setVertexCoordinateBuffer(QHVCGLCommon.commonVertexBuffer2);
                        }
                        if (mEncodeRenderBuffer == null) {
                            mEncodeRenderBuffer = new RenderBuffer(mEncWidth, mEncHeight);
                        }
                        if (mPreviewRenderBuffer == null) {
                            mPreviewRenderBuffer = new RenderBuffer(mPreviewWidth, mPreviewHeight);
                        }
                        //前置摄像头是否镜像
                        if(mIsFront) {
                            preMirror = mIsFrontCameraPreviewMirror;
                            pushMirror = mIsFrontCameraPushMirror;
                        }
                        if (mPreviewVideoSink != null) {
                            // The preview copy may be horizontally mirrored but is never
                            // vertically reversed.
                            VideoFrame frame_1 = resizeOneFrame(frame_re, mPreviewWidth, mPreviewHeight, mResizeShader, mPreviewRenderBuffer, preMirror, false);
                            mPreviewVideoSink.onFrame(frame_1);
                        } else {
                            RtcLogger.e(TAG, TAG, "onFrameCaptured mPreviewVideoSink == null");
                        }
                      if (mOutCapturerObserver != null) {
                            // The encode copy takes only the push flag, which reverses the
                            // vertical axis, and no horizontal mirroring.
                            VideoFrame frame_2 = resizeOneFrame(frame_re, mEncWidth, mEncHeight, mResizeShader, mEncodeRenderBuffer, false, pushMirror);
                            mOutCapturerObserver.onFrameCaptured(frame_2);
                        }
                        frame.release();
                    }


            });

        }
    }

    /**
     * Returns without wrapping anything when no camera is found or no EGL context was set;
     * otherwise stores the outer observer and starts routing the camera's frames through a new
     * CaptureObserverImpl.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
                           CapturerObserver capturerObserver) {
        mSurfaceTextureHelper = surfaceTextureHelper;
        mVdieoCapturer = getVideoCapturer(mIsFront);
        if(mVdieoCapturer == null){
            RtcLogger.i(TAG, TAG, "initialize getVideoCapturer failed\n");
            return;
        }
        // Only the presence of the context is checked; without it the found capturer is dropped,
        // so startCapture later does nothing.
        if(mEglContext == null){
            RtcLogger.i(TAG, TAG, "initialize mEglContext == null\n");
            mVdieoCapturer = null;
            return;
        }
        mInnerCapturerObserver = new CaptureObserverImpl();
        mOutCapturerObserver = capturerObserver;
        mContext = context;
        mVdieoCapturer.initialize(mSurfaceTextureHelper, mContext, mInnerCapturerObserver);
        RtcLogger.i(TAG, TAG, "initialize");
    }

    /**
     * Does nothing when initialize failed or after stopCapture; otherwise records the format so
     * switchCamera can reuse it.
     */
    @Override
    public void startCapture(int width, int height, int fps) {
        if(mVdieoCapturer != null){
            mCaptureWidth = width;
            mCaptureHeight = height;
            mCaptureFps = fps;
            mVdieoCapturer.startCapture(width, height, fps);
            RtcLogger.i(TAG, TAG, "startCapture" + width + "x" + height + " " + fps + mCaptureFps);
        }

    }

    public void changeCaptureFormat(int width, int height, int framerate) {

    }


    /**
     * GL deletion is posted to the helper's handler because the objects were created on that
     * thread's context. The wrapped capturer is left as it is here.
     */
    @Override
    public void dispose() {
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Each field is set to null after release so a later frame would recreate it
                    // rather than reuse a deleted object.
                    if (mResizeShader != null) {
                        mResizeShader.releaseShader();
                        mResizeShader = null;
                    }
                    if (mEncodeRenderBuffer != null) {
                        mEncodeRenderBuffer.release();
                        mEncodeRenderBuffer = null;
                    }
                    if (mPreviewRenderBuffer != null) {
                        mPreviewRenderBuffer.release();
                        mPreviewRenderBuffer = null;
                    }
                    if(mBaseShader != null){
                        mBaseShader.releaseShader();
                        mBaseShader = null;
                    }
                    if(mWaterMarkTid != -1){
                        GLES20.glDeleteTextures(1, new int[]{mWaterMarkTid}, 0);
                        mWaterMarkTid = -1;
                    }

                }
            });
        }
        RtcLogger.i(TAG, TAG, "dispose");
    }


    /**
     * Clearing mVdieoCapturer makes a repeated call a no-op and makes startCapture ignore later
     * calls.
     */
    @Override
    public void stopCapture() throws InterruptedException {
        if(mVdieoCapturer != null){
            mVdieoCapturer.stopCapture();
            mVdieoCapturer = null;
            RtcLogger.i(TAG, TAG, "stopCapture");
        }
    }



    @Override
    public boolean isScreencast() {
        return false;
    }

    public void setFrontCameraPreviewMirror(boolean isFrontCameraPreviewMirror){
        mIsFrontCameraPreviewMirror = isFrontCameraPreviewMirror;
    }

    public void setFrontCameraPushMirror(boolean isFrontCameraPushMirror){
        mIsFrontCameraPushMirror = isFrontCameraPushMirror;
    }

    //设置本地预览的输出
    public void setPreview(VideoSink videoSink){
        mPreviewVideoSink = videoSink;
    }

    public void setIsFont(boolean bFornt){
        mIsFront = bFornt;
    }

    public void setEglContext(EglBase.Context eglContext){
        mEglContext = eglContext;
    }

    public void setIsPortrait(boolean isPortrait){
        mIsPortrait = isPortrait;
    }

    public void setEncodeWidth(int encWidth, int encHeight){
        mEncWidth = encWidth;
        mEncHeight = encHeight;
    }

    public void setPreviewWxH(int width, int height){
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /**
     * Once the shader exists the flag goes straight to it, and mIsBGBlack is then left as it was.
     */
    public void setBgBlack(boolean isBgBlack){
        if(mResizeShader != null) {
            mResizeShader.setBgBlack(isBgBlack);
        }else{
            mIsBGBlack = isBgBlack;
        }
    }
    public void setWatermark(boolean isWatermark){
        mIsWatermark = isWatermark;
    }

    /**
     * Builds the opposite-facing capturer before stopping the current one, so a failed lookup
     * leaves capture running and returns false. On success a fresh observer is installed and
     * capture restarts with the last format.
     */
    public boolean switchCamera(){
        VideoCapturer vdieoCapturerTmp = getVideoCapturer(!mIsFront);
        if(vdieoCapturerTmp == null){
            RtcLogger.e(TAG, TAG, "switchCamera failed \n");
            return false;
        }else{
            try {
                stopCapture();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        // A new observer is created for the new capturer; it shares this object's buffers and
        // shaders with the previous one.
        mInnerCapturerObserver = new CaptureObserverImpl();
        vdieoCapturerTmp.initialize(mSurfaceTextureHelper, mContext, mInnerCapturerObserver);
        vdieoCapturerTmp.startCapture(mCaptureWidth, mCaptureHeight, mCaptureFps);
        mVdieoCapturer = vdieoCapturerTmp;
        // The facing flag is toggled only after the new capturer has started, which also switches
        // which mirror flags apply to later frames.
        mIsFront = !mIsFront;
        RtcLogger.i(TAG, TAG, "switchCamera");
        return true;
    }
}
