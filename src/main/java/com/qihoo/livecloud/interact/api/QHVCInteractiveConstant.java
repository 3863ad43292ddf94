package com.qihoo.livecloud.interact.api;

public class QHVCInteractiveConstant {

    public static final String TAG = "LiveCloudInteract";
    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_WATCH = "watch";
    public static final String ISP_JUPHOON = "juphoon";
    public static final String ISP_AGORA = "agora";
    public static final String ISP_ZEGO = "zego";
    /**
     * The string starts with a capital Q, and String.equals is case-sensitive.
     */
    public static final String ISP_360LIVECLOUD = "Qlive";
    /**
     * Negative, so these differ only by sign from ErrorCode.ERR_INVALID_APP_ID (101) and
     * ErrorCode.ERR_INVALID_CHANNEL_NAME (102).
     */
    public static final int ERR_VIEW_NULL = -102;
    public static final int ERR_PARAM_TYPE_TRANSFORM_ERROR = -101;

    public static final String ROLE_AUDIENCE = "audience";
    /**
     * The role string is "anchor", not "broadcaster"; comparisons must use the string value.
     */
    public static final String ROLE_BROADCASTER = "anchor";
    public static final String ROLE_GUEST = "guest";

    /**
     * Schedule results: 0 means success, -1 means a general failure, and 417 means an update is
     * needed.
     */
    public static final int ERR_SCHEDULE_NEED_UPDATEVERSION = 417;
    public static final int ERR_SCHEDULE_OK = 0;
    public static final int ERR_SCHEDULE_ERROR = -1;
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    /**
     * Roles start at 1, so an int left at 0 is not a valid client role.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /**
     * Numeric order is not quality order: medium is 2, after low at 1.
     */
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public static final int VIDEO_STREAM_MEDIUM = 2;

    /**
     * Mirrors RtcNetwork one for one, from unknown at 0 to down at 6; change both together.
     */
    public static final int QUALITY_UNKNOWN = 0;
    public static final int QUALITY_EXCELLENT = 1;
    public static final int QUALITY_GOOD = 2;
    public static final int QUALITY_POOR = 3;
    public static final int QUALITY_BAD = 4;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;

    public static final int QUALITY_REPORT_FORMAT_JSON = 0;
    public static final int QUALITY_REPORT_FORMAT_HTML = 1;

    /**
     * An int left at its default 0 equals HARDWARE_ENCODER.
     */
    public static final int HARDWARE_ENCODER = 0;
    public static final int SOFEWARE_ENCODER = 1;

    /**
     * Same number as ErrorCode.ERR_SERVER_CONTENT_PARSE_FAILED (20); keep warnings and error codes
     * in separate paths.
     */
    public static final int WARN_PENDING = 20;
    public static final int WARN_NO_AVAILABLE_CHANNEL = 103;
    public static final int WARN_LOOKUP_CHANNEL_TIMEOUT = 104;
    public static final int WARN_LOOKUP_CHANNEL_REJECTED = 105;
    public static final int WARN_OPEN_CHANNEL_TIMEOUT = 106;
    public static final int WARN_OPEN_CHANNEL_REJECTED = 107;
    public static final int WARN_SET_CLIENT_ROLE_TIMEOUT = 118;
    public static final int WARN_SET_CLIENT_ROLE_NOT_AUTHORIZED = 119;
    public static final int WARN_AUDIO_MIXING_OPEN_ERROR = 701;

    /**
     * Same number as ErrorCode.ERR_CONNECTION_INTERRUPTED (111), so a bare int does not say
     * whether it is a warning or an error.
     */
    public static final int WARN_SWITCH_LIVE_VIDEO_TIMEOUT = 111;

    public static final int STREAM_MODE_SEPARATE = 1;
    public static final int STREAM_MODE_COMBINE = 2;

    /**
     * These numbers are the ones ErrorCode leaves out of its 1005–1023 range (1014, 1016, 1019,
     * 1020, 1021), so warnings and errors share one numeric range without clashing.
     */
    public static final int WARN_ADM_RUNTIME_PLAYOUT_WARNING = 1014;
    public static final int WARN_ADM_RUNTIME_RECORDING_WARNING = 1016;
    public static final int WARN_ADM_RECORD_AUDIO_SILENCE = 1019;
    public static final int WARN_ADM_PLAYOUT_MALFUNCTION = 1020;
    public static final int WARN_ADM_RECORD_MALFUNCTION = 1021;
    public static final int WARN_APM_HOWLING = 1051;

