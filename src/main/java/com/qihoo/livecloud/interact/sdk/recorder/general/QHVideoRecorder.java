/*
 * Captures camera preview frames with the legacy Android Camera API and passes each frame to a
 * video source and a local render callback. preview() opens the current front or back camera, sets
 * focus, orientation, an NV21 preview size and four callback buffers, then starts preview on
 * either the TextureView's surface or an off-screen SurfaceTexture. onPreviewFrame queues each
 * filled buffer and hands it to a single-thread executor, which delivers the frame and returns the
 * buffer to the camera. When a TextureView is attached, preview waits until its surface becomes
 * available; releaseCamera drains the executor before it stops the camera.
 */
package com.qihoo.livecloud.interact.sdk.recorder.general;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.TextureView;
import android.view.View;

import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QHVideoRecorder implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {

    /**
     * Number of preview buffers allocated per camera open, and the capacity of mDataQueue.
     */
    public static final int FRAME_BUFFER_NUM  = 4;

    public TextureView mTextureView;

    public boolean hasTextureView;
    public Context context;

    public Camera mCamera;
    public QHCameraType mCurrCameraType;
    /**
     * Holds filled preview buffers between the camera callback thread and the encode executor; it
     * is cleared or recreated on each camera open.
     */
    public LinkedBlockingQueue<byte[]> mDataQueue;
    /**
     * Target sizes are given in portrait order and are compared swapped against the camera's
     * landscape sizes, so the default 720x1280 matches a 1280x720 preview.
     */
    public int m_camera_preview_width1 = 720;
    public int m_camera_preview_height1 = 1280;
    public int m_camera_preview_width2 = 720;
    public int m_camera_preview_height2 = 1280;
    public int rotation = 0;
    /**
     * Rotation in degrees attached to every delivered frame; it differs from the display rotation
     * for the front camera.
     */
    public int mCodeOrientation = 0;

    public int mCameraPreviewWidth;
    public int mCameraPreviewHeight;

    /**
     * Single-thread executor that delivers frames in submission order; releaseCamera nulls it and
     * preview creates a new one.
     */
    public ExecutorService mVideoEncodeExecutor;
    public QHVCInteractiveLocalVideoRenderCallback mLocalVideoRenderCallback;
    public QHVCInteractiveVideoSourceEvent mVideoSource;

    public SurfaceTexture mCurrentSurfaceTexture;

    public QHVideoRecorder(Context context){
        this.context = context;
        mCurrCameraType = QHCameraType.FRONT;
        hasTextureView = false;
    }

    /**
     * The view must be a TextureView or the cast throws; once it is attached, preview() will not
     * start until its SurfaceTexture arrives through onSurfaceTextureAvailable.
     */
    public void initGLSurfaceView(View view) {
        mTextureView = ((TextureView)view);
        mTextureView.setSurfaceTextureListener(this);
        hasTextureView = true;
    }

    /**
     * Called from the TextureView listener, so it both records the surface and starts the preview
     * that preview() deferred while the surface was missing.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        this.mCurrentSurfaceTexture = st;
        if (hasTextureView) {
            preview();
        }
    }

    /**
     * Releasing first also shuts down and nulls the encode executor, so a later preview() call
     * creates a fresh one for the new camera.
     */
    private void openCamera() {
        releaseCamera();
        if (QHCameraUtil.isFroyo()) {
            mCamera = Camera.open();
        } else {
            mCamera = Camera.open(mCurrCameraType.getCameraId());
        }

        // Camera.open() without an id returns null when the device has no back-facing camera.
        if (mCamera == null) {
            throw new RuntimeException("Unable to open camera");
        }

        Camera.Parameters parameters = mCamera.getParameters();
        // Each mode is applied only if the camera lists it as supported, otherwise the default
        // focus mode stays.
        if (mCurrCameraType == QHCameraType.BACK) {
            setFocusMode(parameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            setFocusMode(parameters, Camera.Parameters.FOCUS_MODE_AUTO);
        }

        if (QHCameraUtil.is2016Nexus6P() && mCurrCameraType == QHCameraType.FRONT) {
            // This branch updates the rotation field too, so mCodeOrientation below is based
            // on the current display rotation.
            rotation = QHCameraUtil.getDisplayRotationValue(context);
            setCameraDisplayOrientation(QHCameraUtil.addDegreesToRotation(rotation, 180));
        } else {
            rotation = QHCameraUtil.getDisplayRotationValue(context);
            setCameraDisplayOrientation(rotation);
        }

        // for front camera
        if (mCurrCameraType == QHCameraType.FRONT) {
            // The front image is mirrored, so its frame rotation is offset by half a turn: a
            // display rotation of 90 gives 270, and 270 gives 90.
            mCodeOrientation = (rotation + 180 ) % 360;
        } else {
            mCodeOrientation = rotation;
        }

        // The size and format are written into parameters first and then applied together by
        // setParameters.
        setCameraPreviewSize(parameters);
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);

        Size size = parameters.getPreviewSize();
        // get fps parameters
        int[] fpsRange = new int[2];
        parameters.getPreviewFpsRange(fpsRange);
        String previewFacts = size.width + "x" + size.height;
        // Fps range values are scaled by 1000, so a fixed range of 30000 to 30000 reads "1280x720
        // @30.0fps".
        if (fpsRange[0] == fpsRange[1]) {
            previewFacts += " @" + (fpsRange[0] / 1000.0) + "fps";
        } else {
            previewFacts += " @[" + (fpsRange[0] / 1000.0) + " - " + (fpsRange[1] / 1000.0) + "] fps";
        }

        if (null != mDataQueue) {
            mDataQueue.clear();
        } else {
            mDataQueue = new LinkedBlockingQueue<>(FRAME_BUFFER_NUM);
        }
        for (int i = 0; i < FRAME_BUFFER_NUM; i++) {
            // NV21 uses 12 bits per pixel (a full Y plane plus interleaved VU at quarter
            // resolution), so a 1280x720 preview needs 1,382,400 bytes per buffer.
            byte[] previewBuffer = new byte[size.width * size.height * 3 / 2];
            mCamera.addCallbackBuffer(previewBuffer);
        }

        mCameraPreviewWidth = size.width;
        mCameraPreviewHeight = size.height;

        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract, camera previewSize: (" + mCameraPreviewWidth + "," + mCameraPreviewHeight + ")");
        }

    }

    private void setCameraDisplayOrientation(int rotation) {
        if (null != mCamera) {
            mCamera.setDisplayOrientation(rotation);
        }
    }

    /**
     * Picks an exact target size if one is supported, otherwise the largest 16:9 size, otherwise
     * the largest supported size of any ratio.
     */
    private void setCameraPreviewSize(Camera.Parameters parameters) {
        int width;
        int height;
        List<Size> sizes = parameters.getSupportedPreviewSizes();

        // 分辨率情况匹配
        List<Size> matchSizes = new ArrayList<Size>();
        int listSize = sizes.size();
        for (int i = 0; i < listSize; i++) {
            Size size = (Size) sizes.get(i);
            // 1.0 means an exact 16:9 size
            Double previewRatio = size.width * 9.0 / (size.height * 16.0);
            // An exact match for either target replaces any 16:9 candidates collected so far and
            // ends the scan.
            if ((size.width == m_camera_preview_height1)
                    && (size.height == m_camera_preview_width1)) {
                matchSizes.clear();
                matchSizes.add(size);
                break;
            }
            if ((size.width == m_camera_preview_height2)
                    && (size.height == m_camera_preview_width2)) {
                matchSizes.clear();
                matchSizes.add(size);
                break;
            }
            if (previewRatio == 1.0) {
                matchSizes.add(size);
            }
        }

        // 有找到的情况
        if (matchSizes.size() > 0) {
            if (matchSizes.size() > 1) {
                // The comparator orders candidates by ascending pixel area, so the last element is
                // the largest.
                Collections.sort(matchSizes, new Comparator<Size>() {
                    @Override
                    public int compare(Size size, Size size2) {
                        int sizeA = size.width * size.height;
                        int sizeB = size2.width * size2.height;
                        if (sizeA > sizeB) {
                            return 1;
                        }
                        return sizeA == sizeB ? 0 : -1;
                    }
                });
            }
            width = matchSizes.get(matchSizes.size() - 1).width;
            height = matchSizes.get(matchSizes.size() - 1).height;
        } else {
            // This fallback sorts the camera's own size list in place and takes its largest entry.
            if (listSize > 1) { // 从小到大排序
                Collections.sort(sizes, new Comparator<Size>() {
                    @Override
                    public int compare(Size size, Size size2) {
                        int sizeA = size.width * size.height;
                        int sizeB = size2.width * size2.height;
                        if (sizeA > sizeB) {
                            return 1;
                        }
                        return sizeA == sizeB ? 0 : -1;
                    }
                });
            }
            width = sizes.get(listSize - 1).width;
            height = sizes.get(listSize - 1).height;
        }

        parameters.setPreviewSize(width, height);
    }
    /**
     * Unsupported modes are ignored silently rather than passed to setFocusMode.
     */
    private void setFocusMode(Camera.Parameters params, String focusMode) {
        if (params == null) {
            return;
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes.contains(focusMode)) {
            params.setFocusMode(focusMode);
        }
    }

    public void destroy() {
        // Cleared first so encode tasks still queued on the executor skip delivery while
        // releaseCamera waits for them.
        isEncoding = false;

        releaseCamera();

        if ( null != mTextureView) {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }

        if (Logger.LOG_ENABLE) {
            Logger.d("LiveCloudInteract", "LiveCloudInteract: QHVideoRecorder destroy()..");
        }
    }

    public boolean isEncoding = false;

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Frames arriving after releaseCamera has nulled mCamera are ignored.
        if (data == null  || mCamera == null) {
            return;
        }
        if (isEncoding && null != mDataQueue) {
            // When three or more frames are already waiting, the frame is dropped by handing its
            // buffer straight back to the camera at the end of the method.
            if (mDataQueue.size() < 3) {
                mDataQueue.offer(data);
                if (mVideoEncodeExecutor != null && !mVideoEncodeExecutor.isShutdown()) {
                    mVideoEncodeExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isEncoding) {
                                // The task takes the oldest queued buffer, which keeps delivery in
                                // capture order even if it is not the same array that triggered
                                // this callback.
                                byte[] buff = mDataQueue.poll();
                                if (mVideoSource != null) {
                                    int rotate = mCodeOrientation;
                                    mVideoSource.deliverFrame(buff, mCameraPreviewWidth, mCameraPreviewHeight,
                                            0, 0 , 0, 0 , rotate,
                                            System.currentTimeMillis(), 3);
                                }

                                if (mLocalVideoRenderCallback != null) {
                                    mLocalVideoRenderCallback.onFrameAvailable(buff, mCameraPreviewWidth, mCameraPreviewHeight);
                                }

                                if (mCamera != null && buff != null) {
                                    // Returning the buffer lets the camera refill it; with
                                    // setPreviewCallbackWithBuffer, frames are discarded once no
                                    // buffers are left, so callbacks would stop after four frames.
                                    mCamera.addCallbackBuffer(buff);
                                }
                            }
                        }
                    });
                }
                return;
            }
        }
        // Reached when not encoding, when there is no queue, or when the queue is full.
        mCamera.addCallbackBuffer(data);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        handleSetSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false means the TextureView does not release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * isEncoding is set before the camera opens so the first preview frames are queued.
     */
    public synchronized void preview() {

        if (hasTextureView && mCurrentSurfaceTexture == null) return;
        isEncoding = true;

        openCamera();
        if (mCamera != null) {
            if ( null == mCurrentSurfaceTexture ) {
                // Without a view, frames are captured into an off-screen texture so preview
                // callbacks still run.
                mCurrentSurfaceTexture = new SurfaceTexture(10);
            }

            if (mCurrentSurfaceTexture != null) {
                try {
                    mCamera.setPreviewTexture(mCurrentSurfaceTexture);
                } catch (Throwable e) {
                    e.printStackTrace();
                    mCamera.release();
                    mCamera = null;
                    Logger.e("LiveCloudInteract", "LiveCloudInteract, Camera start preview failed! ");
                    return;
                }
            }
            try {
                mCamera.setPreviewCallbackWithBuffer(this);
                // Created after setPreviewCallbackWithBuffer; if either step throws, the camera is
                // released and preview is not started.
                if (mVideoEncodeExecutor == null) {
                    mVideoEncodeExecutor = Executors.newSingleThreadExecutor();
                }
            } catch (Throwable e) {
                mCamera.release();
                mCamera = null;
                e.printStackTrace();
            }

            if ( null != mCamera) {
                mCamera.startPreview();
            } else {
                Logger.e("LiveCloudInteract", "LiveCloudInteract, Camera start preview failed! ");
            }
        }

    }

    /**
     * Order matters: pending encode tasks call addCallbackBuffer on mCamera, so the executor is
     * drained before the camera is stopped and released.
     */
    public void releaseCamera() {
        if ( null != mVideoEncodeExecutor) {
            mVideoEncodeExecutor.shutdown();
            try {
                // Waits with no practical timeout, so the caller blocks until every queued frame
                // task has finished.
                mVideoEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mVideoEncodeExecutor = null;
        }

        if (null != mCamera ) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        if ( null != mDataQueue) {
            mDataQueue.clear();
        }
    }

    public void setLocalVideoCallback(QHVCInteractiveLocalVideoRenderCallback callback) {
        mLocalVideoRenderCallback = callback;
    }

    public void setVideoSource(QHVCInteractiveVideoSourceEvent videoSource) {
        this.mVideoSource = videoSource;
    }

    /**
     * Toggles the facing and reopens; preview() opens the camera again and then attaches the
     * surface and starts preview.
     */
    public void switchCamera() {
        if (mCurrCameraType == QHCameraType.FRONT) {
            mCurrCameraType = QHCameraType.BACK;
        } else {
            mCurrCameraType = QHCameraType.FRONT;
        }

        openCamera();
        preview();
    }

}
