/*
 * Defines plain holders that mirror WebRTC statistics entries of each type, and reduces maps of
 * them into flat summaries for logging or display. getCommonStats sums byte counters over a
 * collection of maps and keeps the latest video send frame rate and local candidate IP.
 * getLocalStats and getRemoteStats walk one map's outbound-rtp or inbound-rtp entries and follow
 * their codecId, remoteId, mediaSourceId or trackId to other entries of the same map, so keys must
 * be the ids those fields hold. Both stop at the first point where an audio and a video entry have
 * been seen, and log the result through RtcLogger. getGson supplies a pretty-printing Gson for
 * dumping these objects.
 */
package com.qihoo.videocloud.webrtc.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.webrtc.StatsReport;

/**
 * RTCStatsReport解析工具类
 */
public class RTCStatsReportParser {

    /**
     * Log tag passed around with RtcLogger output.
     */
    public static final String TAG = "[WebRTCJava_RTCStatsReportParser]";
    /**
     * Values compared against the kind field of RTP entries to split audio from video.
     */
    public static final String kindAudio = "audio";
    public static final String kindVideo = "video";
    /**
     * Values of the stats type field; among the methods here only remoteCandidateType is compared,
     * in getRemoteStats, and the others label the matching holder classes.
     */
    public static final String codecType = "codec";
    public static final String outboundrtpType = "outbound-rtp";
    public static final String inboundrtpType = "inbound-rtp";
    public static final String remoteinboundrtpType = "remote-inbound-rtp";
    public static final String localCandidateType = "local-candidate";
    public static final String remoteCandidateType = "remote-candidate";
    public static final String transportType = "transport";
    public static final String streamType = "stream";
    public static final String trackType = "track";
    public static final String mediasourceType = "media-source";
    public static final String candidatePairType = "candidate-pair";


    /**
     * Fields every entry shares; id is the key other entries use to reference it, which the
     * summary methods rely on when they call map.get with codecId, remoteId, trackId or
     * mediaSourceId.
     */
    public static class BaseRTCStats {
        public String id;
        public String type;
        public long timestampUs;
    }

    /**
     * Sender-side RTP stream; remoteId links to the RemoteInBoundRtpStats that reports loss and
     * jitter for it, codecId to a CodecStats, mediaSourceId to a MediaSourceStats.
     */
    public static class OutBoundRtpStats extends BaseRTCStats {
        public String remoteId;
        public long ssrc;
        public String transportId;
        public String mediaType;
        public String kind;
        public String codecId;
        public long firCount;
        public long pliCount;
        public long qpSum;
        public double totalEncodeTime;
        public long totalEncodedBytesTarget;
        public double totalPacketSendDelay;
        public long qualityLimitationResolutionChanges;
        public long nackCount;
        public String qualityLimitationReason;
        public String trackId;
        public long retransmittedBytesSent;
        public long headerBytesSent;
        public long bytesSent;
        public long packetsSent;
        public long retransmittedPacketsSent;
        public double framesPerSecond;
        public long frameWidth;
        public long frameHeight;
        public long framesSent;
        public long hugeFramesSent;
        public long framesEncoded;
        public long keyFramesEncoded;
        public String mediaSourceId;
        public String encoderImplementation;
        /**
         * Kept as a boolean here, unlike IceCandidateStats where isRemote is a String.
         */
        public boolean isRemote;
    }

    /**
     * Local capture source; audioLevel is read by getLocalStats to scale the sent audio volume.
     */
    public static class MediaSourceStats extends BaseRTCStats {
        public String kind;
        public String trackIdentifier;
        public long width;
        public long height;
        public long framesPerSecond;
        public double audioLevel;
        public double totalAudioEnergy;
        public double totalSamplesDuration;
    }


    /**
     * Peer's report on this side's outbound stream; localId points back to the OutBoundRtpStats,
     * and packetsLost and jitter feed the local loss and delay figures.
     */
    public static class RemoteInBoundRtpStats extends BaseRTCStats {
        public String localId;
        public double jitter;
        public long packetsLost;
        public double roundTripTime;
        public long ssrc;
        public String transportId;
        public String kind;
        public String codecId;
    }

