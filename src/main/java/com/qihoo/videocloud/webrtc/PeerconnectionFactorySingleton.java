/*
 * Builds and shares one WebRTC PeerConnectionFactory per process, counts its users, and taps PCM
 * audio from it. createPeerconntionFactory initializes WebRTC, picks hardware or software video
 * codecs from the stored types, wires in a JavaAudioDeviceModule whose callbacks only log, and
 * registers two PcmObserver inner classes, one for local and one for mixed audio. Each observer
 * appends raw frames to a .pcm file when QHVCWebrtcConfig has a save directory, then forwards the
 * frame to the registered app callback. The setters, create, dispose and getEglBaseContext are
 * synchronized on the instance, while the observers run outside that monitor. dispose tears
 * everything down and closes the dump files once the count returns to zero.
 */
package com.qihoo.videocloud.webrtc;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.videocloud.webrtc.rtcextends.HardVideoEncoderFactory;
import com.qihoo.videocloud.webrtc.util.RtcLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.HardwareVideoDecoderFactory;
import org.webrtc.Loggable;
import org.webrtc.Logging;
import org.webrtc.PcmObserver;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.audio.JavaAudioDeviceModule;

import unnamed.TimeProvider;

/**
 * Holds one PeerConnectionFactory for the whole process and counts its users. Every
 * createPeerconntionFactory call must be matched by one dispose call. Encode and decode type, the
 * hardware NS/AEC flags and the EGL base are read only when the factory is built.
 */
public class PeerconnectionFactorySingleton {
    /**
     * Receives each frame delivered to AllAudioPcmObserver, after the frame has been written to
     * the mix dump file when a save directory is set.
     */
    public interface MixAudioCallback {
        void onAudioRecvAllData(
                ByteBuffer audioSamples,
                int bitsPerSample,
                int sampleRate,
                int numberOfChannel,
                int numberOfFrames);
    }

    /**
     * Receives each frame delivered to LocalAudioPcmObserver, the observer registered with 1,
     * after it is dumped to the cap file when a save directory is set.
     */
    public interface LocalAudioCallback {
        void onAudioCaptureData(
                ByteBuffer audioSamples,
                int bitsPerSample,
                int sampleRate,
                int numberOfChannel,
                int numberOfFrames);
    }

    /**
     * Non-null between the build and the final dispose; the callback setters check it to decide
     * whether to register an observer now or leave that to the build.
     */
    public PeerConnectionFactory mPeerConnectionFactory;
    /**
     * Taken from the create call that actually builds the factory and not cleared by dispose, so
     * getEglBaseContext still returns it after teardown.
     */
    public EglBase mRootEglBase;
    /**
     * Null until registered; dispose nulls both observers so the next build registers fresh ones.
     */
    public PcmObserver mLocalAudioPcmObserver;
    public PcmObserver mAllAudioPcmObserver;
    /**
     * The dump streams and their channels are opened lazily by the observers on the first frame
     * and closed only in dispose.
     */
    public FileOutputStream mCapFileStream;
    public FileOutputStream mMixAudioFileStream;
    public FileChannel mCapFileChannel;
    public FileChannel mMixAudioFileChannel;
    public JavaAudioDeviceModule mAudioDeviceModule;

    /**
     * TAG labels this class's own messages; TAG2 labels lines relayed from WebRTC's injected
     * logger.
     */
    public String TAG = "[WebRTCJava_PeerconnectionFactorySingleton]";
    public String TAG2 = "WebRTCNative";

    /**
     * Number of create calls not yet matched by dispose; the factory is built only when none
     * exists and torn down when dispose drops this to 0 or below.
     */
    public int mRefCnt = 0;
    /**
     * A value of 1 selects the hardware codec factory and any other value the software one; read
     * only when the factory is built.
     */
    public int mEncodeType = 0;
    public int mDecodeType = 0;
    public boolean mUseHardwareNoiseSuppressor = true;
    public boolean mUseHardwareAcousticEchoCanceler = true;

    public LocalAudioCallback mLocalAudioCallback;
    public MixAudioCallback mMixAudioCallback;



    /**
     * Holder idiom: the JVM initializes singleTon when this class is first used, which is the
     * first getInstance call, and class initialization runs once.
     */
    public static class SingleTonBuilder {
        public static PeerconnectionFactorySingleton singleTon = new PeerconnectionFactorySingleton();
    }

