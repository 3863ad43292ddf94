package com.obdario.sj.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.VoiceViewModel
import com.obdario.sj.voice.new_.VoiceChatFragment
import com.obdario.sj.voice.new_.VoiceRoomActivity
import unnamed.RtcManager
import unnamed.VoiceWindowManager

/**
 * The voice-room screen (VoiceRoomActivity) under the name its starters use. It closes on
 * `action_close_voice` (the server was quit) and on `action_minimize_voice` (an in-app notification
 * was opened).
 */
class VoiceManagerActivity : VoiceRoomActivity() {

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter(ACTION_CLOSE_VOICE).apply { addAction(ACTION_MINIMIZE_VOICE) }
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter)
        // The channel's voice permissions (free mic, closing others' mics) set the room's stored input rules.
        (intent.getSerializableExtra("extra_param") as? VoiceChannelItem)?.let {
            VoiceWindowManager.observeChannelStatus(it.serverId!!, it.channelId!!)
            // The room's chat (placed by the layout) joins the channel's chat room; its mic toggle mutes through the
            // engine and the backend's device_stat, and flips once both took it.
            val chat = supportFragmentManager.findFragmentById(R.id.voice_chat) as VoiceChatFragment
            chat.setChannelInfo(it.serverId!!, it.channelId!!)
            val voiceViewModel = ViewModelProvider(this).get(VoiceViewModel::class.java)
            chat.setMicClickListener { mic ->
                if (RtcManager.getInstance(this).muteLocalAudio(!mic.isSelected)) {
                    voiceViewModel.deviceStat(it.channelId!!, it.serverId!!, !mic.isSelected, chat.isVoiceSelected(), Observer<Any> {
                        mic.isSelected = !mic.isSelected
                        VoiceWindowManager.roomInfo?.mike = if (mic.isSelected) "off" else "on"
                    }, DeviceStatObserver)
                }
            }
            // The speaker toggle mutes all others the same way, as the floating window's action window does.
            chat.setVoiceClickListener { voice ->
                if (RtcManager.getInstance(this).muteAllRemoteAudio(!voice.isSelected)) {
                    voiceViewModel.deviceStat(it.channelId!!, it.serverId!!, chat.isMicSelected(), !voice.isSelected, Observer<Any> {
                        voice.isSelected = !voice.isSelected
                        VoiceWindowManager.roomInfo?.sound = if (voice.isSelected) "off" else "on"
                    }, DeviceStatObserver)
                }
            }
            // Press-to-talk (input mode 1): the mic is open while the button is held, closed on release.
            chat.setPressStartListener { RtcManager.getInstance(this).muteLocalAudio(false) }
            chat.setPressEndListener { RtcManager.getInstance(this).muteLocalAudio(true) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The input mode stored by the voice settings (1: press-to-talk) shows or hides the chat's press button.
        (supportFragmentManager.findFragmentById(R.id.voice_chat) as VoiceChatFragment).run {
            if (isVoiceInputMode) showPressTalkButton() else hidePressTalkButton()
        }
    }

    /** Opened from the floating voice window, which passes the room the user is in. */
    val fromFloatWindow: Boolean get() = intent.getSerializableExtra("extra_param_roominfo") != null

    fun getUserCount(): Int = findViewById<RecyclerView>(R.id.free_mode_user_list).adapter?.itemCount ?: 0

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
        // Leaving the room while in it keeps the call going in the floating voice window.
        val item = intent.getSerializableExtra("extra_param") as? VoiceChannelItem
        val room = VoiceWindowManager.roomInfo
        if (isFinishing && item != null && room != null && RtcManager.getInstance(this).isJoined) {
            VoiceWindowManager.showCircleWindow(item, room)
        }
    }

    companion object {
        private const val ACTION_CLOSE_VOICE = "action_close_voice"
        private const val ACTION_MINIMIZE_VOICE = "action_minimize_voice"

        /** When the current room was joined (VoiceRoomActivity sets it), for duration analytics. */
        @JvmStatic
        var joinChannelTime: Long = 0L

        /** Opens the room of [item]; [roomInfo] is the room this user is already in, if any. */
        @JvmStatic
        @JvmOverloads
        fun start(ctx: Context, item: VoiceChannelItem, roomInfo: RoomInfoBean? = null) {
            ctx.startActivity(Intent(ctx, VoiceManagerActivity::class.java).apply {
                putExtra("extra_param", item)
                putExtra("extra_param_roominfo", roomInfo)
                if (ctx !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        @JvmStatic
        fun sendCloseBroadcast(ctx: Context) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent(ACTION_CLOSE_VOICE))
        }
    }
}