    /**
     * Receiver-side RTP stream; trackId links to a TrackStats used for frame size, jitter buffer
     * and audio level, codecId to a CodecStats.
     */
    public static class InBoundRtpStats extends BaseRTCStats {
        public long ssrc;
        public String transportId;
        public String mediaType;
        public String kind;
        public String codecId;
        public long firCount;
        public long pliCount;
        public long qpSum;
        public long packetsReceived;
        public long bytesReceived;
        public long packetsLost;
        public double jitter;
        public double totalDecodeTime;
        public long nackCount;
        public double lastPacketReceivedTimestamp;
        public String trackId;
        public long headerBytesReceived;
        public double totalInterFrameDelay;
        public double totalSquaredInterFrameDelay;
        public long framesDecoded;
        public long keyFramesDecoded;
        public long frameWidth;
        public long frameHeight;
        public double framesPerSecond;
        public long framesReceived;
        public long framesDropped;
        public String decoderImplementation;
        public double audioLevel;
        /**
         * Inter-frame delay samples; getRemoteStats copies every entry of this list into
         * RemoteStats.interframesdelay, while the parallel time list is carried but not read
         * there.
         */
        public List<Integer> interframesdelay;
        public List<Long> interframesdelaytime;
        public boolean isRemote;
    }

    /**
     * Per-track figures referenced from InBoundRtpStats.trackId.
     */
    public static class TrackStats extends BaseRTCStats {
        public String trackIdentifier;
        public boolean remoteSource;
        public boolean ended;
        public String kind;
        public long framesDecoded;
        public long framesDropped;
        public long framesReceived;
        public long frameWidth;
        public long frameHeight;
        public double totalFramesDuration;
        public double sumOfSquaredFramesDuration;
        public double audioLevel;
        public long freezeCount;
        public long pauseCount;
        public double totalFreezesDuration;
        public double totalPausesDuration;
        public boolean detached;
        public double jitterBufferDelay;
        public long jitterBufferEmittedCount;
    }

    /**
     * Transport-level counters and DTLS/ICE state.
     */
    public static class TransportStats extends BaseRTCStats {
        public long packetsSent;
        public long packetsReceived;
        public long bytesSent;
        public long bytesReceived;
        public String dtlsState;
        public String selectedCandidatePairId;
        public String localCertificateId;
        public String remoteCertificateId;
        public long selectedCandidatePairChanges;
        public String dtlsCipher;
        public String srtpCipher;
        public String tlsVersion;
    }

    public static class StreamStats extends BaseRTCStats {
        public String streamIdentifier;
        public List<String> trackIds;
    }

    /**
     * One ICE candidate pair with its connectivity counters and round-trip times.
     */
    public static class IceCandidataPairStats extends BaseRTCStats {

        public String transportId;
        public String localCandidateId;
        public String remoteCandidateId;
        public String state;
        public long priority;
        public boolean nominated;
        public long bytesSent;
        public long bytesReceived;
        public double totalRoundTripTime;
        public double currentRoundTripTime;
        public double availableOutgoingBitrate;
        public long requestsReceived;
        public long requestsSent;
        public long responsesReceived;
        public long responsesSent;
        public long consentRequestsSent;
        public boolean writable;
    }

    /**
     * One ICE candidate; isRemote is a String, so getCommonStats compares it with the text "false"
     * rather than testing a boolean.
     */
    public static class IceCandidateStats extends BaseRTCStats {
        public String transportId;
        public String isRemote;
        public String networkType;
        public String ip;
        public long port;
        public String protocol;
        public long priority;
        public String candidateType;
        public boolean deleted;
    }

    /**
     * Codec entry; clockRate and channels become sample rate and channel count in the summaries.
     */
    public static class CodecStats extends BaseRTCStats {
        public long payloadType;
        public String mimeType;
        public long clockRate;
        public long channels;
        public String sdpFmtpLine;
    }