    private PeerconnectionFactorySingleton() {

    }

    public static PeerconnectionFactorySingleton getInstance() {
        return SingleTonBuilder.singleTon;
    }

    synchronized public void setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
        this.mUseHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
    }

    synchronized public void setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
        this.mUseHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
    }

    /**
     * Builds the audio module with the current NS/AEC flags and callbacks that only log; the
     * result is also kept in mAudioDeviceModule.
     */
    private TimeProvider createAudioDeviceModule() {
        // ContextUtils is filled in by PeerConnectionFactory.initialize, which is why
        // createPeerconntionFactory calls this only after initialize.
        JavaAudioDeviceModule.Builder builder = JavaAudioDeviceModule.builder(ContextUtils.getApplicationContext());

        builder.setUseHardwareNoiseSuppressor(mUseHardwareNoiseSuppressor);
        builder.setUseHardwareAcousticEchoCanceler(mUseHardwareAcousticEchoCanceler);

        //录音启动结束回调
        builder.setAudioRecordStateCallback(new JavaAudioDeviceModule.AudioRecordStateCallback() {
            @Override
            public void onWebRtcAudioRecordStart() {
                RtcLogger.i(TAG, TAG, "[AudioRecordState] onWebRtcAudioRecordStart");
            }

            @Override
            public void onWebRtcAudioRecordStop() {
                RtcLogger.i(TAG, TAG, "[AudioRecordState] onWebRtcAudioRecordStop");
            }
        });

        //录音音频数据
        builder.setSamplesReadyCallback(new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
            }
        });

        //录音错误回调
        builder.setAudioRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                RtcLogger.e(TAG,  TAG, "[AudioRecord] onWebRtcAudioRecordError " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                RtcLogger.e(TAG, TAG, "[AudioRecord] onWebRtcAudioRecordInitError " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                RtcLogger.e(TAG, TAG, "[AudioRecord] onWebRtcAudioRecordStartError " + errorCode + " " + errorMessage);
            }
        });

        //播放启动结束回调
        builder.setAudioTrackStateCallback(new JavaAudioDeviceModule.AudioTrackStateCallback() {
            @Override
            public void onWebRtcAudioTrackStart() {
                RtcLogger.i(TAG, TAG, "[AudioTrack] onWebRtcAudioTrackStart");
            }

            @Override
            public void onWebRtcAudioTrackStop() {
                RtcLogger.i(TAG, TAG, "[AudioTrack] onWebRtcAudioTrackStop");
            }
        });

        //播放错误回调
        builder.setAudioTrackErrorCallback(new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                RtcLogger.e(TAG, TAG, "[AudioTrack] onWebRtcAudioTrackError " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                RtcLogger.e(TAG, TAG, "[AudioTrack] onWebRtcAudioTrackInitError " + errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                RtcLogger.e(TAG, TAG, "[AudioTrack] onWebRtcAudioTrackInitError " + errorCode + " " + errorMessage);
            }
        });

        mAudioDeviceModule = builder.createAudioDeviceModule();

        return mAudioDeviceModule;
    }

    /**
     * Registers the local observer at most once per factory. Passing null later leaves the observer
     * registered, and it skips the callback while the field is null. If the factory does not exist
     * yet, createPeerconntionFactory does the registration.
     */
    synchronized public void setLocalAudioFrameCallback(LocalAudioCallback iAudioCallback) {
        this.mLocalAudioCallback = iAudioCallback;
        if (this.mLocalAudioCallback != null && mLocalAudioPcmObserver == null && mPeerConnectionFactory != null) {
            mLocalAudioPcmObserver = new LocalAudioPcmObserver();
            mPeerConnectionFactory.setPcmObserver(mLocalAudioPcmObserver, 1);
        }
        RtcLogger.i(TAG, TAG, "setLocalAudioFrameCallback" + this.mLocalAudioCallback);
    }

    /**
     * Same registration rule as setLocalAudioFrameCallback, applied to the mixed-audio observer,
     * which goes to the factory with 0.
     */
    synchronized public void setAllAudioFrameCallback(MixAudioCallback iAudioCallback) {
        this.mMixAudioCallback = iAudioCallback;
        if (this.mMixAudioCallback != null && mAllAudioPcmObserver == null && mPeerConnectionFactory != null) {
            mAllAudioPcmObserver = new AllAudioPcmObserver();
            mPeerConnectionFactory.setPcmObserver(mAllAudioPcmObserver, 0);
        }
        RtcLogger.i(TAG, TAG, "setAllAudioFrameCallback" + this.mMixAudioCallback);
    }

    synchronized public void setEncodeType(int type) {
        mEncodeType = type;
    }

    synchronized public void setDecodeType(int type) {
        mDecodeType = type;
    }

    /**
     * Increments the count on every call; later calls return the existing factory and ignore both
     * arguments. The build order matters: initialize, codec factories, audio module, creation,
     * then field trials and observers.
     */
    synchronized public PeerConnectionFactory createPeerconntionFactory(Context context, EglBase rootEglBase) {
        mRefCnt++;
        RtcLogger.i(TAG, TAG, "createPeerconntionFactory " + this + " " +mRefCnt);
        if (mPeerConnectionFactory != null) {
            return mPeerConnectionFactory;
        }

        mRootEglBase = rootEglBase;

        PeerConnectionFactory.Options builder = new PeerConnectionFactory.Options();
        PeerConnectionFactory.Builder builder1 = PeerConnectionFactory.builder();
        builder1.setOptions(builder);

        PeerConnectionFactory.InitializationOptions.Builder p = PeerConnectionFactory.InitializationOptions.builder(context);

        // Messages at LS_INFO or above reach RtcLogger: errors through e, warnings through w,
        // everything else through i.
        p.setInjectableLogger(new Loggable() {
            @Override
            public void onLogMessage(String log, Logging.Severity severity, String tag) {
                if (severity == Logging.Severity.LS_ERROR) {
                    RtcLogger.e(TAG2,TAG2, "[" + severity + "][" + tag + "] " + log);
                } else if (severity == Logging.Severity.LS_WARNING) {
                    RtcLogger.w(TAG2,TAG2, "[" + severity + "][" + tag + "] " + log);
                } else {
                    RtcLogger.i(TAG2,TAG2, "[" + severity + "][" + tag + "] " + log);
                }
            }
        }, Logging.Severity.LS_INFO);
        p.setEnableInternalTracer(true);

        PeerConnectionFactory.InitializationOptions options = p.createInitializationOptions();
        PeerConnectionFactory.initialize(options);

        RtcLogger.i(TAG, TAG, " decodeType: " + mDecodeType + " " + this);
        RtcLogger.i(TAG, TAG, " encodeType: " + mEncodeType + " " + this);

        // The hardware path calls rootEglBase.getEglBaseContext(), so rootEglBase must be non-null
        // when a type is 1. The software path does not touch it.
        builder1.setVideoDecoderFactory((mDecodeType == 1) ? new HardwareVideoDecoderFactory(mRootEglBase.getEglBaseContext()) : new SoftwareVideoDecoderFactory());

        builder1.setVideoEncoderFactory((mEncodeType == 1) ? new HardVideoEncoderFactory(mRootEglBase.getEglBaseContext(), false, false) : new SoftwareVideoEncoderFactory());

        builder1.setAudioDeviceModule(createAudioDeviceModule());

        mPeerConnectionFactory = builder1.createPeerConnectionFactory();

        // Field-trial strings separate name and group with '/', so slashes in the path become ';':
        // a directory of /sdcard/rtc/ yields WebRTC-DecoderDataDumpDirectory/;sdcard;rtc;/.
        if (!TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
            PeerConnectionFactory.initializeFieldTrials("WebRTC-DecoderDataDumpDirectory/" + QHVCWebrtcConfig.getInstance().getSaveMediaDir().replace("/", ";") + "/");
        }
        // An observer is registered when its callback is already set or when dumping is on, so
        // files are written even with no app callback.
        if (mLocalAudioCallback != null || !TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
            mLocalAudioPcmObserver = new LocalAudioPcmObserver();
            mPeerConnectionFactory.setPcmObserver(mLocalAudioPcmObserver, 1);
        }

        if (mMixAudioCallback != null || !TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
            mAllAudioPcmObserver = new AllAudioPcmObserver();
            mPeerConnectionFactory.setPcmObserver(mAllAudioPcmObserver, 0);
        }

        return mPeerConnectionFactory;
    }

    /**
     * Every call decrements; teardown runs only when the count reaches 0 or below, disposing the
     * factory, dropping both observers and closing the dump files.
     */
    synchronized public void dispose() {
        RtcLogger.i(TAG, TAG, "dispose " + this +" " + mRefCnt);
        mRefCnt--;
        if (mRefCnt > 0) {
            return;
        }
        if (mPeerConnectionFactory != null) {
            mPeerConnectionFactory.dispose();
            mPeerConnectionFactory = null;
        }
        mLocalAudioPcmObserver = null;
        mAllAudioPcmObserver = null;

        // Each channel is closed before its stream, and a field is nulled only after a successful
        // close, so one that fails stays set and is tried again at the next teardown.
        if (mMixAudioFileChannel != null) {
            try {
                mMixAudioFileChannel.close();
                mMixAudioFileChannel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mMixAudioFileStream != null) {
            try {
                mMixAudioFileStream.close();
                mMixAudioFileStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mCapFileChannel != null) {
            try {
                mCapFileChannel.close();
                mCapFileChannel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mCapFileStream != null) {
            try {
                mCapFileStream.close();
                mCapFileStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Clamps the count so a dispose with no matching create cannot leave it negative for the
        // next create.
        mRefCnt = 0;
    }

    /**
     * Relies on mRootEglBase from a past build; before any build it is null and this call throws
     * NullPointerException.
     */
    synchronized public EglBase.Context getEglBaseContext() {
        RtcLogger.i(TAG, TAG, "getEglBaseContext " + this + " " + mRefCnt);
        return mRootEglBase.getEglBaseContext();
    }

    /**
     * Registered with 0 on the factory; each frame is appended to mix_<bits>_<rate>_<channels>.pcm
     * in the save directory and then passed to mMixAudioCallback.
     */
    public class AllAudioPcmObserver implements PcmObserver {
        @Override
        public void OnData(
                ByteBuffer buffer,
                int bitsPerSample,
                int sampleRate,
                int numberOfChannel,
                int numberOfFrames) {

            if (!TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
                try {
                    if (mMixAudioFileStream == null) {
                        // The name uses the first frame's format, e.g. 16 bits, 48000 Hz and 1
                        // channel give mix_16_48000_1.pcm; later frames go to the same file
                        // whatever their format until dispose closes it.
                        mMixAudioFileStream = new FileOutputStream(QHVCWebrtcConfig.getInstance().getSaveMediaDir() + "mix_" + bitsPerSample + "_" + sampleRate + "_" + numberOfChannel + ".pcm");
                    }
                    if (mMixAudioFileStream != null && mMixAudioFileChannel == null) {
                        mMixAudioFileChannel = mMixAudioFileStream.getChannel();
                    }
                    if (mMixAudioFileChannel != null) {
                        mMixAudioFileChannel.write(buffer);
                        mMixAudioFileStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Read on each frame, so setting the callback to null stops delivery while the
            // observer stays registered.
            if (mMixAudioCallback != null) {
                mMixAudioCallback.onAudioRecvAllData(buffer, bitsPerSample, sampleRate, numberOfChannel, numberOfFrames);
            }
        }
    }

    /**
     * Same steps as AllAudioPcmObserver for the observer registered with 1, writing
     * cap_<bits>_<rate>_<channels>.pcm and calling mLocalAudioCallback.
     */
    public class LocalAudioPcmObserver implements PcmObserver {
        @Override
        public void OnData(
                ByteBuffer buffer,
                int bitsPerSample,
                int sampleRate,
                int numberOfChannel,
                int numberOfFrames) {
            if (!TextUtils.isEmpty(QHVCWebrtcConfig.getInstance().getSaveMediaDir())) {
                try {
                    if (mCapFileStream == null) {
                        mCapFileStream = new FileOutputStream(QHVCWebrtcConfig.getInstance().getSaveMediaDir() + "cap_" + bitsPerSample + "_" + sampleRate + "_" + numberOfChannel + ".pcm");
                    }
                    if (mCapFileStream != null && mCapFileChannel == null) {
                        mCapFileChannel = mCapFileStream.getChannel();
                    }
                    if (mCapFileChannel != null) {
                        mCapFileChannel.write(buffer);
                        mCapFileStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (mLocalAudioCallback != null) {
                mLocalAudioCallback.onAudioCaptureData(buffer, bitsPerSample, sampleRate, numberOfChannel, numberOfFrames);
            }
        }
    }
}
