/*
 * Adapts the interactive live engine interface onto the ZegoAVKit SDK: it takes the kit from
 * QHLiveCloudZegoMananger, turns engine calls (join, publish, preview, remote play, mute, mix
 * layout) into kit calls, and turns kit callbacks into QHVCInteractiveEventHandler events, QoS
 * stat notifications and room server calls. Control runs joinChannel, then kit login, then
 * onLoginChannel, which starts publishing for role 1 so that onPublishSucc reports the join and
 * registers with the server; role 2 reports the join straight from the login callback. Remote
 * streams are tracked by stream id in maps that setupRemoteVideo fills and removeRemoteVideo
 * empties. Publish quality callbacks cache the latest stats that the stop and quit paths report
 * later, and destoryLock with isDestory keeps server calls from callbacks away from a running
 * destroy.
 */
package com.qihoo.livecloud.interact.sdk.zego;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.livecloud.interact.api.QHVCInteractiveAudioFrameCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant;
import com.qihoo.livecloud.interact.api.QHVCInteractiveEventHandler;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalAudioCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveLocalVideoRenderCallback;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamConfig;
import com.qihoo.livecloud.interact.api.QHVCInteractiveMixStreamRegion;
import com.qihoo.livecloud.interact.api.QHVCInteractiveRemoteVideoRenderCallback;
import com.qihoo.livecloud.interact.interactsdk.QHLCQOSStats;
import com.qihoo.livecloud.interact.interactsdk.QHLieCloudUseBase;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig;
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudInteractEngine;
import com.qihoo.livecloud.interact.net.ServerApi;
import com.qihoo.livecloud.interact.sdk.recorder.general.QHVideoRecorder;
import com.qihoo.livecloud.interact.utils.InteractLogger;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Stats;
import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.callback.IZegoAudioPrepCallback2;
import com.zego.zegoavkit2.callback.ZegoAudioRecordCallback;
import com.zego.zegoavkit2.callback.ZegoAudioRouteCallback;
import com.zego.zegoavkit2.callback.ZegoExternalRenderCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.callback.ZegoLiveEventCallback;
import com.zego.zegoavkit2.entities.ZegoPlayStreamQuality;
import com.zego.zegoavkit2.entities.ZegoPublishStreamQuality;
import com.zego.zegoavkit2.entity.MixStreamInfo;
import com.zego.zegoavkit2.entity.ZegoAudioFrame;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one engine session's state: the kit handle, role-change flags, the latest publish stats
 * and per-stream maps, which kit callback threads and caller threads both read and write.
 */
public class QHLiveCloudUseZego extends QHLieCloudUseBase {
    /**
     * Set in the constructor from the shared manager and cleared by destroy; most public methods
     * check it first and return -601 when it is null, while startPublish tries to fetch it from
     * the manager again.
     */
    public ZegoAVKit mZegoAVKit = null;
	public QHLiveCloudVideoSourceForZego mVideoSource;
	public ZegoUser zegoUser;
    /**
     * Set from the constructor arguments; setupLocalVideo returns -1 at once while
     * mUseVideoCapture is true.
     */
    public boolean mUseVideoCapture = false;
    /**
     * When true, preview, camera switching and local rendering go through mSDKVideoRecorder
     * instead of the kit, and remote frames can be routed to setRemoteVideoExternalRender.
     */
    public boolean mUseExternalRender = false;
    public QHVCInteractiveAudioFrameCallback mAudioFrameCallback;
    public QHVCInteractiveLocalAudioCallback mLocalAudioCallback;

    /**
     * Created only in the constructor when external render is on; destroy releases it and sets it
     * to null.
     */
    public QHVideoRecorder mSDKVideoRecorder;
    /**
     * Room name reported by the kit in onLoginChannel; used in join events and stat maps, while
     * mChannelName holds the name passed to joinChannel.
     */
    public String liveChannel;
    /**
     * Both stamps start at construction; joinChannel resets the login stamp, and the login and
     * publish callbacks reset the publish stamp, so elapsed and live times are measured from those
     * points.
     */
    public long startLoginTime = System.currentTimeMillis();
	public long startPublishTime = System.currentTimeMillis();
	/**
	 * Role held before the latest setClientRole call, passed with the new role to
	 * onChangeClientRoleSuccess.
	 */
	public int mOldRoleMode;
	/**
	 * Tracks the camera the kit should use; switchCamera flips it and startPublish applies it
	 * after publishing starts.
	 */
	public boolean frontCamera = true;

	public QHLiveCloudUseZego(Context context, String appID, String appSignature, String myUid,
							  boolean useVideoCapture, boolean useExternalRender,
							  QHVCInteractiveEventHandler eventHandler, QHLCQOSStats QHLCQOSstats) {
		// Runs the base constructor that stores the QoS stats object and the vendor tag "zego"
		// before the event handler is attached.
		this(QHLCQOSstats);
		super.setInteractiveEventHandler(eventHandler);
		// A positive encode sample rate from the config is passed as a global kit setting before
		// initSDK runs; zero or negative leaves the kit default.
		int audioSampleRate = QHLiveCloudConfig.getInstance().getAudioEncodeSamplerate();
		if (audioSampleRate > 0) {
			ZegoAVKit.setConfig("audio_encoder_samplerate=" + audioSampleRate);
		}
		// The kit and video source come from the shared manager after initSDK, so callbacks can
		// only be registered once these two lines have run.
		QHLiveCloudZegoMananger.getInstance().initSDK(context, appID, appSignature, useVideoCapture, useExternalRender);
		mZegoAVKit = QHLiveCloudZegoMananger.getInstance().getZegoAVKit();
		mVideoSource = QHLiveCloudZegoMananger.getInstance().getVideoSource();
		setCallBack();

		this.myUid = myUid;
        // The QoS object receives the kit version and the current role label; mActualRoleMode is
        // the base-class value at this point, since joinChannel sets it later.
        if (mQosStats != null) {
            mQosStats.setNativeVersion(mZegoAVKit.version());
            mQosStats.setIdentity(mActualRoleMode);
        }

        mUseVideoCapture = useVideoCapture;
        mUseExternalRender = useExternalRender;

        // The recorder is bound to the same video source the manager handed out, so frames it
        // captures feed that source.
        if (mUseExternalRender) {
        	mSDKVideoRecorder = new QHVideoRecorder(context);
        	mSDKVideoRecorder.setVideoSource(mVideoSource);
		}
		// Reports the kit version a second time, this time to the feedback channel.
		setVersionToFeedback(mZegoAVKit.version());
	}

    /**
     * Only wires the base class; the full constructor calls it first and then sets up the kit.
     */
    public QHLiveCloudUseZego(QHLCQOSStats QHLCQOSstats) {
        super(QHLCQOSstats, "zego");
    }

	/**
	 * Registers this object's live, audio route, audio record and live event listeners on the kit;
	 * the audio pre-processing listener is registered later, in onPublishSucc.
	 */
	private void setCallBack() {
		mZegoAVKit.setZegoLiveCallback(mZegoLiveCallback);
		mZegoAVKit.setZegoAudioRouteCallback(mAudioRouteCallback);
		mZegoAVKit.setZegoAudioRecordCallback(zegoAudioRecordCallback);

		mZegoAVKit.setZegoLiveEventCallback(zegoLiveEventCallback);
	}

