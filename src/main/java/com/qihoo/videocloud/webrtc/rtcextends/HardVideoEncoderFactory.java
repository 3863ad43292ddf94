/*
 * Wraps a WebRTC encoder factory, by default a HardwareVideoEncoderFactory, and passes encoder
 * creation straight to it. It reports the codecs that factory lists, with duplicates removed.
 */
package com.qihoo.videocloud.webrtc.rtcextends;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * VideoEncoderFactory that creates video encoders through the hardware encoder factory.
 */
public class HardVideoEncoderFactory implements VideoEncoderFactory{

    public final VideoEncoderFactory hardwareVideoEncoderFactory;

    /**
     * The shared context and both flags are handed unchanged to HardwareVideoEncoderFactory.
     */
    public HardVideoEncoderFactory(EglBase.Context shared_context, boolean encode_intel_vp8_encoder, boolean encode_h264_high_profile) {
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(shared_context, encode_intel_vp8_encoder, encode_h264_high_profile);
    }

    /**
     * Lets a caller supply any factory in place of the built-in hardware one, and the factory is
     * stored as given.
     */
    public HardVideoEncoderFactory(VideoEncoderFactory hardwareVideoEncoderFactory) {
        this.hardwareVideoEncoderFactory = hardwareVideoEncoderFactory;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return hardwareVideoEncoderFactory.createEncoder(info);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // A LinkedHashSet drops entries that are equal under VideoCodecInfo.equals while keeping
        // the order the delegate returned them in.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<>();
        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
