/*
 * Feeds externally captured video into an Agora RtcEngine in one of two modes chosen by
 * setVideoTransMode. In mode 1 the caller pushes raw frames through deliverFrame, which wraps each
 * buffer in an AgoraVideoFrame and passes it to pushExternalVideoFrame. In mode 2,
 * createSurfaceTexture installs a QHVCTextureRecord as the engine's video source, and
 * getSurfaceTexture exposes its SurfaceTexture for the caller to draw into. Both texture calls
 * return early in mode 1, so setVideoTransMode(2) must come first; detach releases the texture
 * record.
 */
package com.qihoo.livecloud.interact.sdk.agora;

import android.graphics.SurfaceTexture;

import com.qihoo.livecloud.interact.api.QHVCInteractiveVideoSourceEvent;
import com.qihoo.livecloud.interact.sdk.agora.mediaio.QHVCTextureRecord;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.tools.Logger;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;

public class QHLiveCloudVideoSourceForAgora implements QHVCInteractiveVideoSourceEvent {
    public SurfaceTexture mSurfaceTexture;

    public QHVCTextureRecord qhvcTextureRecord;
    // 1: frame data pushed via deliverFrame, 2: texture video source
    public int mVideoTransMode = 1;

    public RtcEngine mRtcEngine;

    public QHLiveCloudVideoSourceForAgora(RtcEngine agoraEngine) {
        mRtcEngine = agoraEngine;
    }

    @Override
    public void setVideoTransMode(int mode) {
        // Values other than 1 and 2 are ignored for the stored mode. The engine is switched to an
        // external source only for mode 1; for mode 2, createSurfaceTexture later sets the texture
        // record as the source.
        if (mode == 2 || mode == 1) {
            mVideoTransMode = mode;
        }
        if (mRtcEngine != null) {
            if (mode == 1) {
                mRtcEngine.setExternalVideoSource(true, false, true);
            }
        }
    }

    @Override
    public void createSurfaceTexture(int screenWidth, int screenHight) {
        // The default mode is 1, so without an earlier setVideoTransMode(2) this returns early and
        // no texture record is made.
        if (mVideoTransMode == 1) {
            Logger.e("LiveCloudInteract", "LiveCloudInteract, getSurfaceTexture error !! mVideoTransMode is VIDEO_FRAME_DATA");
            return;
        }

        // A record built earlier is reused, so later calls with other sizes keep the first width
        // and height until detach clears it.
        if (qhvcTextureRecord == null) {
            qhvcTextureRecord = new QHVCTextureRecord(screenWidth, screenHight);
        }
        if (mRtcEngine != null) {
            mRtcEngine.setVideoSource(qhvcTextureRecord);
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        if (mVideoTransMode == 1) {
            Logger.e("LiveCloudInteract", "LiveCloudInteract, getSurfaceTexture error !! mVideoTransMode is VIDEO_FRAME_DATA");
            return null;
        }
        // Reads from qhvcTextureRecord, so createSurfaceTexture must already have run in mode 2.
        mSurfaceTexture = qhvcTextureRecord.getSurfaceTexture();
        InteractLogger.i("LiveCloudInteract", "QHLiveCloudConstant.TAG, getSurfaceTexture: " + mSurfaceTexture + " mRtcEngine: " + Thread.currentThread());
        return mSurfaceTexture;
    }

    @Override
    public void deliverFrame(byte[] yb, int strideWidth, int height, int cropLeft, int cropTop, int cropRight, int cropBottom, int rotation, long timeStamp, int imgFormat) {
        AgoraVideoFrame agoraVideoFrame = new AgoraVideoFrame();
        agoraVideoFrame.timeStamp = timeStamp;
        // Only codes 1, 3 and 4 are mapped, to I420, NV21 and RGBA; any other code leaves the
        // frame's format at AgoraVideoFrame's default.
        if (imgFormat == 1) {
            agoraVideoFrame.format = AgoraVideoFrame.FORMAT_I420;
        } else if (imgFormat == 3) {
            agoraVideoFrame.format = AgoraVideoFrame.FORMAT_NV21;
        } else if (imgFormat == 4) {
            agoraVideoFrame.format = AgoraVideoFrame.FORMAT_RGBA;
        }
        agoraVideoFrame.stride = strideWidth;
        agoraVideoFrame.height = height;
        agoraVideoFrame.buf = yb;
        agoraVideoFrame.syncMode = true;
        agoraVideoFrame.rotation = rotation;
        agoraVideoFrame.cropLeft = cropLeft;
        agoraVideoFrame.cropTop = cropTop;
        agoraVideoFrame.cropRight = cropRight;
        agoraVideoFrame.cropBottom = cropBottom;
        // The frame is built but not sent when the constructor received no engine.
        if (mRtcEngine != null) {
            mRtcEngine.pushExternalVideoFrame(agoraVideoFrame);
        }
    }

    @Override
    public void detach() {
        // Releasing the record and setting it to null lets a later createSurfaceTexture build a
        // new one at the new size.
        if (qhvcTextureRecord != null) {
            qhvcTextureRecord.release();
            qhvcTextureRecord = null;
        }
    }

    @Override
    public void attach() {
        // 不做任何操作
    }
}