    /**
     * Kit listener that drives the session: login, publish and play results become engine events,
     * stats, room server calls and view bindings.
     */
    public ZegoLiveCallback mZegoLiveCallback = new ZegoLiveCallback() {

		@Override
		public void onPublishSucc(String streamID, HashMap<String, Object> info) {
			// Marks the publish as joined; updateMixStreamConfig refuses to push layouts until
			// this flag is true, and onPublishStop and leaveChannel clear it.
			mJoinChannelSuc.set(true);
            startFeedBackTime = System.currentTimeMillis();
            startPublishTime = System.currentTimeMillis();
			int elapsed = (int) (System.currentTimeMillis() - startLoginTime);
			// During a role change to publisher the join event is not repeated; the role-change
			// callback below reports success instead.
			if (mEngineEventHandler != null && !mChangeRoleToPublish.get()) {
				mEngineEventHandler.onJoinChannelSuccess(liveChannel, myUid, streamID, elapsed);
			}
			if (mZegoAVKit != null) {
                // Pre-processing of local audio is hooked only once publishing has succeeded, so
                // mLocalAudioCallback sees no frames before that.
                mZegoAVKit.setZegoAudioPrepCallback2(zegoAudioPrepCallback2);
			}

			// Set by doSetClientRole(1) after login; the server join here carries a callback that
			// fires onChangeClientRoleSuccess and starts feedback only when the server accepts the
			// join.
			if (mChangeRoleToPublish.get()) {
				QHLieCloudUseBase.RoomJoinCallback callback = new QHLieCloudUseBase.RoomJoinCallback(){
					@Override
					public void onJoinSuccess() {
						if (mEngineEventHandler != null) {
							mEngineEventHandler.onChangeClientRoleSuccess(mCurrRoleMode, mOldRoleMode);
						}
						feedbackBegin();
					}
					@Override
					public void onJoinFailed(int errCode, String errMsg) {
					}
				};
				String mergeInfo = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);
				// The server call runs under destoryLock and only while liveCloudConfig is set, so
				// it cannot overlap destroy's teardown.
				synchronized (destoryLock) {
					if (liveCloudConfig != null) {
						roomJoinToServer(mergeInfo, callback, "zego");
					}
				}
				// Cleared as soon as the join request is sent, not when the server answers, so a
				// later publish success is treated as a plain join.
				mChangeRoleToPublish.set(false);
			}

            // Role 1 registers with the room server on every publish success; the merge options
            // are sent only when the live cloud combines the streams, otherwise an empty string
            // goes out.
            if (mCurrRoleMode == 1) {
                String mergeOptionInfo = "";
                if (mFeedBack != null) {
                    mergeOptionInfo = mFeedBack.getMergeStreamOptionInfo(mMixStreamConfig, mMixStreamRegions);
                }
				if (!mUseLiveCloudCombineStream) {
					mergeOptionInfo = "";
				}
                roomJoinToServer(mergeOptionInfo, null, "zego");
                feedbackBegin();
            }

			// Flattens the info map for the log line: String values are appended as they are and
			// any other value is treated as a String array, so {"a":"x","b":["y","z"]} gives
			// "a:x,b:[y,z,],".
			StringBuffer sb = new StringBuffer();
			if (info != null) {
				for (String key : info.keySet()) {
					Object obj = info.get(key);
					sb.append(key + ":");
					if (obj instanceof String) {
						sb.append(obj);
					}
					else {
						sb.append("[");
						for (String str : (String[])obj) {
							sb.append(str + ",");
						}
						sb.append("]");
					}
					sb.append(",");
				}
			}
			InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onPublishSucc, streamID: " + myUid + "," +
					"channel:" + liveChannel + ", map: " + sb.toString());
		}

		@Override
		public void onPublishStop(int stateCode, String streamID) {
			// Clearing the joined flag stops updateMixStreamConfig from pushing layouts until the
			// next publish success.
			mJoinChannelSuc.set(false);
			// Set when switching to audience; the server quit happens here so that its success
			// callback can report the role change.
			if (mChangeRoleToStopPublish.get()) {
				synchronized (destoryLock) {
					if (liveCloudConfig != null) {
						roomQuitToServer();
					}
				}
			}
			InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onPublishStop,  " +
					"callback onConnectionLost().... retCode:" + stateCode + ",streamID:" + streamID + ",channel:" + liveChannel);
			// Seconds since the last publish or login success, used for the leave stats.
			long liveTime = (System.currentTimeMillis() - startPublishTime) / 1000;
			// stateCode 1 is the normal stop: it maps to 0 for feedback and raises no 301 or 312
			// stat; other codes go through getErrorCode, e.g. stateCode 3 gives -201.
			int errorCode = getErrorCode(stateCode);
			if (errorCode == 1) {
				errorCode = 0;
			}
			// Feedback uses the values cached by the last onPublishQualityUpdate, so they stay at
			// zero or the last report if no quality update arrived.
			feebackForLeaveChannel(lastPublishQuality, (int)lastPublishBitrate, (int)lastPublishFPS, (int)lastPublishAudioBitrate, errorCode);
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("channel", liveChannel);
			if (stateCode != 1) {
				info.put("playError", 0);
				mQosStats.notifyStat(301, stateCode, info);
				HashMap<String, Object> resultPublish = new HashMap<String, Object>();
				resultPublish.put("channel", liveChannel);
				resultPublish.put("streamId", streamID);
				mQosStats.notifyStat(312, stateCode, resultPublish);
			}
			// Marks the engine as unloaded in the shared config whatever the stop code.
			QHLiveCloudConfig.getInstance().setHasLoadEngine(false);
			if (mEngineEventHandler != null) {
				// A normal stop becomes onLeaveChannel only after leaveChannel has set
				// mLeaveChannle; a normal stop caused by a role change raises no engine event
				// here.
				if (stateCode == 1) {
					if (mLeaveChannle.get()) {
						mEngineEventHandler.onLeaveChannel(new QHVCInteractiveEventHandler.RtcStats((int)liveTime, -1,
								-1,(int) lastPublishBitrate, -1,(int) sendAudioKBitRate,-1,
								(int) lastPublishBitrate,-1,-1,-1.0, -1.0,(int)lastPublishFPS, lastPublishQuality, memoryAppUsage, memoryTotalUsage));
					}
				}
				else {
					// codes without a mapping are reported as a generic connection error
					int ret = errorCode == stateCode ? -208 : errorCode;
					mEngineEventHandler.onConnectionLost(ret);
				}
			}
		}

		@Override
		public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
			if (streamQuality != null) {
				double videoFPS = streamQuality.vnetFps;
				double videoBitrate = streamQuality.vkbps;
				// The value reported as audio bitrate in the log comes from the stream's
				// audioBytes field, while the audio stats event uses akbps.
				double audioBitrate = streamQuality.audioBytes;

				InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onPlayQualityUpdate, streamID:" + streamID + "" +
						",quality:" + streamQuality.quality + ",videoFPS:" + videoFPS + ",width: " + streamQuality.width + ",height: " +
						streamQuality.height + ",videoBitrate:" + videoBitrate + ",audioBitrate:" + audioBitrate);

				// The uid is looked up from the stream id recorded by setupRemoteVideo or
				// setRemoteVideoExternalRender; unknown streams give a null uid.
				String uid = userStreamIdMap.get(streamID);

				QHVCInteractiveEventHandler.RemoteVideoStats remoteVideoStats = new QHVCInteractiveEventHandler.RemoteVideoStats(uid, streamID, -1, streamQuality.width, streamQuality.height,(int)videoBitrate, (int)videoFPS, -1, streamQuality.quality);
				if (mEngineEventHandler != null) {
					mEngineEventHandler.onRemoteVideoStats(remoteVideoStats);
					mEngineEventHandler.onRemoteAudioStats(new QHVCInteractiveEventHandler.RemoteAudioStats(uid,
							streamQuality.quality, streamQuality.rtt, -1, streamQuality.pktLostRate, -1, -1, (int)streamQuality.akbps, -1,-1, -1));
				}

				// Each play quality report is also dotted for QoS; with room management on it also
				// refreshes the room member list and updates the silence count for this stream.
				dotRemoteVideoStats(remoteVideoStats);
				if (QHLiveCloudConfig.getInstance().isUseManageRoom()) {
					getRoomNumberIDList();
					checkUserOffLine(streamID, streamQuality);
				}
			}
			else {
				InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, onPlayQualityUpdate error! zegoPlayStreamQuality is NULL!");
			}
		}

		@Override
		public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality streamQuality) {


			if (streamQuality != null) {
				// The cached publish values feed onPublishStop, roomQuitToServer and the heartbeat
				// dot, so they always reflect the most recent report.
				lastPublishQuality = streamQuality.quality;
				lastPublishFPS = streamQuality.vnetFps;
				lastPublishBitrate = streamQuality.vkbps;
				lastPublishAudioBitrate = streamQuality.audioBytes;

				memoryAppUsage = streamQuality.memoryAppUsage;
				memoryTotalUsage = streamQuality.memoryTotalUsage;
				double appUsageMemory = streamQuality.memoryAppUsed;
				sendAudioKBitRate = streamQuality.akbps;

                mCurrVideoWidth = streamQuality.width;
                mCurrVideoHeight = streamQuality.height;

                // Live time in seconds since the last publish or login success.
                int liveTime = (int) (System.currentTimeMillis() - startPublishTime) / 1000;
				double cpuTotalUsage = streamQuality.cpuTotalUsage;
				double cpuAppUsage = streamQuality.cpuAppUsage;

				InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onPublishQulityUpdate," +
						"streamID:" + streamID + ",quality:" + lastPublishQuality + ",videoFPS:" + lastPublishFPS + ",videoBitrate:" + lastPublishBitrate
				+ ", audioBitrate: " + sendAudioKBitRate);
				QHVCInteractiveEventHandler.RtcStats rtcStats = new QHVCInteractiveEventHandler.RtcStats(liveTime, -1,
						-1,(int) lastPublishBitrate, -1,(int) sendAudioKBitRate,-1,
						(int) lastPublishBitrate,-1,-1,cpuTotalUsage, cpuAppUsage,
						(int)lastPublishFPS, lastPublishQuality, memoryAppUsage, memoryTotalUsage);
                if (mEngineEventHandler != null) {
                    QHVCInteractiveEventHandler.LocalVideoStats localVideoStats = new QHVCInteractiveEventHandler.LocalVideoStats(mCurrVideoWidth, mCurrVideoHeight, (int) lastPublishBitrate, (int) lastPublishFPS, streamQuality.pktLostRate);
					InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onLocalVideoStats, channel: " + mChannelName + ", " + localVideoStats.toString());
                    mEngineEventHandler.onLocalVideoStats(localVideoStats);
                    mEngineEventHandler.onLocalAudioStats(new QHVCInteractiveEventHandler.LocalAudioStats(-1, -1,(int) sendAudioKBitRate));

					mEngineEventHandler.onRtcStats(rtcStats);
				}
				// Each publish quality report doubles as the vendor heartbeat, the feedback sample
				// and, under destoryLock, the user heartbeat to the room server.
				dotVendorHeartbeat(rtcStats, lastPublishBitrate,(int)lastPublishFPS, lastPublishQuality, -1);
				feedbackForRtcStats(rtcStats);
				synchronized (destoryLock) {
					if (liveCloudConfig != null) {
						roomUserHeartbeatToServer();
					}
				}
			}
			else{
				InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, onPublishQualityUpdate error! ZegoPublishStreamQuality is NULL!");
			}
		}

		@Override
		public void onPlayStop(int stateCode, String streamID, String channel) {

			if (Logger.LOG_ENABLE) {
				InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onPlayStop, reCode:" + stateCode + "," +
						"steamID:" + streamID + ",channel:" + channel );
			}

            // A nonzero playError in the 301 stat marks a play failure, while onPublishStop sends
            // 0 in the same key.
            if (stateCode != 1) {
			    HashMap<String, Object> info = new HashMap<String, Object>();
			    info.put("channel", channel);
			    info.put("playError", 1);
			    mQosStats.notifyStat(301, stateCode, info);
            }

			if (mEngineEventHandler != null) {
				String uid = "";
				if (userStreamIdMap.containsKey(streamID)) {
					uid = userStreamIdMap.get(streamID);
				}
				// stateCode 1 is a normal stop and reports error 0 to onUserOffline; any other
				// code reports 1.
				int exceptionCode = stateCode == 1 ? 0 : 1;
				InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: callback onUserOffline, uid:" +
						uid + ",steamID:" + streamID + ", errCode:" + exceptionCode);
				mEngineEventHandler.onUserOffline(uid, streamID, exceptionCode );
			}
		}

		@Override
		public void onPlaySucc(String streamID, String channel) {
			if (Logger.LOG_ENABLE) {
				InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onPlaySucc, steamID:" + streamID + ",channel:" + channel);
			}
			if (mEngineEventHandler != null) {
				String uid = userStreamIdMap.get(streamID);
				mEngineEventHandler.onUserJoined(uid, streamID, 0);
			}
		}


        @Override
        public void onLoginChannel(String roomName, int errCode) {
			// Stored before the error check, so a failed login still overwrites liveChannel.
			liveChannel = roomName;
			if (errCode == 0) {
				if (Logger.LOG_ENABLE) {
					InteractLogger.i("LiveCloudInteract","LiveCloudInteract, login success! liveChannel: " + roomName);
				}
				mLoginSuc.set(true);
                // A publisher starts pushing right after login; its join event then comes from
                // onPublishSucc, whereas an audience member (role 2) gets it here with the elapsed
                // time since joinChannel.
                if (mCurrRoleMode == 1) {
                    startPublish();
                }

				startFeedBackTime = System.currentTimeMillis();
				startPublishTime = System.currentTimeMillis();
				int elapsed = (int) (System.currentTimeMillis() - startLoginTime);

				// Role 2 gets the stream name built by getStreamName for its own uid, since it
				// publishes nothing.
				if (mEngineEventHandler != null && mCurrRoleMode == 2) {
					mEngineEventHandler.onJoinChannelSuccess(roomName, myUid, getStreamName(myUid),elapsed);
				}
			}
			else {
				// A failed login raises the 305 stat with elapsed -1 and rejoin false, then
				// onError with type 3601 and the kit code.
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("channel", mChannelName);
				info.put("uid", myUid);
				info.put("elapsed", -1);
				info.put("rejoin", false);
				mQosStats.notifyStat(305, errCode, info);

				InteractLogger.e("LiveCloudInteract","LiveCloudInteract,login failed! errCode: " + errCode + ",channel:" + roomName);
				if (mEngineEventHandler != null) {
					InteractLogger.e("LiveCloudInteract","LiveCloudInteract,onError,  Join error, errorType: " + 3601 + ", retCode: " + errCode + ",channel:" + roomName);
					mEngineEventHandler.onError(3601, errCode);
				}
			}
		}

		@Override
		public void onLogWillOverwrite() {
            if (Logger.LOG_ENABLE) {
                InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onLogWillOverwrite ... ");
            }
		}

		@Override
		public AuxData onAuxCallback(int dataLen) {
			return null;
		}

		@Override
		public void onCaptureVideoFirstFrame() {
			InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onCaptureVideoFirstFrame().");
		}

		@Override
		public void onCaptureVideoSize(int width, int height) {
			InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onCaptureVideoSize,  width:" +
					width +  ", height:" + height );
			if (mEngineEventHandler != null) {
				mEngineEventHandler.onFirstLocalVideoFrame(myUid, getStreamName(myUid), width, height, 0);
			}
		}

		@Override
		public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {
			InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onRemoteCameraStatusUpdate， " +
					"streamId: " + streamID + ", status: " + status + ", reason : " + reason);
			if (mEngineEventHandler != null) {
				// A status of 1 is passed to the handler as the boolean; any other status passes
				// false.
				boolean isEnable = status == 1;
				String uid = userStreamIdMap.get(streamID);
				Logger.i("LiveCloudInteract", "LiveCloudInteract, onUserMuteVideo: uid: " + uid + ", sn: " + streamID + ", mutedVideo: " + isEnable);
				mEngineEventHandler.onUserMuteVideo(uid, streamID, isEnable);
			}
		}

		@Override
		public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {
			InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onRemoteMicStatusUpdate(). " +
					"streamId: " + streamID + ", status:" + status + ",reason: " + reason);
			if (mEngineEventHandler != null) {
				// Same mapping as the camera case: status 1 gives true, anything else false.
				boolean isEnable = status == 1;
				String uid = userStreamIdMap.get(streamID);
				Logger.i("LiveCloudInteract", "LiveCloudInteract, onUserMuteAudio: uid: " + uid + ", streamId: " + streamID + ", muted: " + isEnable);
				mEngineEventHandler.onUserMuteAudio(uid, streamID, isEnable);
			}
		}

		@Override
		public void onVideoSizeChanged(String streamID, int width, int height) {
            String uid = userStreamIdMap.get(streamID);
            InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onVideoSizeChanged, steamID" + streamID +
                    "uid: " + uid + ",sn: " + streamID + ",w:" + width +",h:" + height);
            InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onFirstRemoteVideoFrame, steamID:" + streamID +
                    "uid: " + uid + ",sn: " + streamID + ",w:" + width +",h:" + height);
            // The remote view is bound only when the size is first known, using the view and
            // render mode stored by setupRemoteVideo; without a stored mode the default 2 maps to
            // ScaleAspectFit through getRenderMode.
            if (remoteVideoViewMap.containsKey(streamID)) {
                int renderMode = 2;
                if (removeVideoRenderMode.containsKey(streamID)) {
                    renderMode = removeVideoRenderMode.get(streamID);
                }
                Object videoObj = remoteVideoViewMap.get(streamID);
                // Takes the stream's existing view slot or gives it a free one, so the view binds
                // to the slot its play stream uses.
                ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = caluViewIndex(streamID);
				ZegoAVKitCommon.ZegoVideoViewMode actRenderMode = getRenderMode(renderMode);

                mZegoAVKit.setRemoteViewMode(viewIndex, actRenderMode);
                mZegoAVKit.setRemoteView(viewIndex, videoObj);
            }

			if (mEngineEventHandler != null) {
				// Fired on every size change, not only the first frame.
				mEngineEventHandler.onFirstRemoteVideoFrame(uid, streamID, width, height, 0);
			}
		}


		@Override
		public void onTakeLocalViewSnapshot(Bitmap bitmap) {
		}

		@Override
		public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex) {
		}

		@Override
		public void onRenderRemoteVideoFirstFrame(String s) {
            if (Logger.LOG_ENABLE) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRenderRemoteVideoFirstFrame， streamId: " + s);
            }
		}


        @Override
        public void onRecvRemoteVideoFirstFrame(String streamID) {
			if (Logger.LOG_ENABLE) {
				InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRecvRemoteVideoFirstFrame， streamId: " + streamID);
			}
        }

		@Override
		public void onRecvRemoteAudioFirstFrame(String streamID) {
			InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onRecvRemoteAudioFirstFrame(). streamId: " + streamID);
		}

		@Override
		public void onMixStreamConfigUpdate(int stateCode, String mixStreamID, HashMap<String, Object> infoMap) {
            if (Logger.LOG_ENABLE) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract:onMixStreamConfigUpdate, errCode : " + stateCode + ", mixStreamID:" + mixStreamID + ",streamInfo:" + infoMap.toString());
            }
		}
	};

	/**
	 * Publish success flag; it gates mix layout updates.
	 */
	public AtomicBoolean mJoinChannelSuc = new AtomicBoolean(false);
	/**
	 * Set on successful login and never cleared in this class; doSetClientRole starts or stops
	 * publishing only when it is true.
	 */
	public AtomicBoolean mLoginSuc = new AtomicBoolean(false);
	/**
	 * Set by leaveChannel so that the next normal publish stop is reported as onLeaveChannel.
	 */
	public AtomicBoolean mLeaveChannle = new AtomicBoolean(false);

	/**
	 * Maps kit stop codes 2 to 10, 105 and 106 to engine error codes (e.g. 7 gives 112, 10 gives
	 * -205); any other code comes back unchanged, which onPublishStop uses to tell mapped codes
	 * from unmapped ones.
	 */
	private int getErrorCode(int errorCode) {
		switch (errorCode) {
			case 2:
				return -200;
			case 3:
				return -201;
			case 4:
				return -202;
			case 5:
				return -203;
			case 6:
				return -204;
			case 7:
				return 112;
			case 8:
				return -206;
			case 9:
				return -207;
			case 10:
				return -205;
			case 105:
				return -209;
			case 106:
				return -210;
			default:
				return errorCode;
		}
	}

	@Override
	public void destroy() {
        // The volume timer is stopped before taking the lock, so a volume tick still running does
        // not have to wait for teardown to finish.
        cancelAudioVolumeIndication();
        synchronized (destoryLock) {
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do QHLiveCloudUseZego.destroy()..");
            // Uninitializes the shared manager and drops the listener and the kit reference; later
            // calls that need the kit return -601.
            QHLiveCloudZegoMananger.getInstance().uninit();
            if (mZegoAVKit != null) {
                mZegoAVKit.setZegoLiveCallback(null);
                mZegoAVKit = null;
            }

            // Ends and destroys the stats session under the config's sid when a config exists.
            if (liveCloudConfig != null) {
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do Stats.sessionStop(). sid: " + liveCloudConfig.getSid());
                Stats.sessionStop(liveCloudConfig.getSid());
                Stats.sessionDestroy(liveCloudConfig.getSid());
            }
            mZegoAvConfig = null;
            mVideoSource = null;
            if (mSDKVideoRecorder != null) {
                mSDKVideoRecorder.destroy();
                mSDKVideoRecorder = null;
            }

            if (userStreamIdMap != null) {
                userStreamIdMap.clear();
            }

            mMixStreamConfig = null;
            mMixStreamRegions = null;
            mFeedBack = null;
            // After this flag is set, getRoomNumberIDList stops calling the server.
            isDestory = true;
        }
	}

	/**
	 * Created by setVideoProfile, setVideoEncoderConfiguration or setVideoProfileEx and reused by
	 * the latter two, so their settings build on earlier ones until destroy clears it.
	 */
	public ZegoAvConfig mZegoAvConfig;
	@Override
	public int setVideoProfile(int profile, boolean swappedFlagIgnored) {
		// The boolean is used as the portrait flag: when true, resolutions are width by height
		// portrait and the app orientation is 0; otherwise landscape with orientation 1.
		boolean isVertical = swappedFlagIgnored;
		// config and mZegoAvConfig are the same object, so setting a value through either name
		// changes the same config.
		ZegoAvConfig config = new ZegoAvConfig(ZegoAvConfig.Level.High);
		mZegoAvConfig = config;
		// Profile codes pick resolution, frame rate and bitrate, with bitrate given in kbps times
		// 1000; e.g. profile 30 in portrait gives 360x640 encode and capture, 15 fps and 400000.
		switch (profile) {
			case 22:
				config.setVideoEncodeResolution(240, 240);
				mZegoAvConfig.setVideoCaptureResolution(240, 240);
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(140 * 1000);
				break;
			case 23:
				if (isVertical) {
					config.setVideoEncodeResolution(240, 424);
					mZegoAvConfig.setVideoCaptureResolution(240, 424);
				}
				else {
					config.setVideoEncodeResolution(424, 240);
					mZegoAvConfig.setVideoCaptureResolution(424, 240);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(220 * 1000);
				break;
			case 30:
				if (isVertical) {
					config.setVideoEncodeResolution(360, 640);
					mZegoAvConfig.setVideoCaptureResolution(360, 640);
				}
				else {
					config.setVideoEncodeResolution(640, 360);
					mZegoAvConfig.setVideoCaptureResolution(640, 360);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(400 * 1000);
				break;
			case 32:
				config.setVideoEncodeResolution(360, 360);
				mZegoAvConfig.setVideoCaptureResolution(360, 360);
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(260 * 1000);
				break;
			case 33:
				if (isVertical) {
					config.setVideoEncodeResolution(360, 640);
					mZegoAvConfig.setVideoCaptureResolution(360, 640);
				}
				else {
					config.setVideoEncodeResolution(640, 360);
					mZegoAvConfig.setVideoCaptureResolution(640, 360);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(600 * 1000);
				break;
			case 35:
				config.setVideoEncodeResolution(360, 360);
				mZegoAvConfig.setVideoCaptureResolution(360, 360);
				mZegoAvConfig.setVideoFPS(30);
				mZegoAvConfig.setVideoBitrate(400 * 1000);
				break;
			case 38:
				if (isVertical) {
					config.setVideoEncodeResolution(360, 640);
					mZegoAvConfig.setVideoCaptureResolution(360, 640);
				}
				else {
					config.setVideoEncodeResolution(640, 360);
					mZegoAvConfig.setVideoCaptureResolution(640, 360);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(800 * 1000);
				break;
			case 42:
				// Here the capture size is set through config and the encode size through
				// mZegoAvConfig, which changes the same object as the other cases.
				config.setVideoCaptureResolution(480, 480);
				mZegoAvConfig.setVideoEncodeResolution(480, 480);
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(400 * 1000);
				break;
			case 45:
				config.setVideoEncodeResolution(480, 480);
				mZegoAvConfig.setVideoCaptureResolution(480, 480);
				mZegoAvConfig.setVideoFPS(30);
				mZegoAvConfig.setVideoBitrate(600 * 1000);
				break;
			case 47:
				if (isVertical) {
					config.setVideoEncodeResolution(480, 848);
					mZegoAvConfig.setVideoCaptureResolution(480, 848);
				}
				else {
					config.setVideoEncodeResolution(848, 480);
					mZegoAvConfig.setVideoCaptureResolution(848, 480);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(610 * 1000);
				break;
			case 48:
				if (isVertical) {
					config.setVideoEncodeResolution(480, 848);
					mZegoAvConfig.setVideoCaptureResolution(480, 848);
				}
				else {
					config.setVideoEncodeResolution(848, 480);
					mZegoAvConfig.setVideoCaptureResolution(848, 480);
				}
				mZegoAvConfig.setVideoFPS(30);
				mZegoAvConfig.setVideoBitrate(930 * 1000);
				break;
			case 50:
				if (isVertical) {
					config.setVideoEncodeResolution(720, 1280);
					mZegoAvConfig.setVideoCaptureResolution(720, 1280);
				}
				else {
					config.setVideoEncodeResolution(1280, 720);
					mZegoAvConfig.setVideoCaptureResolution(1280, 720);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(1130 * 1000);
				break;
			case 52:
				if (isVertical) {
					config.setVideoEncodeResolution(720, 1280);
					mZegoAvConfig.setVideoCaptureResolution(720, 1280);
				}
				else {
					config.setVideoEncodeResolution(1280, 720);
					mZegoAvConfig.setVideoCaptureResolution(1280, 720);
				}
				mZegoAvConfig.setVideoFPS(30);
				mZegoAvConfig.setVideoBitrate(1710 * 1000);
				break;
			// Unknown profiles use the same values as profile 30: 360x640 or 640x360, 15 fps and
			// 400000.
			default:
				if (isVertical) {
					config.setVideoEncodeResolution(360, 640);
					mZegoAvConfig.setVideoCaptureResolution(360, 640);
				}
				else {
					config.setVideoEncodeResolution(640, 360);
					mZegoAvConfig.setVideoCaptureResolution(640, 360);
				}
				mZegoAvConfig.setVideoFPS(15);
				mZegoAvConfig.setVideoBitrate(400 * 1000);
				break;
		}
        // The config is already stored before this check, so it is kept for later calls even when
        // no kit is there to apply it.
        if (mZegoAVKit == null) {
            return -601;
        }

        if (isVertical) {
            mZegoAVKit.setAppOrientation(0);
        }
        else {
            mZegoAVKit.setAppOrientation(1);
        }

		// Returns -1 when the kit rejects the config and 0 once it is applied.
		boolean b = mZegoAVKit.setAVConfig(mZegoAvConfig);
		if (!b) {
			return -1;
		}

		return 0;
	}

	@Override
	public int setVideoEncoderConfiguration(int width, int height, int frameRate, int bitRate, QHVCInteractiveConstant.ORIENTATION_MODE orientationMode) {
		if (mZegoAVKit == null) {
			return -601;
		}
		// With no earlier profile, a VeryHigh level config is created; otherwise the existing one
		// is changed, keeping its capture resolution.
		if (mZegoAvConfig == null) {
			mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.VeryHigh);
		}
		mZegoAvConfig.setVideoEncodeResolution(width, height);
		mZegoAvConfig.setVideoFPS(frameRate);
		// bitRate is in kbps, so 500 becomes 500000.
		mZegoAvConfig.setVideoBitrate(bitRate * 1000);

		// Orientation mode value 1 sets app orientation 1; value 2 or any other sets 0.
		switch (orientationMode.getValue()) {
			case 1:
				mZegoAVKit.setAppOrientation(1);
				break;
			case 2:
			default:
				mZegoAVKit.setAppOrientation(0);
				break;
		}
		boolean b = mZegoAVKit.setAVConfig(mZegoAvConfig);
		if (!b) {
			return -1;
		}
		return 0;
	}

	@Override
	public int joinChannel(String channelName, String channelKey, String optionalInfo, int optionalUid) {
		mChannelName = channelName;
		// The kit user id is the uid and its name is "zego" plus the uid, e.g. uid 1001 gives
		// "zego1001".
		String userName = createUserName(myUid);
		if (zegoUser == null) {
			zegoUser = new ZegoUser(myUid, userName);
		}
		else {
			zegoUser.setUserId(myUid);
			zegoUser.setUserName(createUserName(myUid));
		}
		// Elapsed join times in the login and publish callbacks are measured from here.
		startLoginTime = System.currentTimeMillis();
		// Only the login request is made here; its result arrives in onLoginChannel, which starts
		// publishing for role 1.
		boolean loginResult = mZegoAVKit.loginChannel(zegoUser, channelName);
		// The role label is anchor when the channel equals the config SN and guest otherwise; an
		// empty channel leaves it as it was.
		if (!TextUtils.isEmpty(channelName)) {
			if (channelName.equals(QHLiveCloudConfig.getInstance().getSN())) {
				mActualRoleMode = "anchor";
			}
			else {
				mActualRoleMode = "guest";
			}
		}
		InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do joinChannel(), uid: " + myUid + ", channelName: "
				+ channelName + "\uff0c loginResult: " + loginResult);
		// 0 means the kit accepted the login request, not that login has finished.
		return loginResult ? 0 : -1;
	}

	@Override
	public int joinChannel(String channelName, String optionalInfo, int optionalUid) {
		// Same as the four-argument form with a null channel key.
		return joinChannel(channelName, null, optionalInfo, optionalUid);
	}

	@Override
	public int leaveChannel() {
		InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, do leaveChannel()...");
		// Cleared before the kit check, so mix layout pushes stop even when the kit is gone.
		mJoinChannelSuc.set(false);
		if (mZegoAVKit == null) {
			return -601;
		}
		// Clears the kit's mix configuration before the publish is stopped.
		mZegoAVKit.updateMixStreamConfig(null);
		boolean stopPublishResult = mZegoAVKit.stopPublish();
		boolean logoutResult = mZegoAVKit.logoutChannel();
		// Lets the coming normal publish stop raise onLeaveChannel.
		mLeaveChannle.set(true);
		// Both kit calls have already run, so the result is 0 only when both succeeded.
		return (stopPublishResult & logoutResult) ? 0 : -1;
	}

	/**
	 * Builds the kit user name, e.g. "zego42" for uid 42.
	 */
	private String createUserName(String uid) {
		return "zego" + uid;
	}

	private void startPublish() {
		if (mZegoAVKit == null) {
			// If destroy or anything else cleared the kit, it is fetched again from the shared
			// manager before publishing.
			mZegoAVKit = QHLiveCloudZegoMananger.getInstance().getZegoAVKit();
			if (Logger.LOG_ENABLE) {
				InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, startPublish warning!! mZegoAVKit renew! mZegoAVKit: " + mZegoAVKit);
			}
		}
		if (mZegoAVKit != null) {
			mZegoAVKit.enableRateControl(true);
			// Latency mode and audio bitrate come from the shared config and are applied only when
			// set (non-null mode, positive bitrate).
			ZegoAVKitCommon.ZegoLatencyMode latencyMode = QHLiveCloudConfig.getInstance().getZegoLatencyMode();
			if (latencyMode != null) {
				InteractLogger.i("LiveCloudInteract", "***zegoLatencyMode:" + latencyMode);
				mZegoAVKit.setLatencyMode(QHLiveCloudConfig.getInstance().getZegoLatencyMode());
			}
			int audioBitrate = QHLiveCloudConfig.getInstance().getAudioBitrate();
			if (audioBitrate > 0) {
				mZegoAVKit.setAudioBitrate(audioBitrate);
			}
			String mixStreamAddr = null;
			int canvasWidth;
			int canvasHeight;
			// Mix address and canvas size come from setMixStreamInfo; without a mix config the
			// canvas is 0x0 and no mix address exists.
			if (mMixStreamConfig != null) {
				mixStreamAddr = mMixStreamConfig.getMixStreamAddr();
				canvasWidth = mMixStreamConfig.getCanvasWidth();
				canvasHeight = mMixStreamConfig.getCanvasHeight();
			}
			else {
				canvasWidth = 0;
				canvasHeight = 0;
			}
			// A non-empty push address from the config is given to the kit as a custom publish
			// target.
			String pushAddress = QHLiveCloudConfig.getInstance().getPushAddress();
			if (!TextUtils.isEmpty(pushAddress)) {
				Map<String, Object> publishConfig = new HashMap<String, Object>();
				publishConfig.put("publish_custom_target", pushAddress);
				InteractLogger.i("LiveCloudInteract", "***rtmp:" + pushAddress);
				mZegoAVKit.setPublishConfig(publishConfig);
			}
			// Uses the stream name registered by the canvas form of setupLocalVideo, else the uid.
			String streamName = mUidStreamNameMap.containsKey(myUid) ? mUidStreamNameMap.get(myUid) : myUid;
			// When the live cloud combines streams, a plain publish is made and the mix address is
			// ignored; otherwise a mix address switches to a mix publish with output audio config
			// 1 and the stored canvas size.
			if (mUseLiveCloudCombineStream) {
				mZegoAVKit.startPublish(mChannelName, streamName);
				Logger.i("Logger", " ****startPublish, ****:mChannelName:" + mChannelName + ", userID:" + myUid + ",sn: " + streamName);
			}
			else if (!TextUtils.isEmpty(mixStreamAddr)) {
				mZegoAVKit.setMixStreamOutputAudioConfig(1);
				mZegoAVKit.startPublishMixStream(mChannelName, streamName, mixStreamAddr, canvasWidth, canvasHeight, 2);
				InteractLogger.i("LiveCloudInteract", "***mixStreamAddr:" + mixStreamAddr);
			}
			else {
				mZegoAVKit.startPublish(mChannelName, streamName);
			}
			// After the publish call the torch is turned off, the mic on, the camera set from
			// frontCamera and hardware decoding requested.
			mZegoAVKit.enableTorch(false);
			mZegoAVKit.enableMic(true);
			mZegoAVKit.setFrontCam(frontCamera);
			ZegoAVKit.requireHardwareDecoder(true);
		}
		else {
			InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, startPublish failed!, ZegoAVKit is null!");
		}
	}

	/**
	 * Returns 0 without touching the kit; the other audio, effect and log methods that only return
	 * 0 or null behave the same way.
	 */
	@Override
	public int adjustAudioMixingVolume(int volume) {
		return 0;
	}

	@Override
	public int adjustRecordingSignalVolume(int volume) {
		return 0;
	}

	@Override
	public void monitorConnectionEvent(boolean enabled) {
	}

	@Override
	public void setPreferHeadset(boolean enabled) {
	}

	@Override
	public void monitorHeadsetEvent(boolean enabled) {

	}

	@Override
	public void monitorBluetoothHeadsetEvent(boolean enabled) {

	}

	@Override
	public int disableVideo() {
		boolean result = false;
		if (mZegoAVKit != null){
			result = mZegoAVKit.enableCamera(false);
		}
		return result ? 0 : -1;
	}


	@Override
	public int setLogFile(String filePath) {
		return 0;
	}

	@Override
	public int setLogFilter(int filter) {
		return 0;
	}

	@Override
	public double getEffectsVolume() {
		return 0;
	}

	@Override
	public int setEffectsVolume(double volume) {
		return 0;
	}

	@Override
	public int setVolumeOfEffect(int soundId, double volume) {
		return 0;
	}

	@Override
	public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
		return 0;
	}

	@Override
	public int stopEffect(int soundId) {
		return 0;
	}

	@Override
	public int stopAllEffects() {
		return 0;
	}

	@Override
	public int preloadEffect(int soundId, String filePath) {
		return 0;
	}

	@Override
	public int unloadEffect(int soundId) {
		return 0;
	}

	@Override
	public int pauseEffect(int soundId) {
		return 0;
	}

	@Override
	public int pauseAllEffects() {
		return 0;
	}

	@Override
	public int resumeEffect(int soundId) {
		return 0;
	}

	@Override
	public int resumeAllEffects() {
		return 0;
	}

	@Override
	public int setAudioProfile(int profile, int scenario) {
		return 0;
	}

	@Override
	public int setChannelProfile(int profile) {
		return 0;
	}

	@Override
	public int enableVideo() {
		boolean result = false;
		if (mZegoAVKit != null){
			result = mZegoAVKit.enableCamera(true);
		}
		return result ? 0 : -1;
	}

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth) {
        // The interval is in milliseconds; 0 or less stops the reports, and the smooth argument is
        // not used.
        startCallbackAudioVolumeIndication(interval);
        return 0;
    }

    @Override
	public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
		return 0;
	}

	@Override
	public int stopAudioMixing() {
		return 0;
	}

	@Override
	public int pauseAudioMixing() {
		return 0;
	}

	@Override
	public int resumeAudioMixing() {
		return 0;
	}

	@Override
	public int setEncryptionSecret(String secret) {
		return 0;
	}

	@Override
	public long getNativeHandle() {
		return 0;
	}

	@Override
	public int renewChannelKey(String channelKey) {
        return 0;
    }

    /**
     * Starts a single-thread timer that sends volume reports every interval milliseconds, the
     * first after 100 ms.
     */
    private void startCallbackAudioVolumeIndication(int interval) {
        if (interval <= 0) {
            //禁止回调
            cancelAudioVolumeIndication();
        }
        else {
            // Intervals below 10 ms are raised to 10, e.g. 5 becomes 10.
            if (interval < 10) {
                interval = 10;
            }

            // A timer that is already running is kept, so a second call with a new positive
            // interval does not change the rate; cancelling first is needed for that.
            if (mExecutorService == null) {
                mExecutorService = Executors.newScheduledThreadPool(1);
                mExecutorService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        doOnAudioVolumeIndication();
                    }
                }, 100, interval, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Shuts the timer down and waits for a running tick to finish before clearing the field, so no
     * report is sent after this returns.
     */
    private void cancelAudioVolumeIndication() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            try {
                mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            mExecutorService = null;
            InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, cancelAudioVolumeIndication success!! ");
        }
    }

    public ScheduledExecutorService mExecutorService = null;
    /**
     * Per-stream map of longs that this class creates but does not read.
     */
    public HashMap<String, Long> lastRemoteStatsMap = new HashMap<String, Long>();

    /**
     * Builds one report with the local level first, then one entry per stream that holds a view
     * slot, and sends it with -1 as the total volume.
     */
    private void doOnAudioVolumeIndication() {
        if (mEngineEventHandler != null) {
            // 判断是否初始化完毕
            if (mZegoAVKit != null) {
                List<QHVCInteractiveEventHandler.AudioVolumeInfo> speakers = new ArrayList<QHVCInteractiveEventHandler.AudioVolumeInfo>();
                //自己的音量
                float localsoundLevel = mZegoAVKit.getCaptureSoundLevel();
                // Levels are scaled by 2.55 and cut to int, e.g. 40.0 becomes 102 and 100.0
                // becomes 255.
                QHVCInteractiveEventHandler.AudioVolumeInfo localAudioVolumeInfo = new QHVCInteractiveEventHandler.AudioVolumeInfo(myUid, (int) (localsoundLevel * 2.55));
                speakers.add(localAudioVolumeInfo);

                // Holds the slot lock so slots are not added or freed while the streams are read.
                synchronized (viewIndexMapLock) {
                    for (String sn : viewIndexMap.keySet()) {
                        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = viewIndexMap.get(sn);
                        //每个对端的音量
                        float remoteSoundLevel = mZegoAVKit.getRemoteSoundLevel(viewIndex);
                        String uid = userStreamIdMap.get(sn);
                        QHVCInteractiveEventHandler.AudioVolumeInfo info = new QHVCInteractiveEventHandler.AudioVolumeInfo(uid, (int) (remoteSoundLevel * 2.55));
                        speakers.add(info);
                    }
                }
                QHVCInteractiveEventHandler.AudioVolumeInfo[] infos = new QHVCInteractiveEventHandler.AudioVolumeInfo[speakers.size()];
                mEngineEventHandler.onAudioVolumeIndication(speakers.toArray(infos), -1);
            }
        }
    }
    
    @Override
	public int startAudioRecording(String filePath) {
		return 0;
	}

	@Override
	public int stopAudioRecording() {
		return 0;
	}

    /**
     * Records old and new roles, then acts on the kit only if login has already succeeded; before
     * login the new role is just stored for onLoginChannel to act on.
     */
    private int doSetClientRole(int roleMode) {
        mOldRoleMode = mCurrRoleMode;
        mCurrRoleMode = roleMode;
        if (roleMode == 1) {
            mActualRoleMode = "anchor";
            // Switching to publisher after login sets the flag first so that onPublishSucc treats
            // the publish as a role change and joins the room server with a success callback.
            if (mLoginSuc.get()) {
                mChangeRoleToPublish.set(true);
                startPublish();
            }
        }
        else if (roleMode == 2) {
        	mActualRoleMode = "audience";
            // Switching to audience stops the publish; the flag makes onPublishStop quit the room
            // server, and that quit's success reports the role change.
            if (mLoginSuc.get() && mZegoAVKit != null) {
                mZegoAVKit.stopPublish();
                mChangeRoleToStopPublish.set(true);
            }
        }
        else {
        	// Any role other than 1 or 2 only sets the anchor label and starts nothing.
        	mActualRoleMode = "anchor";
        }

        if (mQosStats != null) {
            mQosStats.setIdentity(mActualRoleMode);
        }
        return 0;
    }

    /**
     * Set in doSetClientRole and cleared in onPublishSucc and in the server quit callbacks.
     */
    public AtomicBoolean mChangeRoleToPublish = new AtomicBoolean(false);
    public AtomicBoolean mChangeRoleToStopPublish = new AtomicBoolean(false);
    /**
     * Memory figures start at -1 until the first publish quality report.
     */
    public double memoryAppUsage = -1;//当前进程占用内存
    public double memoryTotalUsage = -1;//当前系统占用内存
    /**
     * Latest publish stats, replaced on each quality report and read by the stop, quit and leave
     * paths.
     */
    public double lastPublishBitrate;
    public double lastPublishFPS;
    public double lastPublishAudioBitrate;
    public int lastPublishQuality;
    public double sendAudioKBitRate;
    /**
     * Set from publish quality reports; -1 until the first one.
     */
    public int mCurrVideoWidth = -1;
    public int mCurrVideoHeight = -1;

    @Override
	public int setClientRole(int role) {
        return doSetClientRole(role);
	}

	@Override
	public int setAudioFrameCallback(QHVCInteractiveAudioFrameCallback audioFrameCallback) {
		// Setting a callback turns kit audio recording on and null turns it off, so
		// zegoAudioRecordCallback only receives frames while a callback is set.
		if (audioFrameCallback != null) {
			if (mZegoAVKit != null) {
                mZegoAVKit.enableAudioRecord(true);
			}
		}
		else {
			if (mZegoAVKit != null) {
                mZegoAVKit.enableAudioRecord(false);
			}
		}
		mAudioFrameCallback = audioFrameCallback;
		return 0;
	}

	@Override
	public int setLocalAudioFrameCallback(QHVCInteractiveLocalAudioCallback audioFrameCallback) {
		mLocalAudioCallback = audioFrameCallback;
		return 0;
	}

	@Override
	public int enableDualStreamMode(boolean enabled) {
		return 0;
	}

	@Override
	public int setLowStreamConfig(int streamIndex, int width, int height, int fps) {
		return 0;
	}

	@Override
	public int setRemoteVideoStreamType(String uid, int type) {
		return 0;
	}

	@Override
	public String getParameter(String parameter, String result) {
		return null;
	}

	/**
	 * Expects JSON with an int message_type_key; for type 101 it reads device type, width and
	 * height, and setVideoProfileEx uses the type later.
	 */
	@Override
	public int setParameters(String parameters) {
	    InteractLogger.i("LiveCloudInteract", "LiveCloudInteractHCM...setParameters....options:" + parameters);
        try {
            JSONObject object = new JSONObject(parameters);
            int messageType = object.getInt("message_type_key");
            if (messageType == 101) {
                deviceType = object.getString("device_type_key");
                deviceWidth = object.getInt("device_width_key");
                deviceHeight = object.getInt("device_height_key");
                InteractLogger.i("LiveCloudInteract", "HCM...setParameters:options" + parameters+",deviceWidth:" + deviceWidth + ",deviceHeight:" + deviceHeight);
            }

        } catch (JSONException e) {
            // Bad JSON or a missing key is logged and the method still returns 0, leaving the
            // device fields as they were.
            e.printStackTrace();
        }
        return 0;
	}

	@Override
	public boolean isSpeakerphoneEnabled() {
		return enableSpeakerphone;
	}

	@Override
	public int setEnableSpeakerphone(boolean enabled) {
        if (mZegoAVKit == null) {
            return -601;
        }
        // The flag is stored before the kit call, so isSpeakerphoneEnabled returns the requested
        // value even when the kit reports failure.
        enableSpeakerphone = enabled;
        boolean result = mZegoAVKit.setBuiltInSpeakerOn(enabled);
        return result ? 0 : -1;
	}

	public boolean enableSpeakerphone = true;
    /**
     * Maps kit route codes 0 to 4 onto engine route codes (0 gives 3, 1 gives 0, 2 gives 5, 3
     * gives 1, 4 gives 4); any other code reports -1.
     */
    public ZegoAudioRouteCallback mAudioRouteCallback = new ZegoAudioRouteCallback() {
        @Override
        public void onAudioRouteChange(int result) {
        	int newRouting = -1;
        	switch (result) {
				case 0:
					newRouting = 3;
					break;
				case 1:
					newRouting = 0;
					break;
				case 2:
					newRouting = 5;
					break;
				case 3:
					newRouting = 1;
					break;
				case 4:
					newRouting = 4;
					break;
				default:
					break;
			}
            InteractLogger.i("LiveCloudInteract","LiveCloudInteract:onAudioRouteChanged， routing: " + newRouting);
            if (mEngineEventHandler != null) {
                mEngineEventHandler.onAudioRouteChanged(newRouting);
            }
        }
    };

    /**
     * Forwards recorded audio frames to the callback set by setAudioFrameCallback; frames are
     * dropped when none is set.
     */
    public ZegoAudioRecordCallback zegoAudioRecordCallback = new ZegoAudioRecordCallback() {
        @Override
        public void onAudioRecordCallback(byte[] buffer, int sampleRate, int numberOfChannels, int bytesOfOneSample) {
            if (mAudioFrameCallback != null) {
                mAudioFrameCallback.onAudioFrame(buffer, sampleRate, numberOfChannels, bytesOfOneSample);
            }
        }
    };

    /**
     * When a local audio callback is set, copies the frame's bytes out, lets the callback return
     * replacement bytes and returns a new frame; without one the kit's frame is returned as it is.
     */
    public IZegoAudioPrepCallback2 zegoAudioPrepCallback2 = new IZegoAudioPrepCallback2() {
        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame zegoAudioFrame) {
            if (mLocalAudioCallback != null) {
	            // Reading the bytes moves the source buffer's position to its limit, and the
	            // duplicate below copies that position.
	            byte[] sourceData = new byte[zegoAudioFrame.buffer.limit()];
	            zegoAudioFrame.buffer.get(sourceData);
                // Bits per sample, e.g. 2 bytes per sample gives 16.
                int format = zegoAudioFrame.bytesPerSample * 8;
	            byte[] newAudioData = mLocalAudioCallback.onLocalAudioFrame(sourceData, zegoAudioFrame.sampleRate, zegoAudioFrame.channels, format);
	            ZegoAudioFrame audioFrame = new ZegoAudioFrame();
	            audioFrame.frameType = zegoAudioFrame.frameType;
	            audioFrame.samples = zegoAudioFrame.samples;
	            audioFrame.bytesPerSample = zegoAudioFrame.bytesPerSample;
	            audioFrame.channels = zegoAudioFrame.channels;
	            audioFrame.sampleRate = zegoAudioFrame.sampleRate;
	            audioFrame.timeStamp = zegoAudioFrame.timeStamp;

	            audioFrame.configLen = zegoAudioFrame.configLen;
	            audioFrame.bufLen = zegoAudioFrame.bufLen;
	            // The duplicate shares storage with the kit's buffer, so writing replacement bytes
	            // also changes the original frame's data.
	            audioFrame.buffer = zegoAudioFrame.buffer.duplicate();

                // Non-empty replacement bytes are written from position 0; bytes beyond the
                // buffer's capacity make put throw BufferOverflowException.
                if (newAudioData != null && newAudioData.length > 0) {
                    audioFrame.buffer.clear();
					audioFrame.buffer.put(newAudioData);
				}
				// After put, flip limits the frame to the written bytes; with no replacement the
				// position sits at the old limit, so flip exposes the original bytes unchanged.
				audioFrame.buffer.flip();
	            return audioFrame;
            }
            else {
                return zegoAudioFrame;
            }
        }
    };

	/**
	 * Live events from the kit are received and ignored.
	 */
	public ZegoLiveEventCallback zegoLiveEventCallback = new ZegoLiveEventCallback() {
		@Override
		public void onLiveEvent(int eventType, HashMap<String, String> info) {
		}
	};

    @Override
    public int switchCamera() {
    	// With external render the recorder switches the camera and frontCamera is left as it was;
    	// otherwise frontCamera is flipped and applied to the kit.
    	if (mUseExternalRender) {
    		if (mSDKVideoRecorder != null) {
    			mSDKVideoRecorder.switchCamera();
			}
		}
		else {
			if (mZegoAVKit == null) {
				return -601;
			}
			frontCamera = !frontCamera;
			boolean result = mZegoAVKit.setFrontCam(frontCamera);
			return result ? 0 : -1;
		}
        return 0;
	}

	@Override
	public int adjustPlaybackSignalVolume(int volume) {
        if (mZegoAVKit == null) {
            return -601;
        }
		mZegoAVKit.setPlayVolume(volume);

		return 0;
	}

	@Override
	@Deprecated
	public int setSpeakerphoneVolume(int volume) {
        if (mZegoAVKit == null) {
            return -601;
        }
		mZegoAVKit.setPlayVolume(volume);

		return 0;
	}

	@Override
	public int muteAllRemoteAudioStreams(boolean mute) {
		if (mZegoAVKit == null) {
			return -601;
		}
		// Muting all remote audio turns the kit speaker off, e.g. mute true calls
		// enableSpeaker(false).
		int result = mZegoAVKit.enableSpeaker(!mute) ? 0 : -1;
		if (Logger.LOG_ENABLE) {
			Logger.i("LiveCloudInteract", "LiveCloudInteract, muteAllRemoteAudioStreams: " + !mute + ", result : " + result);
		}
		return result;
	}

    @Override
    public int setVideoProfileEx(int width, int height, int frameRate, int bitRate) {
        if (mZegoAVKit == null) {
            return -601;
        }
        if (mZegoAvConfig == null) {
            mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.High);
        }
        mZegoAvConfig.setVideoEncodeResolution(width, height);
		// A device type of "watch" from setParameters captures at the encode size; any other type
		// captures at 720x1280 with pipeline scale mode 1.
		if ("watch".equals(deviceType)) {//watch
			mZegoAvConfig.setVideoCaptureResolution(width, height);
		} else {
			mZegoAvConfig.setVideoCaptureResolution(720, 1280);
			mZegoAVKit.setCapturePipelineScaleMode(1);
		}
        mZegoAvConfig.setVideoFPS(frameRate);
        mZegoAvConfig.setVideoBitrate(bitRate * 1000);

        // Portrait or square sizes set app orientation 0 and wider ones 1, e.g. 640x360 gives 1.
        if (width <= height) {
            mZegoAVKit.setAppOrientation(0);
        }
        else {
            mZegoAVKit.setAppOrientation(1);
        }

        boolean b = mZegoAVKit.setAVConfig(mZegoAvConfig);
        if (!b) {
            return -1;
        }
        return 0;
    }

    @Override
    public int setMixStreamInfo(QHVCInteractiveMixStreamConfig mixStreamConfig, QHVCInteractiveConstant.StreamLifeCycle streamLifeCycle) {
        mMixStreamConfig = mixStreamConfig;
        mStreamLifeCycle = streamLifeCycle;
        return 0;
    }

    @Override
    public int removeRemoteVideo(String streamId, String uid) {
        boolean result = true;
        if (mZegoAVKit == null) {
        	InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, removeRemoteVideo failed, ZegoAVkit is null, uid: " + uid + ", streamId: " + streamId);
            return -601;
        }

        // An empty stream id falls back to the uid, matching the key setupRemoteVideo used.
        if (TextUtils.isEmpty(streamId)) {
            streamId = uid;
        }
        try {
            // The play stream is stopped only for streams that were set up; unknown ids still
            // clear any slot, view and mode entries.
            if (userStreamIdMap.containsKey(streamId)) {
                result = mZegoAVKit.stopPlayStream(streamId);
            }

            // Unbinding the view and freeing the slot under the lock lets caluViewIndex give the
            // slot to another stream.
            synchronized (viewIndexMapLock) {
                if (viewIndexMap.containsKey(streamId)) {
                    ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = viewIndexMap.get(streamId);
                    mZegoAVKit.setRemoteView(viewIndex, null);
                    viewIndexMap.remove(streamId);
                }
            }

            if (remoteVideoViewMap.containsKey(streamId)) {
                remoteVideoViewMap.remove(streamId);
            }

            if (removeVideoRenderMode.containsKey(streamId)) {
                removeVideoRenderMode.remove(streamId);
            }
			InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, removeRemoteVideo, uid: " + uid + ", streamId: " + streamId + ",result: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result ? 0 : -1;
    }

    /**
     * Stream id to uid, written by setupRemoteVideo and setRemoteVideoExternalRender and used by
     * callbacks to name users.
     */
    public HashMap<String, String> userStreamIdMap = new HashMap<String, String>();
    /**
     * Stream id to the view object and render mode, read when the stream's size first arrives.
     */
    public HashMap<String,  Object> remoteVideoViewMap = new HashMap<String, Object>();
    public HashMap<String,  Integer> removeVideoRenderMode = new HashMap<String, Integer>();

    /**
     * Stream id to its kit view slot, written by caluViewIndex and guarded by viewIndexMapLock in
     * the slot and volume code.
     */
    public HashMap<String,  ZegoAVKitCommon.ZegoRemoteViewIndex> viewIndexMap = new HashMap<String, ZegoAVKitCommon.ZegoRemoteViewIndex>();
    /**
     * The twenty regular slots in the order caluViewIndex hands them out.
     */
    public ZegoAVKitCommon.ZegoRemoteViewIndex[] allViewIndex = new ZegoAVKitCommon.ZegoRemoteViewIndex[]{
            ZegoAVKitCommon.ZegoRemoteViewIndex.First, ZegoAVKitCommon.ZegoRemoteViewIndex.Second, ZegoAVKitCommon.ZegoRemoteViewIndex.Third,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Fourth, ZegoAVKitCommon.ZegoRemoteViewIndex.Fifth, ZegoAVKitCommon.ZegoRemoteViewIndex.Sixth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Seventh, ZegoAVKitCommon.ZegoRemoteViewIndex.Eighth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Ninth, ZegoAVKitCommon.ZegoRemoteViewIndex.Tenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Eleventh, ZegoAVKitCommon.ZegoRemoteViewIndex.Twelveth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Thirteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Fourteenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Fifteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Sixteenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Seventeenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Eighteenth,
            ZegoAVKitCommon.ZegoRemoteViewIndex.Nineteenth, ZegoAVKitCommon.ZegoRemoteViewIndex.Twentieth};

    public Object viewIndexMapLock = new Object();
    /**
     * Returns a stream's slot, giving the first free regular slot in array order if it has none,
     * e.g. with First and Second taken a new stream gets Third.
     */
    private ZegoAVKitCommon.ZegoRemoteViewIndex caluViewIndex(String streamId) {
        synchronized (viewIndexMapLock) {
            // With no slots taken, the stream gets First.
            if (viewIndexMap.size() <= 0) {
                ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
                viewIndexMap.put(streamId, viewIndex);
                return viewIndex;
            } else {
                if (viewIndexMap.containsKey(streamId)) {
                    return viewIndexMap.get(streamId);
                } else {
                    // containsValue scans the map for each candidate slot, so freed slots are
                    // reused before later ones.
                    for (ZegoAVKitCommon.ZegoRemoteViewIndex index : allViewIndex) {
                        if (!viewIndexMap.containsValue(index)) {
                            viewIndexMap.put(streamId, index);
                            return index;
                        }
                    }
                }
            }
            // all regular view slots are taken
            ZegoAVKitCommon.ZegoRemoteViewIndex fallbackIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.ThirtySecond;
            viewIndexMap.put(streamId, fallbackIndex);
            return fallbackIndex;
        }
    }


    @Override
    public int setupRemoteVideo(Object videoObj, int renderMode, String uid, String streamId) {
        if (mZegoAVKit == null) {
            InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, setupRemoteVideo failed, ZegoAVKit is null!" + "  uid: " + uid + ", streamId: " + streamId);
            return -601;
        }
        if (TextUtils.isEmpty(streamId)) {
            streamId = uid;
        }

        // Stored before the play starts so the size callback can find them.
        remoteVideoViewMap.put(streamId, videoObj);
        removeVideoRenderMode.put(streamId, renderMode);

        boolean result = false;
        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = caluViewIndex(streamId);
		if (Logger.LOG_ENABLE) {
			InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, setupRemoteVideo,  uid: " + uid + ", streamId: " + streamId + ", result : " + result);
		}

        // Recorded before the play starts, so play callbacks can name the user.
        userStreamIdMap.put(streamId, uid);
        result = mZegoAVKit.startPlayStream(streamId, viewIndex);

        // When all remote video was muted earlier, the new stream is muted too; the call passes an
        // empty stream id, so the lookup uses the uid as the key.
        if (muteAllRemoteVideoStreams) {
            muteRemoteVideoStream(uid, "", true);
        }

        return result ? 0 : -1;
    }

    /**
     * Remembered by muteAllRemoteVideoStreams so setupRemoteVideo can mute streams added later.
     */
    public boolean muteAllRemoteVideoStreams = false;

    @Override
    public int muteRemoteVideoStream(String uid, String streamId, boolean mute) {
        if (mZegoAVKit == null) {
            return -601;
        }

        if (TextUtils.isEmpty(streamId)) {
            streamId = uid;
        }
        boolean result = false;
        if (viewIndexMap.containsKey(streamId)) {
            ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = viewIndexMap.get(streamId);
            // The kit returns 0 on success; mute true deactivates the video play stream.
            result = mZegoAVKit.activateVideoPlayStream(viewIndex.code, !mute) == 0;
            if (Logger.LOG_ENABLE) {
                Logger.i("LiveCloudInteract", "LiveCloudInteract,index.code:" + viewIndex.code + ", muteRemoteVideoStream: " + !mute +", result : " + (result ? 0 : -1));
            }
        }
        return result ? 0 : -1;
    }

	@Override
	public int muteAllRemoteVideoStreams(boolean mute) {
        int result = 0;

        if (viewIndexMap.size() > 0) {
            for (Map.Entry<String, ZegoAVKitCommon.ZegoRemoteViewIndex> entry : viewIndexMap.entrySet()) {
                String streamId = entry.getKey();
                int ret = muteRemoteVideoStream(userStreamIdMap.get(streamId), streamId, mute);
                if (ret != 0) {
                    result = ret;
                }
            }
        }
        // Stored even when some streams fail, so new streams still follow it.
        muteAllRemoteVideoStreams = mute;
        return result;
	}

	@Override
	public int disableAudio() {
		return muteLocalAudioStream(true);
	}

	@Override
	public int enableAudio() {
		return muteLocalAudioStream(false);
	}

	@Override
	public int enableLocalAudio(boolean enabled) {
		return 0;
	}

	@Override
	public int muteRemoteAudioStream(String uid, String streamId, boolean mute) {

        if (mZegoAVKit == null) {
            return -601;
        }
        if (TextUtils.isEmpty(streamId)) {
            streamId = uid;
        }
        boolean result = false;
        if (viewIndexMap.containsKey(streamId)) {
            ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = viewIndexMap.get(streamId);
            result = mZegoAVKit.activateAudioPlayStream(viewIndex.code, !mute) == 0;
            if (Logger.LOG_ENABLE) {
                Logger.i("LiveCloudInteract", "LiveCloudInteract,index.code:" + viewIndex.code + ", muteLocalAudioStream: " + !mute +", result : " + (result ? 0 : -1));
            }
        }
        return result ? 0 : -1;
	}

	@Override
	public int muteLocalAudioStream(boolean mute) {
        if (mZegoAVKit == null) {
            return -601;
        }
        boolean b = mZegoAVKit.enableMic(!mute);

        if (Logger.LOG_ENABLE) {
            Logger.i("LiveCloudInteract","LiveCloudInteract, muteLocalAudioStream: " + mute +", result : " + (b ? 0 : -1));
        }
        if (mEngineEventHandler != null) {
			Logger.i("LiveCloudInteract","LiveCloudInteract, onUserMuteAudio: uid: " + myUid + ", muted: " + mute);
            mEngineEventHandler.onUserMuteAudio(myUid, getStreamName(myUid), mute);
        }

		return b ? 0 : -1;
	}

	@Override
	public int muteLocalVideoStream(boolean mute) {
        if (mZegoAVKit == null) {
            return -601;
        }
        boolean b = mZegoAVKit.enableCamera(!mute);

		return b ? 0 : -1;
	}

	/**
	 * Counts quality reports in which a stream's video and audio are all zero, resetting the count
	 * when anything arrives; streams already marked offline refresh the member list once video
	 * comes back.
	 */
	private void checkUserOffLine(String streamId, ZegoPlayStreamQuality streamQuality) {
        // For a stream listed offline, zero video returns at once, so its silence count is not
        // changed.
        if (offLineUserList.contains(streamId)) {
            if (streamQuality.vnetFps == 0 && streamQuality.vkbps == 0) {
                InteractLogger.e("Logger","****QHLiveCloudUseZego----streamQuality.videoFPS == 0 && streamQuality.videoBitrate == 0");
                return;
            } else {
                getRoomNumberIDList();
            }
        }

        // The first silent report stores 0 and later ones add one, e.g. three silent reports after
        // the first bring the count to 3.
        if (streamQuality.vnetFps == 0 && streamQuality.vkbps == 0 && streamQuality.audioBytes == 0) {
            if (checkOffLineList.containsKey(streamId)) {
                int count = checkOffLineList.get(streamId);
                count++;
                InteractLogger.e("Logger","****QHLiveCloudUseZego----checkUserOffLine() count:" + count + ",userId:" + streamId);
                if (count >= 3) {
                    if (count % 3 == 0) {
                        getRoomNumberIDList();
                    } else {
                        checkOffLineList.put(streamId, count);
                    }
                } else {
                    checkOffLineList.put(streamId, count);
                }
            } else {
                checkOffLineList.put(streamId, 0);
            }
        } else {
            // Any report with video or audio data clears the stream's count.
            if (checkOffLineList.containsKey(streamId)) {
                checkOffLineList.remove(streamId);
            }
        }
	}

	/**
	 * Stream id to the number of silent quality reports, kept by checkUserOffLine.
	 */
	public Map<String,Integer> checkOffLineList = new HashMap<String,Integer>();
	public String deviceType = "";
	public int deviceWidth = 0;
	public int deviceHeight = 0;
	/**
	 * Guards room server calls from callbacks and the teardown in destroy against each other.
	 */
	public Object destoryLock = new Object();
	public boolean isDestory = false;

	@Override
	public void getRoomNumberIDList() {
		synchronized (destoryLock) {
			if (liveCloudConfig != null && !isDestory) {
				super.getRoomNumberIDList();
			}
		}
	}

	@Override
	public void roomQuitToServer() {
		final long startTime = System.currentTimeMillis();
		ServerApi.ResultCallback<String> callback = new ServerApi.ResultCallback<String>() {
			@Override
			public void onFailed(int errCode, String errMsg) {
				InteractLogger.e("LiveCloudInteract", "LiveCloudInteract, roomQuitToServer failed, errCode : " + errCode + ", errMsg:" + errMsg);
				if (mQosStats != null) {
					mQosStats.dotWBRoomQuit(errCode, System.currentTimeMillis() - startTime);
				}
				mChangeRoleToStopPublish.set(false);
			}

			@Override
			public void onSuccess(String result) {
				InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, roomQuitToServer success, roomId:" + mChannelName + ",uid:" + myUid);
				if (mQosStats != null) {
					mQosStats.dotWBRoomQuit(0, System.currentTimeMillis() - startTime);
				}
				if (mChangeRoleToStopPublish.get()) {
					if (mEngineEventHandler != null) {
						mEngineEventHandler.onChangeClientRoleSuccess(mCurrRoleMode, mOldRoleMode);
					}
					mChangeRoleToStopPublish.set(false);
				}
			}
		};
		ServerApi.roomQuit(mChannelName, myUid, callback);
		// Leave feedback is sent right away with error 0 and the cached publish stats, without
		// waiting for the server answer.
		feebackForLeaveChannel(lastPublishQuality, (int) lastPublishBitrate, (int) lastPublishFPS, (int) lastPublishAudioBitrate, 0);
	}


	public QHLiveCloudVideoSourceForZego getVideoSource() {
		return mVideoSource;
	}

    @Override
    public int setLocalRenderMode(int renderMode) {
		if (mZegoAVKit == null) {
			return -601;
		}
		ZegoAVKitCommon.ZegoVideoViewMode actRenderMode;
		actRenderMode = getRenderMode(renderMode);
		boolean b = mZegoAVKit.setLocalViewMode(actRenderMode);
		if (b) {
			return 0;
		}
        return -1;
    }

    @Override
    public int setRemoteRenderMode(String uid, String streamId, int mode) {
        if (mZegoAVKit == null) {
            return -601;
        }
        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex;
        if (!TextUtils.isEmpty(streamId)) {
            viewIndex = caluViewIndex(streamId);
        } else {
            viewIndex = caluViewIndex(uid);
        }
        ZegoAVKitCommon.ZegoVideoViewMode actRenderMode = getRenderMode(mode);
        boolean result = mZegoAVKit.setRemoteViewMode(viewIndex, actRenderMode);
        return result ? 0 : -1;
    }

	/**
	 * Mode 1 and any unknown mode give ScaleAspectFill (unknown ones with a warning); modes 2 and
	 * 3 give ScaleAspectFit.
	 */
	private ZegoAVKitCommon.ZegoVideoViewMode getRenderMode(int mode) {
        ZegoAVKitCommon.ZegoVideoViewMode mZegoVideoViewMode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFill;
		switch (mode) {
			case 1:
				break;
			case 2:
			case 3:
				mZegoVideoViewMode = ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit;
				break;
			default:
				Logger.w("LiveCloudInteract","LiveCloudInteractinput renderMode error! use default!");
		}
		return mZegoVideoViewMode;
	}

	@Override
	public int setRemoteVideoExternalRender(String uid, String streamId, QHVCInteractiveRemoteVideoRenderCallback externalRenderCallback) {
		if (!mUseExternalRender) {
			return -101;
		}

		if (externalRenderCallback == null) {
			return -102;
		}

		if (mZegoAVKit == null) {
			return -601;
		}

		String actSteamID;
		if (!TextUtils.isEmpty(streamId)) {
			actSteamID = streamId;
		} else {
			actSteamID = uid;
		}

        // The stream still gets a view slot, because the kit plays streams by slot.
        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex = caluViewIndex(actSteamID);

        mZegoAVKit.setZegoExternalRenderCallback(new ZegoExternalRenderCallback() {

            @Override
            public int dequeueInputBuffer(int bufferSize, int width, int height) {
                return externalRenderCallback.dequeueInputBuffer(bufferSize, width, height);
            }

            @Override
            public ByteBuffer getInputBuffer(int id) {
                return externalRenderCallback.getInputBuffer(id);
            }

            @Override
            public void queueInputBuffer(int id, int timestamp, int bufferSize, int width, int height) {
                // The kit's timestamp is dropped and the uid of this setup call is passed in its
                // place.
                externalRenderCallback.queueInputBuffer(id, uid, bufferSize, width, height);
            }
        });

        // The play starts before the uid is recorded, so the stream map is filled right after the
        // call.
        boolean result = mZegoAVKit.startPlayStream(actSteamID, viewIndex);
        userStreamIdMap.put(actSteamID, uid);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("channel", mChannelName);
		info.put("uid", uid);
		info.put("renderMode", "ExternalRender");
		info.put("streamId", actSteamID);
		// The play result only reaches the 317 stat; the method returns 0 either way.
		mQosStats.notifyStat(317, result ? 0 : -1, info);

		return 0;
	}

	@Override
	public int setLocalVideoExternalRender(QHVCInteractiveLocalVideoRenderCallback externalRenderCallback) {
        if (mSDKVideoRecorder != null) {
            mSDKVideoRecorder.setLocalVideoCallback(externalRenderCallback);
        }
		return 0;
	}

	@Override
	public int updateMixStreamConfig(QHVCInteractiveMixStreamRegion[] mixStreamRegions) {
        if (mixStreamRegions != null) {
            int length = mixStreamRegions.length;
            if (length > 0) {
                StringBuffer sb = new StringBuffer();
				for (int i = 0; i < length; i++) {
					sb.append(" mixStreamRegions: " + mixStreamRegions[i].toString());
				}
                InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, updateMixStreamConfig, JoinChannelSuc: " + mJoinChannelSuc + sb.toString());
            }
        }
        // Regions are stored even before the publish succeeds, so onPublishSucc can include them
        // in the server merge options.
        mMixStreamRegions = mixStreamRegions;
        // Before publish success the regions are only stored and -1 is returned.
        if (mJoinChannelSuc.get() == false) return -1;

		// With live cloud combining, the layout goes to the room server under destoryLock;
		// otherwise each region becomes kit mix info.
		if (mUseLiveCloudCombineStream) {
			synchronized (destoryLock) {
				if (liveCloudConfig != null) {
					updateLayoutToServer(0);
				}
			}
		}
		else {
            // Null regions are skipped entirely, and a null region inside the array leaves its
            // slot null in the list given to the kit.
            if (mixStreamRegions != null) {
				int length = mixStreamRegions.length;
				MixStreamInfo[] mixStreamInfo = new MixStreamInfo[length];
				for (int i = 0; i < length; i++) {
					QHVCInteractiveMixStreamRegion region = mixStreamRegions[i];
					if (region != null) {
						MixStreamInfo oneMixStream = new MixStreamInfo();
						oneMixStream.streamID = region.getUserID();
						oneMixStream.left = region.getX();
						oneMixStream.top = region.getY();
						// Edges come from position plus size, e.g. x 10 and width 100 give left 10
						// and right 110.
						oneMixStream.right = region.getX() + region.getWidth();
						oneMixStream.bottom = region.getY() + region.getHeight();
						mixStreamInfo[i] = oneMixStream;
					}
				}
				dotVendorMixStreamUpdate();
				if (mZegoAVKit != null) {
					mZegoAVKit.updateMixStreamConfig(mixStreamInfo);
				}
            }
            return 0;
		}

		return 0;
	}

	@Override
	public int useHardwareEncoder(boolean enabled) {
        if (mZegoAVKit != null) {
        	// When the settings turn hardware H.264 encoding off (value 0), a software encoder is
        	// requested whatever the caller passed.
        	if (GPWebrtcSettings.getInstance().getEnableHwEncodeH264() == 0) {
        		enabled = false;
			}
            boolean result = ZegoAVKit.requireHardwareEncoder(enabled);
            if (result) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else {
            return 0;
        }
	}

	@Override
	public int startPreview() {
        InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, startPreview, uid : " + myUid);
		// With external render the recorder previews and 0 is returned, skipping mirror setup and
		// the relay SN event.
		if (mUseExternalRender) {
			if (mSDKVideoRecorder != null) {
				mSDKVideoRecorder.preview();
			}
			return 0;
		}

        if (mZegoAVKit == null) {
            return -601;
        }
        else {
            boolean result = mZegoAVKit.startPreview();
            // After the kit preview starts, preview mirroring is set from the config and the relay
            // SN is posted to the handler.
            setMirror();
            callBackRelaySN();
            return result ? 0 : -1;
        }
	}

    /**
     * Applies the preview mirror setting from the config; the push mirror value is read but not
     * applied.
     */
    private void setMirror() {
        boolean isPreviewMirror = QHLiveCloudConfig.getInstance().getCameraPreviewMirror();
        QHLiveCloudConfig.getInstance().getCameraPushMirror();
        mZegoAVKit.enablePreviewMirror(isPreviewMirror);
    }

    /**
     * Posts onRelaySN to the UI thread with the config's pull address and the local stream name.
     */
    private void callBackRelaySN() {
        if (mEngineEventHandler != null) {
            GPThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String sn = QHLiveCloudConfig.getInstance().getPullAddress();
                    String streamId = getStreamName(myUid);
                    mEngineEventHandler.onRelaySN(sn, myUid, streamId);
                }
            });
        }
    }

    @Override
    public int stopPreview() {
		// With external render the recorder is destroyed rather than paused, and 0 is returned.
		if (mUseExternalRender) {
			if (mSDKVideoRecorder != null) {
				mSDKVideoRecorder.destroy();
			}
			return 0;
		}
        if (mZegoAVKit == null) {
            return -601;
        }
		boolean result = mZegoAVKit.stopPreview();
		mZegoAVKit.setLocalView(null);
		return result ? 0 : -1;
    }

	@Override
	public int setupLocalVideo(Object videoObj, int renderMode, String uid) {
		// Returns -1 when the app supplies its own capture; with external render it hands a View
		// to the recorder's GL setup and also returns -1.
		if (mUseVideoCapture) {
			return -1;
		}
		else if (mUseExternalRender) {
			if (mSDKVideoRecorder != null && videoObj instanceof View) {
				mSDKVideoRecorder.initGLSurfaceView((View) videoObj);
			}
			return -1;
		}
		else {
			if (mZegoAVKit != null) {
                if (Logger.LOG_ENABLE) {
                    InteractLogger.i("LiveCloudInteract", "LiveCloudInteract, setupLocalVideo, renderMode: " + renderMode + ",uid: " + uid);
                }
				// Sets the kit user id to this uid and the name to "zego" plus the uid, which
				// joinChannel later overwrites with myUid.
				if (zegoUser == null) {
					zegoUser = new ZegoUser(uid, createUserName(uid));
				}
				else {
					zegoUser.setUserId(uid);
					zegoUser.setUserName(createUserName(uid));
				}
				mZegoAVKit.setLocalView(videoObj);
				ZegoAVKitCommon.ZegoVideoViewMode actRenderMode = getRenderMode(renderMode);
				boolean b = mZegoAVKit.setLocalViewMode(actRenderMode);
				if (!b) {
					Logger.w("LiveCloudInteract","LiveCloudInteract,setupLocalVideo failed! mZegoAVKit.setLocalViewMode fail!");
					return -1;
				}
			} else {
				return -601;
			}
		}

		return 0;
	}

	@Override
	public int setupLocalVideo(QHLiveCloudInteractEngine.QHVCVideoCanvas videoCanvas) {
		InteractLogger.i("LiveCloudInteract", "LiveCloudInteract: setupLocalVideo use videoCanvas, uid: " + videoCanvas.uid
				+ ", streamName: " + videoCanvas.streamName + ",renderMode: " + videoCanvas.renderMode);
		mUidStreamNameMap.put(videoCanvas.uid, videoCanvas.streamName);
		return setupLocalVideo(videoCanvas.view, videoCanvas.renderMode, videoCanvas.uid);
	}

	@Override
	public int clearVideoCompositingLayout() {
		if (mUseLiveCloudCombineStream) {
			if (mStreamLifeCycle == QHVCInteractiveConstant.StreamLifeCycle.BIND_USER) {
				int userLayoutVersion = 0;
				roomUpdateUserOptionToServer("", userLayoutVersion);
			} else {
				int layoutVersion = 0;
				roomUpdateRoomOptionToServer("", layoutVersion);
			}
		}

		return 0;
	}

	@Override
	public int getAudioMixingDuration() {
		return 0;
	}

	@Override
	public int setAudioMixingPosition(int pos) {
		return 0;
	}

	@Override
	public int getAudioMixingCurrentPosition() {
		return 0;
	}

	@Override
	public int setEncryptionMode(String encryptionMode) {
		return 0;
	}

	@Override
	public int enableLocalVideo(boolean enabled) {
		return 0;
	}
}
