/*
 * Builds encoders with WebRTC's SoftwareVideoEncoderFactory, which each constructor creates. Both
 * createEncoder and getSupportedCodecs go to that software factory. A hardware factory is also
 * built from the given EGL settings, or taken from the caller, and exposed as a public field.
 */
package com.qihoo.videocloud.webrtc.rtcextends;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * VideoEncoderFactory that creates video encoders through the software encoder factory.
 */
public class SoftVideoEncoderFactory implements VideoEncoderFactory{

    /**
     * Created fresh in every constructor, so a caller can never supply it.
     */
    public final VideoEncoderFactory softwareVideoEncoderFactory;

    public final VideoEncoderFactory hardwareVideoEncoderFactory;

    public SoftVideoEncoderFactory(EglBase.Context shared_context, boolean encode_intel_vp8_encoder, boolean encode_h264_high_profile) {
        softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
        hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory(shared_context, encode_intel_vp8_encoder, encode_h264_high_profile);
    }

    public SoftVideoEncoderFactory(VideoEncoderFactory hardwareVideoEncoderFactory) {
        this.softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
        this.hardwareVideoEncoderFactory = hardwareVideoEncoderFactory;
    }

    /**
     * Returns whatever the software factory gives for info, and the annotation marks that result
     * as possibly null.
     */
    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
            return softwareVideoEncoderFactory.createEncoder(info);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // Copying through a LinkedHashSet removes duplicate codec entries and keeps the software
        // factory's listing order, so the array can be shorter than the source list.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<>();
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