    /**
     * Sums sent and received bytes by kind across every entry of every map, e.g. two maps each
     * holding a video outbound entry with 1000 bytesSent give videoSendByte 2000. A null
     * collection yields a CommonStats with all zeros and an empty localIP.
     */
    public static CommonStats getCommonStats(Collection<Map<String, BaseRTCStats>> arrayBaseRTCStats) {
        CommonStats commStats = new CommonStats();
        if(arrayBaseRTCStats == null){
            return commStats;
        }
        arrayBaseRTCStats.size();
        // Later entries overwrite videoSentFrameRate and localIP, so the value kept comes from the
        // last matching entry in iteration order, which for HashMap values is not defined.
        for (Map<String, BaseRTCStats> stats : arrayBaseRTCStats) {
            Collection<BaseRTCStats> estats = stats.values();
            for (BaseRTCStats baseRTCStats : estats) {
                if (baseRTCStats instanceof OutBoundRtpStats) {
                    OutBoundRtpStats outBoundRtpStats = (OutBoundRtpStats) baseRTCStats;
                    if (outBoundRtpStats.kind.equals(kindVideo)) {
                        commStats.videoSendByte += outBoundRtpStats.bytesSent;
                        commStats.videoSentFrameRate = outBoundRtpStats.framesPerSecond;
                    } else if (outBoundRtpStats.kind.equals(kindAudio)) {
                        commStats.audioSendByte += outBoundRtpStats.bytesSent;
                    }
                } else if (baseRTCStats instanceof InBoundRtpStats) {
                    InBoundRtpStats inBoundRtpStats = (InBoundRtpStats) baseRTCStats;
                    if (inBoundRtpStats.kind.equals(kindVideo)) {
                        commStats.videoReceivedByte += inBoundRtpStats.bytesReceived;
                    } else if (inBoundRtpStats.kind.equals(kindAudio)) {
                        commStats.audioReceivedByte += inBoundRtpStats.bytesReceived;
                    }
                } else if (baseRTCStats instanceof IceCandidateStats) {
                    IceCandidateStats iceCandidateStats = (IceCandidateStats) baseRTCStats;
                    // Only local candidates set localIP; remote ones are skipped by this string
                    // comparison.
                    if (iceCandidateStats.isRemote.equals("false")) {
                        commStats.localIP = iceCandidateStats.ip;
                    }
                }
            }
        }
        // Totals are derived only after the loop, from the per-kind sums, e.g. audio 300 plus
        // video 1700 gives txBytes 2000.
        commStats.txBytes = commStats.audioSendByte + commStats.videoSendByte;
        commStats.rxBytes = commStats.audioReceivedByte + commStats.videoReceivedByte;
        return commStats;
    }

    /**
     * Aggregated byte counters; defaults of zero and an empty localIP are what a caller sees when
     * nothing matched.
     */
    public static class CommonStats {
        public long txBytes = 0;
        public long rxBytes = 0;
        public long videoSendByte = 0;
        public long audioSendByte = 0;
        public long videoReceivedByte = 0;
        public long audioReceivedByte = 0;
        public double videoSentFrameRate;
        public String localIP = "";
        @Override
        public String toString() {
            return "txBytes:" + txBytes
                    + " rxBytes:" + rxBytes
                    + " videoSendByte:" + videoSendByte
                    + " audioSendByte:" + audioSendByte
                    + " videoSentFrameRate:" + videoSentFrameRate
                    + " videoReceivedByte:" + videoReceivedByte
                    + " audioReceivedByte:" + audioReceivedByte
                    + " localIP:" + localIP;
        }
    }