    /**
     * 3601–3603 lie outside every ErrorCode range, so these values cannot be mistaken for an
     * ErrorCode.
     */
    public interface ErrorType {
        int JOIN_ERR = 3601;
        int PUBLISH_ERR = 3602;
        int LOADENGINE_ERROR = 3603;
    }


    /**
     * Each log filter is a single distinct bit, so combined filters stay unambiguous; for example
     * info, warning and error together give 0x0007, and adding console gives 0x8007.
     */
    public static final int LOG_FILTER_CONSOLE   = 0x8000;

    /**
     * Log filter level: debug
     */
    public static final int LOG_FILTER_DEBUG     = 0x0800;

    /**
     * Log filter level: info
     */
    public static final int LOG_FILTER_INFO      = 0x0001;

    /**
     * Log filter level: warn
     */
    public static final int LOG_FILTER_WARNING   = 0x0002;

    /**
     * Log filter level: error
     */
    public static final int LOG_FILTER_ERROR     = 0x0004;

    /**
     * Non-negative codes cover general failures (1–20), channel and token failures (101–120) and
     * engine and device failures (1001–1603); negative codes are grouped by hundreds.
     */
    public interface ErrorCode {

        /**
         * No error
         */
        int ERR_OK = 0;

        /**
         * 1.0: General error with no classified reason. Try calling the method again.
         */
        int ERR_FAILED = 1;

        /**
         * 2.0: The argument that is used by the API is invalid. 
         */
        int ERR_INVALID_ARGUMENT = 2;

        /**
         * 3.0: The SDK is not ready. 
         */
        int ERR_NOT_READY = 3;

        /**
         * 4.0: The SDK does not support this function. 
         */
        int ERR_NOT_SUPPORTED = 4;

        /**
         * 5.0: The request is rejected. 
         */
        int ERR_REFUSED = 5;

        /**
         * 6.0: The buffer size is not sufficient to store the returned data.
         */
        int ERR_BUFFER_TOO_SMALL = 6;

        /**
         * 7.0: The SDK is not initialized before calling this method. 
         */
        int ERR_NOT_INITIALIZED = 7;

        /**
         * 8.0: The view is invalid. 
         */
        int ERR_INVALID_VIEW = 8;

        /**
         * 9.0: The request is not authorized. 
         */
        int ERR_NO_PERMISSION = 9;

        /**
         * 10.0: The method times out. 
         */
        int ERR_TIMEDOUT = 10;

        /**
         * 11.0: The request is canceled. 
         */
        int ERR_CANCELED = 11;

        /**
         * 12.0: The method is called too often. 
         */
        int ERR_TOO_OFTEN = 12;

        /**
         * 13.0: The SDK fails to bind to the network socket. 
         */
        int ERR_BIND_SOCKET = 13;

        /**
         * 14.0: The network is unavailable. 
         */
        int ERR_NET_DOWN = 14;

        /**
         * 15.0: No network buffers are available. 
         */
        int ERR_NET_NOBUFS = 15;

        /**
         * 16.0: The SDK fails to initialize the video function.
         */
        int ERR_INIT_VIDEO = 16;

        /**
         * 17.0: The SDK fails to join the channel. 
         */
        int ERR_JOIN_CHANNEL_REJECTED = 17;

        /**
         * 18.0: The SDK fails to leave the channel.
         */
        int ERR_LEAVE_CHANNEL_REJECTED = 18;

        /**
         * 19.0: The resource is occupied and cannot be used. 
         */
        int ERR_ALREADY_IN_USE = 19;

        /**
         * 20.0: The SDK fails to parse the server feedback. 
         */
        int ERR_SERVER_CONTENT_PARSE_FAILED = 20;

        /**
         * 1001.0: The SDK fails to initialize the media engine.
         */
        int ERR_LOAD_MEDIA_ENGINE = 1001;

        /**
         * 1002.0: The SDK fails to start the call after initializing the media engine.
         */
        int ERR_START_CALL = 1002;

        /**
         * 1003.0: The SDK fails to start the camera. 
         */
        int ERR_START_CAMERA = 1003;

