/*
 * Acts as an IVideoSink that draws each frame onto a Surface through a BaseVideoRenderer. It also
 * reports the first frame once to a QHVCInteractiveEventHandler. The constructor binds the
 * surface, and init must store the EGL context before onInitialize hands it to the renderer. Once
 * started, frames arrive through the consume methods. The byte-array and texture paths first run
 * callbackFirstRemoteVideoFrame, then forward to the renderer. setMyUid decides whether that first
 * frame counts as local or remote: it is local when userId matches myUid.
 */
package com.qihoo.livecloud.interact.sdk.agora.mediaio;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.zego.ve.Log;

import io.agora.rtc.gl.EglBase;
import io.agora.rtc.mediaio.BaseVideoRenderer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class QHVCRemoteVideoHelper implements IVideoSink {
    public final static String TAG = "QHVCRemoteVideoHelper";
    public BaseVideoRenderer mRender;
    /**
     * Latches after the first frame so the first-frame event is sent at most once for each helper.
     */
    public AtomicBoolean mHasCallbackFirstFrame = new AtomicBoolean(false);

    public String userId;
    public String streamName;
    public EglBase.Context mEglContext;
    public QHVCInteractiveEventHandler engineEventHandler;

    /**
     * Compared with userId to choose between the local and remote first-frame events.
     */
    public String myUid;

    public QHVCRemoteVideoHelper(Context context, Surface surface, String userId, String streamName) {
        this.userId = userId;
        this.streamName = streamName;
        mRender = new BaseVideoRenderer(TAG);
        mRender.setRenderSurface(surface);
        mHasCallbackFirstFrame.set(false);
    }

    @Override
    public boolean onInitialize() {
        // Passes whatever init stored; if init was never called, the renderer receives null.
        mRender.init(mEglContext);
        return true;
    }

    public void init(EglBase.Context eglContext) {
        mEglContext = eglContext;
    }

    @Override
    public boolean onStart() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onStart()...");
        return mRender.start();
    }

    /**
     * Sends one first-frame event and reports the size as it would look after rotation.
     */
    private void callbackFirstRemoteVideoFrame(int width, int height, int rotation) {
        if (!mHasCallbackFirstFrame.get()) {
            // The flag is set before the handler and id checks. If either id is empty or no
            // handler is set when the first frame arrives, the event is skipped and not tried
            // again.
            mHasCallbackFirstFrame.set(true);

            if (engineEventHandler == null || TextUtils.isEmpty(userId)||TextUtils.isEmpty(myUid)) {
                return;
            }


            int reportWidth;
            int reportHeight;
            // A quarter turn swaps the axes; for example, a 640x480 frame at rotation 90 is
            // reported as 480x640. Rotations 0 and 180 keep the size unchanged.
            if (rotation == 90 || rotation == 270) {
                reportWidth = height;
                reportHeight = width;
            } else {
                reportWidth = width;
                reportHeight = height;
            }
            // If the stream belongs to this user, it is reported as the local first frame under
            // myUid.
            if(userId.equals(myUid))
            {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onFirstLocalVideoFrame, width:" + width + ",height:" + height +  " ,elapsed: 0, QHVCRemoteVideoHelper: " + this);
                engineEventHandler.onFirstLocalVideoFrame(myUid, streamName, reportWidth, reportHeight, 0);
            }
            else {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onFirstRemoteVideoFrame, uid:" + userId + ",width:" + width + ",height:" + height +  " ,elapsed: 0, QHVCRemoteVideoHelper: " + this);
                engineEventHandler.onFirstRemoteVideoFrame(userId, streamName, reportWidth, reportHeight, 0);
            }
        }
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long ts) {
        callbackFirstRemoteVideoFrame(width, height, rotation);
        // Renderer exceptions on this path are logged with their stack trace and not rethrown, so
        // the caller keeps delivering frames.
        try {
            mRender.consume(data, format, width, height, rotation, ts);
        } catch (Exception e) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:consumeByteArrayFrame, Exception:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long ts) {
        // This path neither reports a first frame nor catches renderer exceptions.
        mRender.consume(buffer, format, width, height, rotation, ts);
    }

    @Override
    public void consumeTextureFrame(int texId, int format, int width, int height, int rotation, long ts, float[] matrix) {
        callbackFirstRemoteVideoFrame(width, height, rotation);
        mRender.consume(texId, format, width, height, rotation, ts, matrix);
    }

    @Override
    public int getBufferType() {
        int type = mRender.getBufferType();
        // -1 from the renderer means setBufferType was never called, so this fails instead of
        // returning an unusable type.
        if (type == -1) {
            throw new IllegalArgumentException("Buffer type is not set");
        }
        return type;
    }

    @Override
    public int getPixelFormat() {
        int format = mRender.getPixelFormat();
        // -1 means setPixelFormat was never called; the sink refuses to report an unset format.
        if(format == -1) {
            throw new IllegalArgumentException("Pixel format is not set");
        }
        return format;
    }

    @Override
    public long getEGLContextHandle() {
        return mRender.getEGLContextHandle();
    }

    @Override
    public void onStop() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onStop()...");
        mRender.stop();
    }

    @Override
    public void onDispose() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, onDispose()...");
        mRender.release();
    }

    public void setEngineEventHandler(QHVCInteractiveEventHandler engineEventHandler) {
        this.engineEventHandler = engineEventHandler;
    }

    public void setMyUid(String uid) {
        this.myUid = uid;
    }

    public void setPixelFormat(MediaIO.PixelFormat format) {
        mRender.setPixelFormat(format);
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mRender.setBufferType(bufferType);
    }

    /**
     * @param isMirror whether the renderer mirrors the frame
     */
    public void setMirror(boolean isMirror) {
        mRender.getEglRender().setMirror(isMirror);
    }
}