    /**
     * Summary of the local outbound audio and video streams built by getLocalStats; loss fields
     * are percentages, audioDelay is milliseconds, and audioVolume is audioLevel scaled to 0..255.
     */
    public static class LocalStats {
        public long audioSSRC;
        public int audioChannelNum;
        public int audioSampleRate;
        public short audioDelay;
        public short audioLost;
        public int audioVolume;
        public long audioSendByte;
        public String audioCodecImpl;
        public long videoSSRC;
        public int videoWdith;
        public int videoHeight;
        public long videoSendByte;
        public int videoSentFrameRate;
        public short videoPackageLost;
        public String videoCodecImpl;
        @Override
        public String toString() {
            return "audioSSRC:" + audioSSRC
                    + " audioSampleRate:" + audioSampleRate
                    + " audioChannelNum:" + audioChannelNum
                    + " audioDelay:" + audioDelay
                    + " audioLost:" + audioLost
                    + " audioVolume:" + audioVolume
                    + " audioSendByte:" + audioSendByte
                    + " audioCodecImpl:" + audioCodecImpl
                    + " videoSSRC:" + videoSSRC
                    + " videoWdith:" + videoWdith
                    + " videoHeight:" + videoHeight
                    + " videoSendByte:" + videoSendByte
                    + " videoSentFrameRate:" + videoSentFrameRate
                    + " videoPackageLost:" + videoPackageLost
                    + " videoCodecImpl:" + videoCodecImpl;
        }
    }

    /**
     * Summary of received audio and video built by getRemoteStats; audioLost is a percentage while
     * videoLost holds a raw lost-packet count.
     */
    public static class RemoteStats {
        public long audioSSRC;
        public int audioChannelNum;
        public int audioSampleRate;
        public int audioDelay;
        /**
         * Set to the kind of the last inbound entry processed, so it tells which stream the delay
         * values came from.
         */
        public String delayMediaType;
        public List<Integer> interframesdelay;
        public List<Long> interframesdelaytime;
        public short audioLost;
        public int audioVolume;
        public long audioRecvByte;
        public String audioCodecImpl;
        public long videoSSRC;
        public int videoWidth;
        public int videoHeight;
        public long videoReceivedByte;
        /**
         * Filled from the audio jitter, not from video data, in getRemoteStats.
         */
        public int videoDelay;
        public int videoReceivedFrameRate;
        public String videoCodecImpl;
        public int videoLost;
        public String remoteIP;
        public double jitterBufferDelay;
        public long jitterBufferEmittedCount;
        /**
         * Lists are created up front because getRemoteStats appends to interframesdelay without a
         * null check; strings start empty so toString and callers never see null there.
         */
        public RemoteStats(){
            delayMediaType = "";
            remoteIP = "";
            interframesdelay = new ArrayList<>();
            interframesdelaytime = new ArrayList<>();
        }
        @Override
        public String toString() {
            return "audioSSRC:" + audioSSRC
                    + " audioSampleRate:" + audioSampleRate
                    + " audioChannelNum:" + audioChannelNum
                    + " audioDelay:" + audioDelay
                    + " audioLost:" + audioLost
                    + " audioVolume:" + audioVolume
                    + " audioRecvByte:" + audioRecvByte
                    + " audioCodecImpl:" + audioCodecImpl
                    + " videoSSRC:" + videoSSRC
                    + " videoWidth:" + videoWidth
                    + " videoHeight:" + videoHeight
                    + " videoReceivedByte:" + videoReceivedByte
                    + " videoReceivedFrameRate:" + videoReceivedFrameRate
                    + " videoCodecImpl:" + videoCodecImpl
                    + " videoLost:" + videoLost
                    + " jitterBufferDelay:" + jitterBufferDelay
                    + " jitterBufferEmittedCount:" + jitterBufferEmittedCount
                    + " remoteIP:" + remoteIP;
        }
    }

    public static Map<String, BaseRTCStats> parse(StatsReport statsReport) {
        Map<String, BaseRTCStats> mapBaseRTCStats = new HashMap<>();
        statsReport.getStats();
        throw null;
    }

