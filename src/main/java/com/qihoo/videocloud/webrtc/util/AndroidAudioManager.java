/*
 * Chooses and switches the phone's call audio route between the earpiece receiver, the
 * loudspeaker, a wired headset and connected Bluetooth headsets, and reports each switch through
 * ICallback. start() sets the audio mode, registers a wired-plug receiver and asks the Bluetooth
 * adapter for the HEADSET profile proxy, whose callback then registers a receiver for headset
 * connection and SCO audio events. Connect, disconnect and plug events update the shared device
 * lists and flags and then call setAudio, which tears down the old route before setting up the new
 * one. Linking a Bluetooth device starts a countdown that retries SCO at a fixed interval until an
 * audio-connected broadcast cancels it or it runs out. stop() reverses start and posts a delayed
 * switch back to the receiver.
 */
package com.qihoo.videocloud.webrtc.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// 音频输出需要注意(蓝牙设备、听筒与外放是互斥的), 插拔耳机 -> 外放与听机是互斥的
public class AndroidAudioManager {
    public static final String TAG = AndroidAudioManager.class.getSimpleName();

    /**
     * Route codes held in mAudioType, passed to setAudio and reported by onAudioRouteChange;
     * getDefaultAudio ranks them Bluetooth, then wired headset, then speaker, then receiver.
     */
    public static final int AUDIO_ROUTE_RECEIVER = 0;
    public static final int AUDIO_ROUTE_SPEAKER = 1;
    public static final int AUDIO_ROUTE_HEADSET = 2;
    public static final int AUDIO_ROUTE_BLUETOOTH = 3;
    /**
     * One selectable route as returned by getOptionalAudioTypes; only Bluetooth entries carry a
     * name and address, the others pass null for both.
     */
    public static class AudioInfo {
        public int audioType;
        public String audioName;
        public String audioAddress;

        public AudioInfo(int audioType, String audioName, String audioAddress) {
            this.audioType = audioType;
            this.audioName = audioName;
            this.audioAddress = audioAddress;
        }

        /**
         * 音频设备类型
         * @return int 如果是有效的音频设备，返回有效的值
         */
        public int getAudioType() {
            return audioType;
        }

        /**
         * 音频设备的名称
         * @return String 如果是蓝牙设备，将返回蓝牙名称, 其它类型设备请忽略该值
         */
        public String getAudioName() {
            return audioName;
        }

        /**
         * 音频设备的地址
         * @return String 如果是蓝牙设备，将返回蓝牙mac地址，其它类型设备请忽略该值
         */
        public String getAudioAddress() {
            return audioAddress;
        }

        @Override
        public String toString() {
            return "AudioInfo{" +
                    "audioType=" + audioType +
                    ", audioName='" + audioName + '\'' +
                    ", audioAddress='" + audioAddress + '\'' +
                    '}';
        }
    }

    public interface ICallback {
        /**
         * 当前音频设备发生变化时发送回调，回调值为音频设备类型 (AUDIO_ROUTE_*)
         */
        void onAudioRouteChange(int audioType);
    }

    /**
     * Set once by getInstance; the constructor is also public, so other instances can still be
     * created directly.
     */
    public static AndroidAudioManager mInstance;
    public ICallback mCallback;
    public Context mContext;
    public AudioManager mAudioManager;
    /**
     * Read when a wired or Bluetooth headset goes away, to decide whether the loudspeaker is
     * turned back on before picking the fallback route.
     */
    public boolean defaultSpeakerOn = true;   // 用于记录用户设置的
    /**
     * Seeded from isWiredHeadsetOn when the plug receiver starts, then updated only through
     * headsetPluginChanged, and reset to false on stop.
     */
    public boolean isHeadsetPlugin;  // 有线耳机是否插入到手机
    public Handler mHandler;
    public Runnable mTurnOffSpeakerRunnable;
    /**
     * Index i of this list and of mBluetoothAddressList describe the same device: both are
     * appended together in onHeadsetConnected and removed together in onHeadsetDisconnected, and
     * index 0 is the earliest still-connected device used as the fallback.
     */
    public List<String> mBluetoothNameList = new ArrayList<>();     // 当前按次序连接的蓝牙设备
    public List<String> mBluetoothAddressList = new ArrayList<>();   // 当前按次序连接的蓝牙设备
    /**
     * The route currently in effect, one of the AUDIO_ROUTE_* codes; it starts at 0, the receiver,
     * until start or setAudio changes it.
     */
    public int mAudioType;

    //----------------------------------蓝牙操作-----------------------------------
    public boolean mIsOnHeadsetSco;   // SCO是否被开启，
    public BluetoothHeadset mBluetoothHeadset = null;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * The Bluetooth device picked by link; its address is what getCurrentDeviceAddress reports,
     * and it is cleared by unlink.
     */
    public BluetoothDevice mConnectedHeadset = null;
    public BroadcastReceiver mHeadSetPluginReceiver;