        /**
         * 1004.0: The SDK fails to start the video rendering module, possibly due to an invalid video rendering view. 
         */
        int ERR_START_VIDEO_RENDER = 1004;

        /**
         * 1005.0: The audio device encounters a general error without a classified reason. Try calling the method again.
         */
        int ERR_ADM_GENERAL_ERROR = 1005;

        /**
         * 1006.0: The Android JNI resource fails to be allocated. Try calling the method again.
         */
        int ERR_ADM_JAVA_RESOURCE = 1006;

        /**
         * 1007.0: The audio device uses an unsupported sampling rate.
         */
        int ERR_ADM_SAMPLE_RATE = 1007;

        /**
         * 1008.0: The SDK fails to initialize the audio playback device.
         */
        int ERR_ADM_INIT_PLAYOUT = 1008;

        /**
         * 1009.0: The SDK fails to start the audio playback device.
         */
        int ERR_ADM_START_PLAYOUT = 1009;

        /**
         * 1010.0: The SDK cannot stop the audio playback device.
         */
        int ERR_ADM_STOP_PLAYOUT = 1010;

        /**
         * 1011.0: The SDK fails to initialize the audio capturing device.
         */
        int ERR_ADM_INIT_RECORDING = 1011;

        /**
         * 1012.0: The SDK fails to start the audio capturing device.
         */
        int ERR_ADM_START_RECORDING = 1012;

        /**
         * 1013.0: The SDK cannot stop the audio capturing device.
         */
        int ERR_ADM_STOP_RECORDING = 1013;

        /**
         * 1015.0: The audio playback device does not function properly. Please check the settings of the device or restart the application. 
         */
        int ERR_ADM_RUNTIME_PLAYOUT_ERROR = 1015;

        /**
         * 1017.0: The audio capturing device does not function properly.
         */
        int ERR_ADM_RUNTIME_RECORDING_ERROR = 1017;

        /**
         * Keep 1014, 1016 and 1019–1021 free here; they are taken by the WARN_ADM_ and WARN_APM_
         * constants above.
         */
        int ERR_ADM_RECORD_AUDIO_FAILED = 1018;

        int ERR_ADM_INIT_LOOPBACK = 1022;

        int ERR_ADM_START_LOOPBACK = 1023;

        int ERR_VDM_CAMERA_NOT_AUTHORIZED = 1501;

        /**
         * 1600.0: The video engine encounters an unknown error. Try the troubleshooting suggestions for ERR_START_CAMERA(1003).
         */
        int ERR_VCM_UNKNOWN_ERROR = 1600;

        /**
         * 1601.0: The encoder fails to initialize. You can choose a lower screen resolution as your screen resolution is too high. 
         */
        int ERR_VCM_ENCODER_INIT_ERROR = 1601;

        /**
         * 1602.0: The encoder fails to encode. You can choose a lower screen resolution as your screen resolution is too high. 
         */
        int ERR_VCM_ENCODER_ENCODE_ERROR = 1602;

        /**
         * 1603.0: The encoder fails to set video parameters.
         */
        int ERR_VCM_ENCODER_SET_ERROR = 1603;

        /**
         * 101.0: The AppId is invalid. Please try rejoining the channel using a valid AppId.
         */
        int ERR_INVALID_APP_ID = 101;

        /**
         * 102.0: The specified Channel name is invalid. Please try rejoining the channel using a valid Channel name.
         */
        int ERR_INVALID_CHANNEL_NAME = 102;

        /**
         * 109.0: The dynamic token has expired because the validation time has passed.
         */
        int ERR_CHANNEL_KEY_EXPIRED = 109;

        /**
         * 110.0: The dynamic token is incorrect.
         * You can regenerate the Token and try joining the channel again.
         */
        int ERR_INVALID_CHANNEL_KEY = 110;

        /**
         * 111.0: The connection is interrupted.
         */
        int ERR_CONNECTION_INTERRUPTED = 111;

        /**
         * 112.0: The SDK exits the channel after losing connection and being unable to reconnect.
         */
        int ERR_CONNECTION_LOST = 112;

        /**
         * 113.0: The user is not in the channel when calling the `sendStreamMessage`
         * method.
         */
        int ERR_NOT_IN_CHANNEL = 113;