    /**
     * Returns null for a null or empty map. Otherwise scans outbound-rtp entries, filling video
     * and audio parts; if both kinds appear it logs and returns immediately, else it returns
     * whatever was filled, without logging.
     */
    public static LocalStats getLocalStats(Map<String, BaseRTCStats> mapBaseRTCStats, String reportType) {
        if (mapBaseRTCStats == null || mapBaseRTCStats.size() <= 0) {
            return null;
        }
        LocalStats localStats = new LocalStats();
        boolean isGotAudio = false;
        boolean isGotVideo = false;
        for (BaseRTCStats stats : mapBaseRTCStats.values()) {
            if (stats instanceof OutBoundRtpStats) {
                // Any earlier video entry seen before both kinds are found is overwritten by the
                // next one in map order.
                if (((OutBoundRtpStats) stats).kind.equals(kindVideo)) {
                    OutBoundRtpStats vStats = (OutBoundRtpStats) stats;
                    localStats.videoSSRC = vStats.ssrc;
                    localStats.videoWdith = (int) vStats.frameWidth;
                    localStats.videoHeight = (int) vStats.frameHeight;
                    // Truncates the fractional frame rate, e.g. 29.97 becomes 29.
                    localStats.videoSentFrameRate = (int) vStats.framesPerSecond;
                    if (mapBaseRTCStats.get(((OutBoundRtpStats) stats).remoteId) != null) {
                        RemoteInBoundRtpStats remoteInBoundRtpStats = (RemoteInBoundRtpStats) mapBaseRTCStats.get(((OutBoundRtpStats) stats).remoteId);
                        // Loss percentage with integer arithmetic, e.g. 5 lost of 200 sent gives
                        // 500 / 200 = 2, then cast to short.
                        localStats.videoPackageLost = (short) (remoteInBoundRtpStats.packetsLost * 100 / vStats.packetsSent);
                    }
                    localStats.videoSendByte = vStats.bytesSent;
                    localStats.videoCodecImpl = vStats.encoderImplementation;
                    isGotVideo = true;
                } else if (((OutBoundRtpStats) stats).kind.equals(kindAudio)) {
                    OutBoundRtpStats vStats = (OutBoundRtpStats) stats;
                    localStats.audioSSRC = vStats.ssrc;
                    // A missing codec entry leaves sample rate and channels at zero.
                    CodecStats cStats = (CodecStats) mapBaseRTCStats.get(vStats.codecId);
                    if (cStats != null) {
                        localStats.audioSampleRate = (int) cStats.clockRate;
                        localStats.audioChannelNum = (int) cStats.channels;
                    }
                    RemoteInBoundRtpStats remoteInBoundRtpStats = (RemoteInBoundRtpStats) mapBaseRTCStats.get(vStats.remoteId);
                    if (remoteInBoundRtpStats != null) {
                        localStats.audioLost = (short) (remoteInBoundRtpStats.packetsLost * 100 / vStats.packetsSent);
                        // Jitter is in seconds; multiplying by 1000 and truncating gives
                        // milliseconds, e.g. 0.0234 becomes 23.
                        localStats.audioDelay = (short) (remoteInBoundRtpStats.jitter * 1000);//ms
                    }
                    localStats.audioSendByte = vStats.bytesSent;
                    MediaSourceStats audioTrackStats = (MediaSourceStats) mapBaseRTCStats.get(vStats.mediaSourceId);
                    if (audioTrackStats!=null) {
                        // Scales a 0..1 level to 0..255 and truncates, e.g. 0.5 gives 127.
                        localStats.audioVolume = (int) (audioTrackStats.audioLevel * 255);
                    }
                    localStats.audioCodecImpl = vStats.encoderImplementation;
                    isGotAudio = true;
                }
            }
            // Checked after every entry, so entries after the point where both kinds are known are
            // never examined.
            if (isGotAudio && isGotVideo) {
                RtcLogger.i(reportType, "LocalStats", localStats.toString());
                return localStats;
            }
        }
        return localStats;
    }