    /**
     * Built in startBluetoothHeadset, so link must not run before start; mIsCountDownOn marks that
     * it is running so a second link cannot restart it.
     */
    public CountDownTimer mCountDown;
    public boolean mIsCountDownOn;
    public BroadcastReceiver mHeadsetBroadcastReceiver = null;
    public BluetoothProfile.ServiceListener mHeadsetProfileListener;
    /**
     * Devices seen through the profile proxy or connection broadcasts; the contains checks keep a
     * device from being added, and announced through onHeadsetConnected, twice.
     */
    public List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();

    public boolean mIsStart = false;
    /**
     * Mode that guaranteeCommunicationMode applies, replaced by the argument to start.
     */
    public int mAndroidAudioMode = AudioManager.MODE_IN_COMMUNICATION;

    /**
     * Polls the profile proxy for connected devices not yet seen, announces each new one, and
     * reposts itself every 5 s; once mBluetoothHeadset is null it returns without reposting, which
     * ends the polling.
     */
    public Runnable mCheckBluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothHeadset == null) {
                return;
            }
            RtcLogger.i(TAG, "mCheckBluetoothRunnable");
            for(BluetoothDevice device: mBluetoothHeadset.getConnectedDevices()) {
                if(!mBluetoothDevices.contains(device)) {
                    mBluetoothDevices.add(device);
                    onHeadsetConnected(device.getAddress(), device.getName());
                }
            }
            mHandler.postDelayed(mCheckBluetoothRunnable, 5 * 1000);
        }
    };

    /**
     * Synchronized so two first calls cannot build two instances; after the first call the context
     * and callback arguments are ignored and the existing instance is returned.
     */
    public static synchronized AndroidAudioManager getInstance(Context context, ICallback callback) {
        if (mInstance == null) {
            mInstance = new AndroidAudioManager(context, callback);
        }
        return mInstance;
    }

    public AndroidAudioManager(Context context, ICallback callback) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A Handler built with no Looper binds to the calling thread's looper, so the delayed
        // runnables posted here run on that thread.
        mHandler = new Handler();
        mCallback = callback;
    }

    /**
     * 设置、取消音频
     * @param audioType 设置音频
     * @param audioAddress 音频地址(蓝牙设备需要他)
     * @param audioName
     */
    public void setAudio(int audioType, String audioAddress, String audioName) {
        RtcLogger.i(TAG, "old audio: " + mAudioType +
                ", new audio: " + audioType + ", name: " + audioName + ", new address: " + audioAddress
                + ", old address: " + getCurrentDeviceAddress());

        // Decides whether anything changes: a same-type call only counts when it names a different
        // Bluetooth address, and a change to Bluetooth needs an address. For example, with
        // mAudioType SPEAKER, setAudio(AUDIO_ROUTE_BLUETOOTH) with a null address returns here
        // with no switch and no callback.
        boolean shouldChange = false;
        if (mAudioType == audioType) {
            if (audioType == AUDIO_ROUTE_BLUETOOTH
                    && !TextUtils.isEmpty(audioAddress)
                    && !TextUtils.equals(audioAddress, getCurrentDeviceAddress())) {
                shouldChange = true;
            }
        } else {
            // 指定非蓝牙设备的时候需要为true
            if (audioType != AUDIO_ROUTE_BLUETOOTH || !TextUtils.isEmpty(audioAddress)) {
                shouldChange = true;
            }
        }
        if (!shouldChange) {
            return;
        }

        // mAudioType is updated before the teardown, so the old route's cleanup and the new
        // route's setup both see the new type.
        int oldType = mAudioType;
        mAudioType = audioType;

        switch (oldType) {
            case AUDIO_ROUTE_RECEIVER:
            case AUDIO_ROUTE_HEADSET:   // 耳机无需处理
                break;
            case AUDIO_ROUTE_SPEAKER:
                onSetSpeaker(false);
                break;
            case AUDIO_ROUTE_BLUETOOTH:
                // Only unlinks while some Bluetooth address is still listed; after the last device
                // disconnects there is nothing left to release here.
                if (bluetoothDeviceAvailable()) {
                    unlink();
                }
                break;
            default:
                RtcLogger.i(TAG, "setAudio, unknown audio type, oldType = " + oldType);
                break;
        }

        switch (mAudioType) {
            case AUDIO_ROUTE_RECEIVER:
                // 听筒或者耳机都不需要处理
                break;
            case AUDIO_ROUTE_HEADSET:
                break;
            case AUDIO_ROUTE_SPEAKER:
                onSetSpeaker(true);
                break;
            case AUDIO_ROUTE_BLUETOOTH:
                // The loudspeaker is switched off before linking so it does not stay on alongside
                // Bluetooth; with no Bluetooth device listed the type still becomes BLUETOOTH, but
                // nothing is linked.
                if (bluetoothDeviceAvailable()) {
                    onSetSpeaker(false);
                    link(audioAddress);
                }
                break;
            default:
                RtcLogger.i(TAG, "setAudio, unknown audio type, audioType = " + mAudioType);
                break;
        }
        // Fires once for every switch that passes the check above, including a switch to Bluetooth
        // that had no device to link.
        mCallback.onAudioRouteChange(mAudioType);
    }

    public void setAudio(int audioType) {
        setAudio(audioType, null, null);
    }

    /**
     * 得到当前使用的设备
     */
    public int getAudioType() {
        return mAudioType;
    }

    /**
     * 设置声音的大小， 参数范围:  0-100
     * @param volume  0的时候为静音, 100的时候为系统最大的值
     * @return int 始终返回 0
     */
    public int adjustPlaybackSignalVolume(int volume) {
        // Values above 100 are clamped; values below 0 are not, and go through the same scaling.
        if (volume > 100) {
            volume = 100;
        }

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Integer scaling to the stream's own range, rounded down: with a maximum of 15 and volume
        // 50, 15 * 50 / 100 gives 7.
        int currentVolume = maxVolume * volume / 100;
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        return 0;
    }

    /**
     * 得到当前可用设备的列表
     * @return List {@link AudioInfo}
     */
    public List<AudioInfo> getOptionalAudioTypes() {
        // The speaker is always listed first, then the headset or the receiver (never both, since
        // they share the earpiece output), then one entry per Bluetooth device in connection
        // order. For example, a plugged headset and two Bluetooth devices give SPEAKER, HEADSET,
        // then the two Bluetooth entries.
        List<AudioInfo> list = new ArrayList<>();
        list.add(new AudioInfo(AUDIO_ROUTE_SPEAKER, null, null));

        if (isHeadsetPlugin()) {
            list.add(new AudioInfo(AUDIO_ROUTE_HEADSET, null, null));
        } else {
            list.add(new AudioInfo(AUDIO_ROUTE_RECEIVER, null, null));
        }

        if (bluetoothDeviceAvailable()) {
            for (int i = 0; i < mBluetoothAddressList.size(); ++i) {
                list.add(new AudioInfo(AUDIO_ROUTE_BLUETOOTH, mBluetoothNameList.get(i),
                        mBluetoothAddressList.get(i)));
            }
        }
        return list;
    }

    /**
     * 判断当前指定类型的设备是否可用
     *
     * @param audioType    指定的声音类型，参考 {@link AudioInfo}
     * @param audioAddress 在设置蓝牙设备的时候，需要传递他的值
     * @return true 可用, false 不可用
     */
    public boolean isAudioTypeAvailable(int audioType, String audioAddress) {
        boolean result = false;
        // Bluetooth needs an exact match against the listed addresses and is false for an empty
        // address; the receiver and speaker are reported available even when a wired headset is
        // plugged in.
        switch (audioType) {
            case AUDIO_ROUTE_BLUETOOTH:
                if (!TextUtils.isEmpty(audioAddress)) {
                    for (String item : mBluetoothAddressList) {
                        if (TextUtils.equals(audioAddress, item)) {
                            return true;
                        }
                    }
                }
                break;
            case AUDIO_ROUTE_HEADSET:
                result = isHeadsetPlugin();
                break;
            case AUDIO_ROUTE_RECEIVER:
            case AUDIO_ROUTE_SPEAKER:
                result = true;
            default:
                break;
        }
        return result;
    }

    /**
     * Does nothing on a second call until stop runs. Any pending delayed switch to the receiver is
     * cancelled before the default route is computed, and the microphone is unmuted.
     */
    public boolean start(boolean speakerOnByDefault, int androidAudioMode) {
        if (!mIsStart) {
            RtcLogger.i(TAG, "start");
            mIsStart = true;
            mAndroidAudioMode = androidAudioMode;
            // Asks for the profile proxy, which connects asynchronously, so the Bluetooth lists
            // are usually still empty when getDefaultAudio runs below.
            startBluetoothHeadset();
            startHeadsetPluginReceiver();
            stopSpeakerOffTaskIfNeed();
            guaranteeCommunicationMode();
            mAudioType = getDefaultAudio(true);
            mAudioManager.setMicrophoneMute(false);

            // With Bluetooth or a wired headset present, or when the caller does not want the
            // speaker, the chosen route is only reported; otherwise setAudio switches to the
            // speaker and reports it.
            if (mAudioType == AUDIO_ROUTE_BLUETOOTH || mAudioType == AUDIO_ROUTE_HEADSET
                    || !speakerOnByDefault) {
                mCallback.onAudioRouteChange(mAudioType);
            } else {
                setAudio(AUDIO_ROUTE_SPEAKER);
            }
        }
        return true;
    }

    /**
     * The delayed switch to the receiver is posted first, then the mode and focus are released,
     * Bluetooth is torn down, the plug receiver is removed and the Bluetooth name and address
     * lists are emptied; start cancels that pending switch if it runs within 5 s.
     */
    public boolean stop() {
        if (mIsStart) {
            RtcLogger.i(TAG, "stop");
            mIsStart = false;
            startSpeakerOffTask();
            releaseTalkingMode();
            stopBluetoothHeadset();
            stopHeadsetPluginReceiver();
            mBluetoothAddressList.clear();
            mBluetoothNameList.clear();
        }
        return true;
    }

    /**
     * Only calls setMode when the current mode differs, and swallows any exception from either
     * call.
     */
    public void guaranteeCommunicationMode() {
        try {
            if (mAndroidAudioMode != mAudioManager.getMode()) {
                mAudioManager.setMode(mAndroidAudioMode);
            }
        } catch (Exception e) {
        }
    }

    public void guaranteeNormalMode() {
        try {
            if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            RtcLogger.i(TAG, ", " + e.getMessage());
        }
    }

    /**
     * Reapplies the call mode, requests focus and, when the route is Bluetooth without SCO audio,
     * relinks the device.
     */
    public void guaranteeTalkingMode() {
        guaranteeCommunicationMode();
        requestAudioFocus();
        startScoIfNeed();
    }


    /**
     * 判断当前音频传输设备是否为扬声器
     *
     * @return true 已经开启, false 没有开启或获取错误
     */
    public boolean isSpeakerphoneOn() {
        // Any exception from the system service is logged and reported as off.
        try {
            return mAudioManager.isSpeakerphoneOn();
        } catch (Exception e) {
            RtcLogger.i(TAG, "isSpeakerphoneOn fail, " + e.getMessage());
            return false;
        }
    }

    /**
     * Records the preference first so later disconnects honour it. Turning it on still prefers
     * Bluetooth, using the earliest connected device, then a wired headset, before the speaker;
     * turning it off only acts while the speaker is the route, and then falls back to Bluetooth,
     * headset or receiver.
     */
    public void setSpeakerphoneOn(boolean on) {
        defaultSpeakerOn = on;
        if (on) {
            int audioType = getDefaultAudio(false);
            switch (audioType) {
                case AUDIO_ROUTE_BLUETOOTH:
                    setAudio(audioType, mBluetoothAddressList.get(0), mBluetoothNameList.get(0));
                    break;
                case AUDIO_ROUTE_HEADSET:
                    setAudio(AUDIO_ROUTE_HEADSET, null, null);
                    break;
                case AUDIO_ROUTE_SPEAKER:
                default:
                    setAudio(AUDIO_ROUTE_SPEAKER);
                    break;
            }
        } else if (mAudioType == AUDIO_ROUTE_SPEAKER) {
            int audioType = getDefaultAudio(false);
            setAudio(audioType, audioType == AUDIO_ROUTE_BLUETOOTH ?
                            mBluetoothAddressList.get(0) : null,
                    audioType == AUDIO_ROUTE_BLUETOOTH ? mBluetoothNameList.get(0) : null);
        }
    }

    /**
     * 设置通话音量， 参数范围:  0-100
     * @return int 始终返回 0
     */
    public int setSpeakerphoneVolume(int volume) {
        if (volume > 100) {
            volume = 100;
        }
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int currentVolume = maxVolume * volume / 100;
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        return 0;
    }

    /**
     * Returns null unless the route is Bluetooth; if the linked address is not in the list,
     * indexOf gives -1 and the first name is used.
     */
    public String getAudioDeviceName() {
        // 当前只有蓝牙设备才有这个名称
        String name = null;
        if (mAudioType != AUDIO_ROUTE_BLUETOOTH) {
        } else if (!mBluetoothNameList.isEmpty()) {
            int index = mBluetoothAddressList.indexOf(getCurrentDeviceAddress());
            name = mBluetoothNameList.get(index == -1 ? 0 : index);
        }
        return name;
    }

    /**
     * True when any Bluetooth headset is known, whether or not it is the current route.
     */
    public boolean isHeadsetConnected() {
        return mBluetoothDevices.isEmpty() == false;
    }

    public boolean isHeadsetPlugin() {
        return isHeadsetPlugin;
    }

    public boolean isReceiverOn() {
        return mAudioType == AUDIO_ROUTE_RECEIVER;
    }

    //------------------------------------私有方法----------------------------------
    private void releaseTalkingMode() {
        guaranteeNormalMode();
        abandonAudioFocus();
    }

    /**
     * Runs once until stopHeadsetPluginReceiver clears the receiver. A headset already plugged in
     * is taken as the route unless Bluetooth outranks it, before listening for plug events.
     */
    private void startHeadsetPluginReceiver() {
        if (mHeadSetPluginReceiver == null) {
            isHeadsetPlugin = mAudioManager.isWiredHeadsetOn();

            if (isHeadsetPlugin && getDefaultAudio(true) != AUDIO_ROUTE_BLUETOOTH) {
                setAudio(AUDIO_ROUTE_HEADSET);
            }

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            mHeadSetPluginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ACTION_HEADSET_PLUG carries state 1 when a headset is plugged in and 0 when
                    // it is removed.
                    int state = intent.getIntExtra("state", 0);
                    headsetPluginChanged(state == 1);
                }
            };
            mContext.registerReceiver(mHeadSetPluginReceiver, intentFilter);
        }
    }

    private void stopHeadsetPluginReceiver() {
        if (mHeadSetPluginReceiver != null) {
            mContext.unregisterReceiver(mHeadSetPluginReceiver);
            mHeadSetPluginReceiver = null;
            isHeadsetPlugin = false;
        }
    }

    private void headsetPluginChanged(boolean pluging) {
        RtcLogger.i(TAG, "headsetPluginChanged, isHeadsetPlugin = " + isHeadsetPlugin
                + ", plugin = " + pluging);

        // Repeated broadcasts with the same state are ignored.
        if (isHeadsetPlugin == pluging) {
            return;
        }

        // While Bluetooth is connected the plug event is dropped before isHeadsetPlugin is
        // updated, so the flag keeps its previous value.
        if (bluetoothDeviceAvailable()) {
            // 蓝牙设备已经连接，应该忽略
            return;
        }
        isHeadsetPlugin = pluging;

        if (isHeadsetPlugin) {
            setAudio(AUDIO_ROUTE_HEADSET);
        } else if (mAudioType == AUDIO_ROUTE_HEADSET) {
            onSetSpeaker(defaultSpeakerOn);
            int type = getDefaultAudio(true);
            setAudio(type,
                    type == AUDIO_ROUTE_BLUETOOTH ?
                            mBluetoothAddressList.get(0) : null,
                    type == AUDIO_ROUTE_BLUETOOTH ? mBluetoothNameList.get(0) : null);
        }
    }

    private void startSpeakerOffTask() {
        // Does nothing while a switch is already pending; the runnable clears its own field after
        // it runs so a later stop can post again.
        if (mTurnOffSpeakerRunnable == null) {
            mTurnOffSpeakerRunnable = new Runnable() {
                @Override
                public void run() {
                    setAudio(AUDIO_ROUTE_RECEIVER);
                    mTurnOffSpeakerRunnable = null;
                }
            };
            // 延时切回听筒
            mHandler.postDelayed(mTurnOffSpeakerRunnable, 5 * 1000);
        }
    }

    private void stopSpeakerOffTaskIfNeed() {
        if (mTurnOffSpeakerRunnable != null) {
            mHandler.removeCallbacks(mTurnOffSpeakerRunnable);
            mTurnOffSpeakerRunnable = null;
        }
    }

    private void startScoIfNeed() {
        // Relinks only when the route is Bluetooth, a device is listed and SCO audio is not up;
        // with no linked device it falls back to the earliest listed address, and unlink first so
        // link does not return early on a matching address.
        if (mAudioType == AUDIO_ROUTE_BLUETOOTH && bluetoothDeviceAvailable()
                && !isOnHeadsetSco()) {
            String addressToLink = getCurrentDeviceAddress();
            if (TextUtils.isEmpty(addressToLink)) {
                addressToLink = mBluetoothAddressList.get(0);
            }
            unlink();
            link(addressToLink);
        }
    }

    private void onSetSpeaker(boolean enable) {
        RtcLogger.i(TAG, "onSetSpeaker: " + enable);

        // Only calls setSpeakerphoneOn when the current state differs.
        boolean speakerOn = mAudioManager.isSpeakerphoneOn();
        if (speakerOn != enable) {
            mAudioManager.setSpeakerphoneOn(enable);
        }
    }

    /**
     * checkSpeaker false skips the speaker case, so without Bluetooth or a wired headset the
     * answer is the receiver even when the speakerphone is on.
     */
    private int getDefaultAudio(boolean checkSpeaker) {
        // 蓝牙的优先级大于有限耳机
        if (bluetoothDeviceAvailable()) {
            return AUDIO_ROUTE_BLUETOOTH;
        } else if (isHeadsetPlugin()) {
            return AUDIO_ROUTE_HEADSET;
        } else if (checkSpeaker && isSpeakerphoneOn()) {
            return AUDIO_ROUTE_SPEAKER;
        }
        return AUDIO_ROUTE_RECEIVER;
    }

    // 以通话音频流请求音频焦点
    private void requestAudioFocus() {
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
    }


    private void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * Regaining focus in any of the gain states reapplies the call mode; loss events are ignored.
     */
    public AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // 获得焦点时恢复通话模式
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            guaranteeCommunicationMode();
                            break;
                    }
                }
            };

    /**
     * Availability is judged by the address list, which only onHeadsetConnected fills, not by
     * mBluetoothDevices or by SCO state.
     */
    private boolean bluetoothDeviceAvailable() {
        return !mBluetoothAddressList.isEmpty();
    }
    //----------------------------------蓝牙的处理-----------------------------------

    // 当前不做任何处理
    private void enableBluetoothCheck(boolean enable) {
    }

    private boolean isOnHeadsetSco() {
        return mIsOnHeadsetSco;
    }

    /**
     * Returns true at once if the address is already linked, and otherwise unlinks the other
     * device. It links only a device found in mBluetoothDevices and only while no countdown runs;
     * the countdown then retries SCO. It returns false if the address is not found or a countdown
     * is already running.
     */
    private boolean link(String deviceAddress) {
        if (mConnectedHeadset != null) {
            if (mConnectedHeadset.getAddress().equals(deviceAddress)) {
                RtcLogger.i(TAG, "link(" + deviceAddress
                        + ") succeed, same with the current connected headset.");
                return true;
            } else {
                unlink();
            }
        }

        if (!mIsCountDownOn) {
            for (BluetoothDevice device : mBluetoothDevices) {
                if (TextUtils.equals(device.getAddress(), deviceAddress)) {
                    mConnectedHeadset = device;
                    mIsCountDownOn = true;
                    mCountDown.start();
                    RtcLogger.i(TAG, "Link(" + deviceAddress + ") ok, start to count down.");
                    return true;
                }
            }
        }

        RtcLogger.i(TAG, "Link(" + deviceAddress + ") failed, mIsCountDownOn is " + mIsCountDownOn);
        // countdown already on, or fail to find the given device.
        return false;
    }

    private String getCurrentDeviceAddress() {
        // 当前最新的mConnectedHeadset
        if (mConnectedHeadset != null) {
            return mConnectedHeadset.getAddress();
        } else {
            return null;
        }
    }

    /**
     * The profile listener and the countdown are created before registerBluetoothHeadset, since
     * the proxy callback and link both use them.
     */
    private void startBluetoothHeadset() {
        RtcLogger.i(TAG, "startBluetoothHeadset");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                RtcLogger.i(TAG, "HeadsetProfileListener, onServiceConnected");
                // A new proxy replaces the old one; this is only logged.
                if (mBluetoothHeadset != null && mBluetoothHeadset != proxy) {
                    RtcLogger.i(TAG, "BluetoothHeadset changed");
                }
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
                for (BluetoothDevice device : devices) {
                    if (!mBluetoothDevices.contains(device)) {
                        mBluetoothDevices.add(device);
                        onHeadsetConnected(device.getAddress(), device.getName());
                    }
                }
                // The broadcast receiver is registered only after the proxy is ready, and it
                // returns early if it is already registered.
                registerHeadsetBroadcastReceiver();
            }

            @Override
            public void onServiceDisconnected(int profile) {
                RtcLogger.i(TAG, "HeadsetProfileListener, onServiceDisconnected");
                // Losing the profile service is handled like every headset disconnecting.
                removeAllHeadsets();
                unregisterHeadsetBroadcastReceiver();
            }
        };

        // Example: the retry window is 10 × 4000 = 40000 ms with a tick every 4 s, or 100000 ms
        // with a tick every 10 s when AndroidSdkUtils.hasP() is true.
        int interval = 4 * 1000;
        if (AndroidSdkUtils.hasP()) {
            interval = 10 * 1000;
        }
        // 以 interval 为周期重复尝试开启 SCO，共 10 次
        mCountDown = new CountDownTimer(10 * interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                startSco();
            }

            @Override
            public void onFinish() {
                // Reached only if no audio-connected broadcast cancelled the timer; clearing the
                // flag lets link start again.
                RtcLogger.i(TAG, "onFinish fail to start sco");
                mIsCountDownOn = false;
            }
        };

        registerBluetoothHeadset();
    }

    /**
     * Devices are removed first, which can re-route through setAudio, before the receiver and the
     * proxy are released.
     */
    private void stopBluetoothHeadset() {
        RtcLogger.i(TAG, "stopBluetoothHeadset");
        removeAllHeadsets();
        unregisterHeadsetBroadcastReceiver();
        unregisterBluetoothHeadset();

    }

    /**
     * Returns false when there is no adapter, when SCO cannot be used outside a call, or when
     * getProfileProxy throws SecurityException; otherwise it returns getProfileProxy's result, and
     * the listener is called later.
     */
    private boolean registerBluetoothHeadset() {
        RtcLogger.i(TAG, "registerBluetoothHeadset");
        if (mBluetoothAdapter != null) {
            if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
                RtcLogger.i(TAG, "bluetooth SCO cannot be used for audio when not in call");
                return false;
            }
            try {
                return mBluetoothAdapter.getProfileProxy(mContext, mHeadsetProfileListener,
                        BluetoothProfile.HEADSET);
            } catch (SecurityException e) {
            }
        } else {
            RtcLogger.i(TAG, "BluetoothAdapter is null");
        }
        return false;
    }

    private void unregisterBluetoothHeadset() {
        if (mBluetoothHeadset != null) {
            // SCO is stopped while the proxy is still held, because stopSco uses mBluetoothHeadset
            // for its virtual voice call step.
            stopSco();
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
    }

    private void registerHeadsetBroadcastReceiver() {
        if (mHeadsetBroadcastReceiver != null) {
            return;
        }
        mHeadsetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                            BluetoothProfile.STATE_DISCONNECTED);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A new connection is appended to the lists and immediately becomes the route
                    // through onHeadsetConnected.
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        RtcLogger.i(TAG, "BluetoothHeadset.STATE_CONNECTED");
                        if (!mBluetoothDevices.contains(device)) {
                            mBluetoothDevices.add(device);
                            onHeadsetConnected(device.getAddress(), device.getName());
                        }
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        RtcLogger.i(TAG, "BluetoothHeadset.STATE_DISCONNECTED");
                        // The linked device is unlinked before it is dropped, so the retry timer
                        // and SCO are stopped for it.
                        if (device.equals(mConnectedHeadset)) {
                            unlink();
                        }
                        if (mBluetoothDevices.contains(device)) {
                            mBluetoothDevices.remove(device);
                            onHeadsetDisconnected(device.getAddress());
                        }
                    }
                } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                            BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                    if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                        RtcLogger.i(TAG, "BluetoothHeadset.STATE_AUDIO_CONNECTED");
                        // SCO audio is up, so the retry countdown is cancelled; the flag check
                        // keeps repeated broadcasts from being handled twice.
                        stopConnectToSco();
                        if (!mIsOnHeadsetSco) {
                            mIsOnHeadsetSco = true;
                            onScoAudioConnected();
                        }
                    } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                        RtcLogger.i(TAG, "BluetoothHeadset.STATE_AUDIO_DISCONNECTED");
                        if (mIsOnHeadsetSco) {
                            mIsOnHeadsetSco = false;
                            onScoAudioDisconnected();
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mContext.registerReceiver(mHeadsetBroadcastReceiver, intentFilter);
        enableBluetoothCheck(true);
    }

    private void unregisterHeadsetBroadcastReceiver() {
        if (mHeadsetBroadcastReceiver == null) {
            return;
        }
        mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
        mHeadsetBroadcastReceiver = null;
        // The flag is cleared here because SCO broadcasts are no longer received once the receiver
        // is gone.
        mIsOnHeadsetSco = false;
        enableBluetoothCheck(false);
    }

    /**
     * Appends to both lists before setAudio, so bluetoothDeviceAvailable is true and the newest
     * device takes the route even if another Bluetooth device is in use.
     */
    private void onHeadsetConnected(String deviceAddress, String name) {
        mBluetoothAddressList.add(deviceAddress);
        mBluetoothNameList.add(name);
        RtcLogger.i(TAG, "onHeadsetConnected:" + name + ", " + deviceAddress);
        setAudio(AUDIO_ROUTE_BLUETOOTH, deviceAddress, name);
    }

    private void onHeadsetDisconnected(String deviceAddress) {
        RtcLogger.i(TAG, "onHeadsetDisconnected:" + deviceAddress);
        // Unknown addresses are ignored; otherwise both lists drop the same index together.
        int index = mBluetoothAddressList.indexOf(deviceAddress);
        if (index == -1) {
            return;
        }
        mBluetoothAddressList.remove(index);
        mBluetoothNameList.remove(index);

        // Re-routes only if Bluetooth was in use: the speaker follows the saved preference, then
        // the default is chosen; if another device is still listed, Bluetooth stays the route on
        // the earliest one.
        if (mAudioType == AUDIO_ROUTE_BLUETOOTH) {
            onSetSpeaker(defaultSpeakerOn);
            int audioType = getDefaultAudio(true);
            setAudio(audioType,
                    audioType == AUDIO_ROUTE_BLUETOOTH ? mBluetoothAddressList.get(0) : null,
                    audioType == AUDIO_ROUTE_BLUETOOTH ? mBluetoothNameList.get(0) : null);
        }
    }

    /**
     * Each device goes through onHeadsetDisconnected, which can re-route once per device, before
     * the set is cleared and any link is dropped.
     */
    private void removeAllHeadsets() {
        for (BluetoothDevice device : mBluetoothDevices) {
            onHeadsetDisconnected(device.getAddress());
        }
        mBluetoothDevices.clear();
        unlink();
    }

    private void onScoAudioConnected() {
        RtcLogger.i(TAG, "onScoAudioConnected");
    }

    private void onScoAudioDisconnected() {
        RtcLogger.i(TAG, "onScoAudioDisconnected");
    }

    private void startSco() {
        // Needs both the proxy and a linked device; each countdown tick that finds one missing
        // only logs.
        if (mBluetoothHeadset == null || mConnectedHeadset == null) {
            RtcLogger.i(TAG, "startSco fail, profile valid:" + (mBluetoothHeadset != null) +
                    ", device valid:" + (mConnectedHeadset != null));
            return;
        }

        // An SCO link that is already on is stopped before being started again.
        if (mAudioManager.isBluetoothScoOn()) {
            RtcLogger.i(TAG, "startSco, SCO is on");
            stopSco();
        }
        mAudioManager.setBluetoothScoOn(true);
        // On Lollipop but not Lollipop MR1 a NullPointerException from startBluetoothSco is caught
        // and logged.
        if (AndroidSdkUtils.hasLollipop() && !AndroidSdkUtils.hasLollipopMr1()) {
            try {
                mAudioManager.startBluetoothSco();
            } catch (NullPointerException e) {
                RtcLogger.i(TAG, "throw NPE on Lollipop when startBluetoothSco");
            }
        } else {
            mAudioManager.startBluetoothSco();
        }

        // From JellyBean MR2, BluetoothHeadset's startScoUsingVirtualVoiceCall is looked up by
        // reflection and invoked for the linked device; any failure is only logged.
        if (AndroidSdkUtils.hasJellyBeanMr2()) {
            try {
                Method startScoVirtualCall = mBluetoothHeadset.getClass().getDeclaredMethod(
                        "startScoUsingVirtualVoiceCall", BluetoothDevice.class);
                startScoVirtualCall.invoke(mBluetoothHeadset, mConnectedHeadset);
            } catch (Exception e) {
                RtcLogger.i(TAG, "startScoUsingVirtualVoiceCall failed, " + e.getMessage());
            }
        }
    }

    private void stopSco() {
        // Returns early when SCO is already off.
        if (!mAudioManager.isBluetoothScoOn()) {
            RtcLogger.i(TAG, "stopSco failed, SCO is off");
            return;
        }

        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);

        // Ends the virtual voice call by reflection; if that fails, it falls back to stopping
        // voice recognition on the device.
        if (AndroidSdkUtils.hasJellyBeanMr2() && mBluetoothHeadset != null && mConnectedHeadset != null) {
            try {
                Method stopScoVirtualCall = mBluetoothHeadset.getClass().getDeclaredMethod(
                        "stopScoUsingVirtualVoiceCall", BluetoothDevice.class);
                stopScoVirtualCall.invoke(mBluetoothHeadset, mConnectedHeadset);
            } catch (Exception e) {
                RtcLogger.i(TAG, "stopScoUsingVirtualVoiceCall failed, " + e.getMessage());
                if (!mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset)) {
                    RtcLogger.i(TAG, "stopVoiceRecognition failed");
                }
            }
        } else {
            RtcLogger.i(TAG, "stopSco, profile valid:" + (mBluetoothHeadset != null) +
                    ", device valid:" + (mConnectedHeadset != null));
        }
    }

    private void stopConnectToSco() {
        // Clears the flag before cancelling, so link can start a new countdown afterwards.
        if (mIsCountDownOn) {
            mIsCountDownOn = false;
            mCountDown.cancel();
        }
    }

    /**
     * Cancels the retry countdown, stops SCO only if its audio had connected, and forgets the
     * device; returns true if a device was linked.
     */
    private boolean unlink() {
        if (mConnectedHeadset != null) {
            stopConnectToSco();
            if (mIsOnHeadsetSco) {
                stopSco();
            }
            mConnectedHeadset = null;
            return true;
        }
        return false;
    }
}