        /**
         * 114.0: The data size exceeds the limit when calling the `sendStreamMessage`
         * method.
         */
        int ERR_SIZE_TOO_LARGE = 114;

        /**
         * 115.0: The bitrate of the data stream has exceeded the limit when calling the
         * `sendStreamMessage` method.
         */
        int ERR_BITRATE_LIMIT = 115;

        /**
         * 116.0: The number of sent data streams exceeds the limit when calling the
         * `createDataStream` method.
         */
        int ERR_TOO_MANY_DATA_STREAMS = 116;

        /**
         * 120.0: fail to decrypt
         */
        int ERR_DECRYPTION_FAILED = 120;

        /**
         * internal error server call fail
         */
        int ERR_TEMP_BROKEN = -200;
        /**
         * -200 to -210 form one group; add new codes of this kind after -210.
         */
        int ERR_FATAL_ERR = -201;
        int ERR_CREATESTREAM_ERROR = -202;
        int ERR_FETCH_STREAM_ERROR = -203;
        int ERR_NOSTREAM_ERROR = -204;
        int ERR_LOGIC_SERVER_NETWORK_ERROR = -205;
        int ERR_DNS_RESOLVE_ERROR = -206;
        int ERR_NOT_LONGIN_ERROR = -207;
        int ERR_UNKNOWN_ERROR = -208;
        int ERR_PUBLISH_BAD_NAME_ERROR = -209;
        int ERR_HTTP_DNS_RESOLVE_ERROR = -210;

        /**
         * -700 to -705 form one group, with -700 listed last; -704 has no constant.
         */
        int ERR_ROOMID_NULL = -701;
        int ERR_UID_NULL = -702;
        int ERR_SESSIONID_NULL = -703;
        int ERR_REPEAT_LOADENGINE = -705;
        int ERR_INTERACT_ENGINE_NULL = -700;

        /**
         * -601 to -605 form one group; the ERROR_ prefix here differs from the ERR_ prefix used
         * elsewhere.
         */
        int ERROR_ZEGOAVKIT_IS_NULL = -601;
        int ERROR_UID_IS_NULL = -602;
        int ERROR_STREADID_IS_NULL = -603;
        int ERROR_REPEAT_SETUPREMOTEVIDEO = -604;
        int ERROR_REPEAT_REMOVEREMOTEVIDEO = -605;

        int ERR_LOCAL_RTC_ENGINE_IS_NULL = -801;
        int ERR_LOCAL_VIEW_IS_NULL = -802;

        /**
         * -150 to -157 are reserved for stream mixing.
         */
        int ERR_MIXSTREAM_INPUT_NOT_EXIST = -150;
        int ERR_MIXSTREAM_FAILED = -151;
        int ERR_MIXSTREAM_STOP_FAILED = -152;
        int ERR_MIXSTREAM_INPUT_PARAMETER_ERR = -153;
        int ERR_MIXSTREAM_OUTPUT_PARAMETER_ERR = -154;
        int ERR_MIXSTREAM_INPUT_RATIO_ERR = -155;
        int ERR_MIXSTREAM_OUTPUT_RATIO_ERR = -156;
        int ERR_MIXSTREAM_NO_OPEN = -157;


    }

    /**
     * Server codes are grouped by hundreds: 40xx for parameters, 41xx for server and request
     * authorization, 42xx for sname, and 43xx for rooms and RTC settings.
     */
    public interface SDKServerErrorCode {

        /**
         * can't parse params right
         */
        int PARAM_IS_NEEDED = 4001;

        /**
         * something go wrong inner server
         */
        int INTERNAL_ERROR = 4101;

        /**
         * request url is expired
         */
        int REQUEST_URL_IS_EXPIRED = 4102;

        /**
         * token auth miss match with params
         */
        int UNAUTHORIZED_TOKEN_MISS_MATCH = 4103;

        /**
         * sname not found
         */
        int SNAME_NOT_FOUND = 4201;

        /**
         * sname not supported
         */
        int SNAME_NOT_SUPPORTED = 4202;

        /**
         * create room failed
         */
        int CREATE_ROOM_FAILED = 4301;

        /**
         * join room failed, please check room is exist or params
         */
        int JOIN_ROOM_FAILED = 4302;

        /**
         * quit room failed
         */
        int QUIT_ROOM_FAILED = 4303;