    /**
     * Returns null for a null or empty map; otherwise fills a RemoteStats from inbound-rtp entries
     * and the remote candidate IP, returning and logging as soon as both an audio and a video
     * inbound entry have been handled.
     */
    public static RemoteStats getRemoteStats(Map<String, BaseRTCStats> mapBaseRTCStats, String reportType) {
        if (mapBaseRTCStats == null || mapBaseRTCStats.size() <= 0) {
            return null;
        }
        RemoteStats remoteStats = new RemoteStats();
        boolean isGotAudio = false;
        boolean isGotVideo = false;
        for (BaseRTCStats stats : mapBaseRTCStats.values()) {
            if (stats instanceof InBoundRtpStats) {
                InBoundRtpStats vStats = (InBoundRtpStats) stats;
                // Delay samples from every inbound entry visited, audio or video, are appended, so
                // the list mixes both kinds in map iteration order.
                if(vStats.interframesdelay != null && vStats.interframesdelay.size() > 0){
                    for(Integer integer : ((InBoundRtpStats) stats).interframesdelay){
                        remoteStats.interframesdelay.add(integer.intValue());
                    }
                }
                if (vStats.kind.equals(kindVideo)) {
                    remoteStats.videoSSRC = vStats.ssrc;
                    // Despite the variable name this is the video track entry, used for frame size
                    // and jitter buffer figures.
                    TrackStats audioTrackStats = (TrackStats) mapBaseRTCStats.get(vStats.trackId);
                    if (audioTrackStats != null) {
                        remoteStats.videoWidth = (int) audioTrackStats.frameWidth;
                        remoteStats.videoHeight = (int) audioTrackStats.frameHeight;
                        remoteStats.jitterBufferDelay = audioTrackStats.jitterBufferDelay;
                        remoteStats.jitterBufferEmittedCount = audioTrackStats.jitterBufferEmittedCount;
                    }
                    // Stores the lost-packet count itself, narrowed to short, only once some
                    // packets have arrived.
                    if (vStats.packetsReceived > 0) {
                        remoteStats.videoLost = (short) vStats.packetsLost;
                    }
                    remoteStats.videoReceivedByte = vStats.bytesReceived;
                    remoteStats.videoReceivedFrameRate = (int) vStats.framesPerSecond;
                    remoteStats.videoCodecImpl = vStats.decoderImplementation;
                    remoteStats.delayMediaType = kindVideo;
                    isGotVideo = true;
                } else if (vStats.kind.equals(kindAudio)) {
                    remoteStats.audioSSRC = vStats.ssrc;
                    CodecStats audioCodecStats = (CodecStats) mapBaseRTCStats.get(vStats.codecId);
                    if (audioCodecStats != null) {
                        remoteStats.audioChannelNum = (int) audioCodecStats.channels;
                        remoteStats.audioSampleRate = (int) audioCodecStats.clockRate;
                    }
                    if (vStats.packetsReceived > 0) {
                        // Percentage of lost over received, integer-divided, e.g. 3 lost with 150
                        // received gives 300 / 150 = 2.
                        remoteStats.audioLost = (short) (vStats.packetsLost * 100 / vStats.packetsReceived);
                    }
                    TrackStats audioTrackStats = (TrackStats) mapBaseRTCStats.get(vStats.trackId);
                    if (audioTrackStats!=null) {
                        remoteStats.audioVolume = (int) (audioTrackStats.audioLevel * 255);
                    }
                    remoteStats.audioRecvByte = vStats.bytesReceived;
                    // Audio jitter in seconds converted to truncated milliseconds, e.g. 0.041
                    // gives 41, and reused below as videoDelay.
                    remoteStats.audioDelay = (int) (vStats.jitter * 1000);//ms
                    remoteStats.videoDelay = remoteStats.audioDelay;
                    remoteStats.audioCodecImpl = vStats.decoderImplementation;
                    remoteStats.delayMediaType = kindAudio;
                    isGotAudio = true;
                }
            } else if (stats.type.equals(remoteCandidateType)) {
                remoteStats.remoteIP = ((IceCandidateStats) stats).ip;
            }
            // Same early exit as getLocalStats: entries after both kinds are found, including a
            // later remote candidate, are not read.
            if (isGotAudio && isGotVideo) {
                RtcLogger.i(reportType, "RemoteStats", remoteStats.toString());
                return remoteStats;
            }
        }
        return remoteStats;
    }

    /**
     * Builds a new pretty-printing Gson on each call instead of sharing one instance.
     */
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        return gson;
    }
}
