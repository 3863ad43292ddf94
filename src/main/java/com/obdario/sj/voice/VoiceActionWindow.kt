/*
 * A floating voice-channel panel that inflates its layout and wires four controls: opening the
 * channel screen, muting remote audio, muting the microphone and leaving the channel. It also
 * shows the channel title with a user count. setData supplies the channel and room info the
 * handlers read, and the container click does nothing until then. Each toggle first changes the
 * RtcManager state and then reports both device flags through VoiceViewModel.deviceStat; only the
 * success observer flips the icon, updates roomInfo and sends an analytics event. A server title
 * is collected from the local database once per attachment, and onDetachedFromWindow cancels that
 * collection.
 */
package com.obdario.sj.voice

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.VoiceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppContextProvider
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.KVStore
import unnamed.RtcManager
import unnamed.VoiceWindowManager
import unnamed.ViewIds

class VoiceActionWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var channelItem: VoiceChannelItem? = null
    private var roomInfo: RoomInfoBean? = null
    /**
     * Guards setData so repeated calls launch only one server-title collection; it is reset on
     * detach so a reattached view loads again.
     */
    private var serverLoadStarted = false
    /**
     * Kept so onDetachedFromWindow can cancel the collection, which otherwise lives in the
     * process-wide lifecycle scope and outlasts this view.
     */
    private var serverLoadJob: Job? = null

    private var voiceViewModel: VoiceViewModel
    private val voiceController: RtcManager

    init {
        val application = ZMApplication.getInstance()!!
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // The model is created straight from the application factory rather than through a
        // ViewModelStoreOwner, so it belongs to this window instance and not to any activity's
        // store.
        voiceViewModel = factory.create(VoiceViewModel::class.java)
        voiceController = RtcManager.getInstance(AppContextProvider.getContext())
        // Inflating with attachToRoot true makes the layout's views children of this frame, which
        // every findViewById below depends on, so it must run before initClickListeners.
        LayoutInflater.from(context).inflate(R.layout.window_voice_action, this, true)
        initClickListeners()
    }

    fun initClickListeners() {
        // Main container click
        findViewById<ConstraintLayout>(ViewIds.info_container).setOnClickListener { view ->
            channelItem?.let {
                // Navigation to the server happens only when the channel has a serverId; the
                // channel screen is still opened either way.
                it.serverId?.let { it1 ->
                    MainActivity.startNavigateToServer(
                        context, it1
                    )
                }
                val event = Analytics.build(EventKey.zmsj_voice)
                event.setAction("float_button_click")
                event.setElement("go_zmsj")
                event.setChannelName(channelItem?.title)
                event.setChannelId(channelItem?.channelId)
                event.setServerId(channelItem?.serverId)
                event.setTalkMode(if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) "push_talk" else "free_talk")
                event.setSource(event.javaClass.simpleName)
                event.report()
                // The current room info is handed both to VoiceWindowManager and to the new
                // activity before the mask, voice window and this action window are torn down, in
                // that order.
                VoiceWindowManager.roomInfo = roomInfo
                VoiceManagerActivity.start(view.context, it, roomInfo)
                VoiceWindowManager.removeMaskWindow()
                VoiceWindowManager.detachVoiceWindow()
                VoiceWindowManager.removeVoiceActionWindow()
            }
        }

        // Initialize UI states
        roomInfo?.let {
            findViewById<ImageView>(ViewIds.voice_toggle).isSelected =
                it.sound?.contains("off", false) == true
            findViewById<ImageView>(ViewIds.mic_toggle).isSelected =
                it.mike?.contains("off", false) == true
        }

        // Sound mute button
        findViewById<ImageView>(ViewIds.voice_toggle).setOnClickListener {
            // A selected icon means muted, so the negation asks for the opposite state: an
            // unselected speaker icon (sound on) calls muteAllRemoteAudio(true).
            val success = voiceController.muteAllRemoteAudio(!findViewById<ImageView>(ViewIds.voice_toggle).isSelected)
            if (success) {
                // The mic flag is sent as its current state while the sound flag is sent as the
                // newly requested state.
                voiceViewModel.deviceStat(
                    channelItem?.channelId!!,
                    channelItem?.serverId!!,
                    findViewById<ImageView>(ViewIds.mic_toggle).isSelected,
                    !findViewById<ImageView>(ViewIds.voice_toggle).isSelected,
                    Observer {
                        // The icon flips only after deviceStat succeeds, and roomInfo.sound is
                        // mirrored as "off"/"on", the same strings read when the UI state is
                        // initialised.
                        findViewById<ImageView>(ViewIds.voice_toggle).isSelected = !findViewById<ImageView>(ViewIds.voice_toggle).isSelected
                        roomInfo?.let { info ->
                            info.sound = if (findViewById<ImageView>(ViewIds.voice_toggle).isSelected) "off" else "on"
                        }
                        val event = Analytics.build(EventKey.zmsj_voice)
                        event.setAction("float_button_click")
                        event.setElement("mute_button")
                        event.setChannelName(channelItem?.title)
                        event.setChannelId(channelItem?.channelId)
                        event.setStatus(if (findViewById<ImageView>(ViewIds.voice_toggle).isSelected) "mute" else "unmute")
                        event.setServerId(channelItem?.serverId)
                        event.setTalkMode(if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) "push_talk" else "free_talk")
                        event.setSource(event.javaClass.simpleName)
                        event.report()
                    },
                    Observer { result ->
                        Log.e("VoiceActionWindow", "deviceStat error")
                    }
                )
            } else {
                Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

        // Microphone mute button
        findViewById<ImageView>(ViewIds.mic_toggle).setOnClickListener {
            // The floating voice window's icon is reset only when the mic is being muted, that is,
            // when its icon is currently unselected.
            if (!findViewById<ImageView>(ViewIds.mic_toggle).isSelected) {
                VoiceWindowManager.voiceWindow?.resetIcon()
            }
            val success = voiceController.muteLocalAudio(!findViewById<ImageView>(ViewIds.mic_toggle).isSelected)
            if (success) {
                // Here the roles are swapped compared with the sound button: the mic flag carries
                // the requested state and the sound flag the current one.
                voiceViewModel.deviceStat(
                    channelItem?.channelId!!,
                    channelItem?.serverId!!,
                    !findViewById<ImageView>(ViewIds.mic_toggle).isSelected,
                    findViewById<ImageView>(ViewIds.voice_toggle).isSelected,
                    Observer {
                        // As with sound, the flip and the roomInfo.mike update wait for the
                        // success observer.
                        findViewById<ImageView>(ViewIds.mic_toggle).isSelected = !findViewById<ImageView>(ViewIds.mic_toggle).isSelected
                        roomInfo?.let { info ->
                            info.mike = if (findViewById<ImageView>(ViewIds.mic_toggle).isSelected) "off" else "on"
                        }
                        val event = Analytics.build(EventKey.zmsj_voice)
                        event.setAction("float_button_click")
                        event.setElement("mic_button")
                        event.setChannelName(channelItem?.title)
                        event.setChannelId(channelItem?.channelId)
                        event.setStatus(if (findViewById<ImageView>(ViewIds.mic_toggle).isSelected) "mute" else "unmute")
                        event.setServerId(channelItem?.serverId)
                        event.setTalkMode(if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) "push_talk" else "free_talk")
                        event.setSource(event.javaClass.simpleName)
                        event.report()
                    },
                    Observer { result ->
                        Log.e("VoiceActionWindow", "deviceStat error")
                    }
                )
            } else {
                Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

        // Quit voice channel button
        findViewById<ImageView>(ViewIds.quit_voice).setOnClickListener {
            val event = Analytics.build(EventKey.zmsj_voice)
            event.setAction("float_button_click")
            event.setElement("exit_button")
            event.setChannelName(channelItem?.title)
            event.setChannelId(channelItem?.channelId)
            event.setServerId(channelItem?.serverId)
            event.setTalkMode(if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) "push_talk" else "free_talk")
            event.setSource(event.javaClass.simpleName)
            // The duration is in milliseconds, counted from the join time held on
            // VoiceManagerActivity, and sent as a string.
            event.setDuration((System.currentTimeMillis() - VoiceManagerActivity.joinChannelTime).toString())
            event.report()
            VoiceWindowManager.quitChannelSafely()
        }
    }

    /**
     * For title "Lobby", 3 users and limit 10 this shows "Lobby(3/10人)"; a missing title or limit
     * is printed as "null".
     */
    fun updateChannelTitle(currentUserCount: Int) {
        findViewById<TextView>(ViewIds.channel_name).text =
            "${channelItem?.title}($currentUserCount/${channelItem?.originData?.limit}人)"
    }

    fun setData(
        userList: List<RoomInfoBean>,
        channelItem: VoiceChannelItem,
        roomInfoBean: RoomInfoBean
    ) {
        this.channelItem = channelItem
        this.roomInfo = roomInfoBean
        // The count shown is simply the size of the list passed in.
        updateChannelTitle(userList.size)
        if (!serverLoadStarted) {
            serverLoadStarted = true
            // Read the server from the local database and show its title on the main thread
            serverLoadJob = ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                channelItem.serverId?.let {
                    val serverFlow = ZMServerDataBase.getInstance().authDao().getServer(it)
                    withContext(Dispatchers.Main) {
                        serverFlow.collect { server ->
                            findViewById<TextView>(ViewIds.channel_desc)?.text = server?.title
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling and clearing the flag means the next setData after reattachment starts a fresh
     * server-title load instead of relying on a dead job.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        serverLoadJob?.cancel()
        serverLoadJob = null
        serverLoadStarted = false
    }

    fun updateWindowPosition(x: Int, y: Int) {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val params = layoutParams as WindowManager.LayoutParams?
        params?.x = x
        // The window is placed 132 dp above the given y. For example, at density 2.0 that
        // subtracts 264 px, so y = 800 becomes 536.
        params?.y = y - DensityUtils.dp2px(
            AppContextProvider.getContext(),
            132f
        )
        // The layout is re-applied through the window manager, since changing x and y alone does
        // not move a window that is already added.
        windowManager?.updateViewLayout(this, params)
    }
}