        /**
         * get room info failed
         */
        int GET_ROOM_INFO_FAILED = 4304;

        /**
         * update member attribute failed
         */
        int UPDATE_MEMBER_ATTRIBUTE_FAILED = 4305;

        /**
         * update room attribute failed
         */
        int UPDATE_ROOM_ATTRIBUTE_FAILED = 4306;

        /**
         * update heartbeat failed
         */
        int UPDATE_HEARTBEAT_FAILED = 4307;

        /**
         * room already exists
         */
        int ROOM_ALREADY_EXISTS = 4308;

        /**
         * Continues the 43xx room series after ROOM_ALREADY_EXISTS (4308).
         */
        int INVALID_SNAME = 4309;

        int GENERATE_PUB_CTX_FAILED = 4310;

        int NO_AVAILABLE_RTC_SETTING = 4311;
    }

    /**
     * No numbers are attached, so only name() and ordinal() identify a constant; reordering
     * changes ordinal().
     */
    public enum StreamLifeCycle {

        /**
         * This life cycle is associated with a user who joins the room.
         * In other words, if this user leaves the room, this stream is also destroyed.
         */
        BIND_USER,
        /**
         * This life cycle is associated with a room. In other words,
         * if a user leaves the room, the stream also continues to exist in the room.
         */
        BIND_ROOM
    }

    /**
     * The number is held in value and is separate from ordinal(); reordering these constants
     * changes ordinal() but not getValue().
     */
    public enum ORIENTATION_MODE {
        /**
         * Adaptive orientation mode. The orientation of the video always follows the orientation of the captured original video.
         * If the captured video is in landscape mode, the output video will switch to landscape mode automatically; if the captured video is in portrait mode,
         * the output video will switch to portrait mode automatically.
         */
        ORIENTATION_MODE_ADAPTIVE(0),
        /**
         * Landscape orientation mode. The SDK always outputs video in landscape (width &gt; height) mode. If the captured video is in portrait mode, the video encoder
         * crops it to fit the output. Applies to situations where all screens are in landscape mode.
         */
        ORIENTATION_MODE_FIXED_LANDSCAPE(0x00000001),
        /**
         * Portrait orientation mode. The SDK always outputs video in portrait (portrait width &lt; height) mode.
         * If the captured video is in landscape mode, the video encoder crops it to fit the output.
         * Applies to situations where all screens are in portrait mode.
         */
        ORIENTATION_MODE_FIXED_PORTRAIT(0x00000002);

        public int value;

        ORIENTATION_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Video render modes
     */
    public interface RenderMode {

        /**
         * Uniform scaling, but the video has cropped edges. After scaling, the video will exactly fill the display window, and cropping will occur if the aspect ratio of the video differs from that of the display window.
         */
        int RENDER_MODE_HIDDEN = 1;

        /**
         * Uniform scaling with the black bars. After scaling, the video will be displayed only partially within the display window if the aspect ratio of the video differs from that of the display window. There will be black bars in the area of the display window not filled with video.
         */
        int RENDER_MODE_FIT = 2;

        /**
         * [Default] Uniform scaling, with no cropped edge or black bars. When the video resolution is higher than or equal to that of the display window,
         * the video is scaled to achieve the uniform scaling. But if the resolution of the video is smaller than the display window`s, the video will be cropped. When the aspect ratio of the video differs from that of the display window, the video will be cropped.
         */
        int RENDER_MODE_ADAPTIVE = 3;

    }

    /**
     * Audio profiles
     */
    public interface AudioProfile {
        /**
         * Default audio profile.
         */
        int AUDIO_PROFILE_DEFAULT = 0;

        /**
         * Standard speech quality.
         */
        int AUDIO_PROFILE_SPEECH_STANDARD   = 1;

        /**
         * Standard music quality, mono.
         */
        int AUDIO_PROFILE_MUSIC_STANDARD = 2;

        /**
         * Standard music quality, stereo.
         */
        int AUDIO_PROFILE_MUSIC_STANDARD_STEREO = 3;

        /**
         * High music quality, mono.
         */
        int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;

        /**
         * High music quality, stereo.
         */
        int AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5;
    }

    /**
     * Audio route types
     */
    public interface AudioRouteType {
        /**
         * Invalid
         */
        int AUDIO_ROUTE_DEFAULT = -1;
        /**
         * Headset
         */
        int AUDIO_ROUTE_HEADSET = 0;
        /**
         * Earpiece
         */
        int AUDIO_ROUTE_EARPIECE = 1;
        /**
         * Headset with no microphone
         */
        int AUDIO_ROUTE_HEADSETNOMIC = 2;

        /**
         * Speakerphone
         */
        int AUDIO_ROUTE_SPEAKERPHONE = 3;
        /**
         * Loudspeaker
         */
        int AUDIO_ROUTE_LOUDSPEAKER = 4;
        /**
         * Bluetooth headset
         */
        int AUDIO_ROUTE_HEADSETBLUETOOTH = 5;
    }

    /**
     * Mix stream latency modes
     */
    public interface LATENCY_MODE {
        /**
         * mix stream normal latency mode.
         */
        int NORMAL = 0;

        /**
         * mix stream low latency mode.
         */
        int LOW = 1;
        /**
         * Normal and low variants are interleaved: normal is 0, 2 and 5 and low is 1, 3 and 4, so
         * neither numeric order nor odd and even tells which kind a value is.
         */
        int NORMAL2 = 2;

        /**
         * mix stream  low latency mode. please test  before use
         */
        int LOW2 = 3;
        int LOW3 = 4;
        int NORMAL3 = 5;
    }

    /**
     * Reasons for a user going offline
     */
    public interface UserOfflineReason {
        /**
         * The user has left the current channel.
         */
        int USER_OFFLINE_QUIT = 0;
        /**
         * The user dropped offline.
         */
        int USER_OFFLINE_DROPPED = 1;
    }


    /**
     * RTC network quality
     */
    public interface RtcNetwork {
        /**
         * RTC network quality unknown
         */
        int Rtc_Quality_Unknown = 0;
        /**
         * RTC network quality excellent
         */
        int Rtc_Quality_Excellent = 1;

        /**
         * RTC network quality good
         */
        int Rtc_Quality_Good = 2;

        /**
         * RTC network quality poor
         */
        int Rtc_Quality_Poor = 3;

        /**
         * RTC network quality bad
         */
        int Rtc_Quality_Bad = 4;

        /**
         * RTC network quality extra bad
         */
        int Rtc_Quality_VBad = 5;

        /**
         * RTC network quality down
         */
        int Rtc_Quality_Down = 6;
    }

    /**
     * Stream encode types
     */
    public interface StreamEncodeType {
        /**
         * Codec names are lowercase strings and are compared exactly.
         */
        String STREAM_ENCODE_TYPE_H264 = "h264";
        String STREAM_ENCODE_TYPE_H265 = "h265";
    }

    /**
     * Stream types
     */
    public interface StreamType {
        /**
         *audio
         */
        String STREAM_TYPE_AUDIO = "audio";
        /**
         *video
         */
        String STREAM_TYPE_VIDEO = "video";
        /**
         *all
         */
        String STREAM_TYPE_ALL = "all";
    }


    /**
     * Stream file types
     */
    public interface StreamFileType {
        /**
         *flv
         */
        String STREAM_FILE_TYPE_FLV = "flv";
        /**
         *m3u8
         */
        String STREAM_FILE_TYPE_M3U8 = "m3u8";
        /**
         *rtmp
         */
        String STREAM_FILE_TYPE_RTMP = "rtmp";
    }

    /**
     * Audio scenarios
     */
    public interface AudioScenario {
        /**
         * default
         */
        int AUDIO_SCENARIO_DEFAULT = 0;

        /**
         * chatRoom Entertainment: Entertainment scenes supporting voice, with scenes such as karaoke room, data cabin, voice on demand, online entertainment, gaming scenes, and so on.
         */
        int AUDIO_SCENARIO_CHATROOM_ENTERTAINMENT = 1;

        /**
         * Education: Suitable for scenes that require a high degree of interaction, such as small class.
         */
        int AUDIO_SCENARIO_EDUCATION = 2;

        /**
         * Game streaming: High-fidelity mode suitable for gaming anchor sending games sounds.
         */
        int AUDIO_SCENARIO_GAME_STREAMING = 3;

        /**
         * Showroom: Suitable for show scenes where anchor external sound card is used.
         */
        int AUDIO_SCENARIO_SHOWROOM = 4;

        /**
         * chatRoom Gaming: Chatroom suitable for gaming scenes.
         */
        int AUDIO_SCENARIO_CHATROOM_GAMING = 5;
    }

    public interface EngineOption {

        /**
         * key of engine options
         */
        String AUDIO_BITRATE = "audio_encoder_bitrate";
        String AUDIO_ENCODER_SAMPLERATE = "audio_encoder_samplerate";
        String ENABLE_TEST_ENVIRONMENT = "enable_test_environment";
        String OPEN_HARDWARE_DECODE = "open_hardware_decode";
        String PULL_ADDR = "pull_addr";
        String PUSH_ADDR = "push_addr";
        /**
         * The key string is "app_name", not the constant name; lookups match the string.
         */
        String SERVICE_NAME = "app_name";
        String LATENCY_MODE = "latency_mode";
        String MANAGE_ROOM = "manage_room";
        String SERVER_DOMAIN = "server_domain";
        String HEARTBEAT_SERVER_DOMAIN = "heartbeat_server_domain";
        String USE_ASR_CONFIG = "use_asr_config";
        String USE_VEND0R = "use_vendor";
        String USE_INTERNATION = "use_internation";
        String ENABLE_CAMERA_PUSH_FLIPX = "enable_camera_push_flipx";
        String ENABLE_CAMERA_PREVIEW_FLIPX = "enable_camera_preview_flipx";
        String ENABLE_CAMERA_WATERMARK = "enable_camera_watermark";
        /**
         * The key string is "use_webrtcsfu_appname".
         */
        String USE_WEBRTC_SFU = "use_webrtcsfu_appname";
    }

    /**
     * message key
     */
    public interface MessageKey {
        String MESSAGE_TYPE_KEY = "message_type_key";
        /**
         * The key string has a capital K ("session_id_Key"), unlike the other keys; a lowercase
         * spelling will not match.
         */
        String SESSION_ID_KEY = "session_id_Key";
        String DEVICE_TYPE_KEY = "device_type_key";
        String DEVICE_CALLER_KEY = "device_caller_key";
        String DEVICE_WIDTH_KEY = "device_width_key";
        /**
         * The key string is "device_height_key".
         */
        String DEVICE_HEIGTH_KEY = "device_height_key";
        String DEVICE_MONITOR_KEY = "device_monitor_key";
    }


    /**
     * message type
     */
    public interface MessageType {
        /**
         * Message types start at 100 and are separate from the string keys in MessageKey.
         */
        int SESSION_ID = 100;
        int DEVICE_TYPE = 101;
    }

    /**
     * video frame format
     */
    public interface VideoFormat {
        /**
         * I420 YUV 420 format, no alpha channel
         */
        int I420 = 0x1;
        /**
         * ARGB RGB 8:8:8 format, 8 bits per color component
         */
        int ARGB = 0x2;
        /**
         * NV21 YUV 420 semi-planar format
         */
        int NV21 = 0x3;
        /**
         * RGBA RGB 8:8:8 format plus alpha channel
         */
        int RGBA = 0x4;
    }

    /**
     * video profile
     */
    public interface VideoProfile {

        /**
         * Values follow tens digit times ten plus suffix minus one, where the tens digit is 2, 3,
         * 4 and 5 for 240P, 360P, 480P and 720P and a bare name counts as suffix 1; for example
         * VIDEO_PROFILE_480P_6 = 40 + 6 − 1 = 45 and VIDEO_PROFILE_360P = 30 + 1 − 1 = 30.
         */
        int VIDEO_PROFILE_240P_3 = 22;

        int VIDEO_PROFILE_240P_4 = 23;

        int VIDEO_PROFILE_360P = 30;

        int VIDEO_PROFILE_360P_3 = 32;

        int VIDEO_PROFILE_360P_4 = 33;

        int VIDEO_PROFILE_360P_6 = 35;

        int VIDEO_PROFILE_360P_9 = 38;

        int VIDEO_PROFILE_480P_3 = 42;

        int VIDEO_PROFILE_480P_6 = 45;

        int VIDEO_PROFILE_480P_8 = 47;

        int VIDEO_PROFILE_480P_9 = 48;

        int VIDEO_PROFILE_720P = 50;

        int VIDEO_PROFILE_720P_3 = 52;

    }
}
