/*
 * Shows one voice channel room, joins it through a shared RTC engine and reports joins and quits
 * to the server. onCreate reads the channel, mode and room info from the intent, loads the channel
 * bitrate in the background, registers this activity as the engine's room listener and wires the
 * views. A join tap first leaves any room recorded in VoiceWindowManager, waits until the engine
 * is no longer loaded, asks the server for a user signature and starts an engine session with it.
 * When the engine reports success, joinRoom tells the server, and the returned user list fills the
 * grid, the header count and this user's mute state. The room and channel are also stored in
 * VoiceWindowManager so that a later join or quit can find them, and the layout follows the free
 * or host mode taken from the intent and, on resume, from preferences.
 */
package com.obdario.sj.voice.new_

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.server.channel.entity.ChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.VoiceViewModel
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.voice.VoiceManagerViewModel
import com.obdario.sj.voice.VoiceSettingActivity
import com.obdario.sj.voice.VoiceUserAdapter
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import unnamed.DensityUtils
import unnamed.PrefsHelper
import unnamed.RoomListener
import unnamed.RtcManager
import unnamed.ServerRepositoryManager
import unnamed.SettingDialog
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.ViewIds
import unnamed.VoiceWindowManager
import unnamed.AppContextProvider
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.functions.Consumer

/**
 * As a RoomListener, it gets engine callbacks once initSession has run. Only the join-success
 * callback has a body here.
 */
open class VoiceRoomActivity : LoginStateActivity(), RoomListener {
    private val tag = "VoiceRoomActivity"

    /**
     * A single engine instance taken with the application context. Each room screen shares it, so
     * each activity adds and removes its own listener.
     */
    private val voiceEngine: RtcManager = RtcManager.getInstance(AppContextProvider.getContext())
    private var channelItem: VoiceChannelItem = VoiceChannelItem()
    /**
     * Kept as an enum ordinal because intent extras and the preference store hold ints. Every mode
     * check compares it against those ordinals.
     */
    private var voiceMode: Int = VoiceMode.MODE_FREE.ordinal

    private lateinit var voiceViewModel: VoiceViewModel
    /**
     * Set from the intent, then replaced by the userSign result in enterChannel. quitChannel does
     * nothing while it is null.
     */
    private var roomInfo: RoomInfoBean? = null

    private val userAdapter = VoiceUserAdapter()

    /**
     * Written by fetchBitrate on an IO thread and passed to initSession. It is still null if the
     * load has not finished or returned nothing.
     */
    private var bitrate: String? = null

    companion object

    /**
     * The caller must put a VoiceChannelItem under "extra_param", since the plain cast throws when
     * it is absent. The room info uses a safe cast and is left null instead.
     */
    private fun parseIntent(intent: Intent) {
        voiceMode = intent.getIntExtra(
            "extra_param_voice_mode",
            VoiceMode.MODE_FREE.ordinal
        )
        channelItem = intent.getSerializableExtra("extra_param") as VoiceChannelItem
        //房间信息
        roomInfo = intent.getSerializableExtra("extra_param_roominfo") as? RoomInfoBean
    }

    /**
     * Free mode shows the name and the count, host mode shows only the name, and any other mode
     * value changes nothing.
     */
    private fun showChannelInfo(channelName: String, userCount: Int, userCapacity: Int) {
        if(voiceMode == VoiceMode.MODE_FREE.ordinal) {
            setFreeChannelInfo(channelName, userCount, userCapacity)
        } else if(voiceMode == VoiceMode.MODE_HOST.ordinal) {
            setHostChannelName(channelName)
        }
    }

    /** The join button as it stands before a join: enabled, with its own text. */
    private fun resetJoinButton() {
        findViewById<TextView>(ViewIds.join_channel).apply {
            isEnabled = true
            setText(R.string.join_voice_channel)
        }
    }

    private fun setupListeners() {
        findViewById<ImageView>(ViewIds.minimize).setOnClickListener {
        }
        findViewById<ImageView>(ViewIds.more).setOnClickListener {
            showMoreMenu()
        }

        val joinView = findViewById<TextView>(ViewIds.join_channel)
        // throttleFirst passes the first tap and drops the others for 500 ms. For example, taps at
        // 0, 200 and 600 ms let the ones at 0 and 600 through.
        joinView.clicks()
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Unit> {
                // 点击加入时，先退出本地已有的房间
                val channel = VoiceWindowManager.instance.channelItem
                val room = VoiceWindowManager.instance.roomInfo

                // quitRoom only starts the server request, and joinChannel follows at once without
                // waiting for its result.
                if (channel != null && room != null) {
                    quitRoom(channel.channelId!!, room.audio_room_id!!, channel.serverId!!)
                }
                // 进入新的房间
                findViewById<TextView>(ViewIds.join_channel).apply {
                    // Disabling the button stops repeated taps from starting a second join. Its
                    // text and enabled state are restored once the join succeeds or fails.
                    isEnabled = false
                    text = "加载中..."
                }
                joinChannel()
            })
        // Runs once on create, so the first layout matches the mode read from the intent.
        updateModeLayout()
    }

    private fun joinChannel() {
        // Runs on IO because the loop blocks, checking hasLoadEngine every 20 ms. It continues
        // only once the flag is false, then switches to the main thread for enterChannel.
        lifecycleScope.launch(Dispatchers.IO) {
            while (QHLiveCloudConfig.getInstance().hasLoadEngine) {
                try {
                    Log.d("VideoCloudRtc", "initWorker: waiting for previous engine release")
                    Thread.sleep(20)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.Main) {
                enterChannel(channelItem)
            }
        }
    }

    private fun adjustTitleMargin() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(ViewIds.layout_title).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            // The title sits below the transparent status bar: its top margin is the status bar
            // height plus 6 dp.
            params.topMargin = statusBarHeight + DensityUtils.dp2px(this@VoiceRoomActivity, 6f)
        }
    }

    private fun showMoreMenu() {
        val items = ArrayList<SettingDialogRecyclerAdapter.SettingItem>()
        items.add(
            SettingDialogRecyclerAdapter.SettingItem(
                "邀请好友",
                0,
                MenuAction.INVITE_FRIEND
            )
        )
        items.add(SettingDialogRecyclerAdapter.SettingItem("设置", 1, MenuAction.SETTING))
        items.add(
            SettingDialogRecyclerAdapter.SettingItem(
                "房间最小化",
                2,
                MenuAction.MINIMIZE
            )
        )
        items.add(SettingDialogRecyclerAdapter.SettingItem("退出房间", 3, MenuAction.QUIT))
        val settingDialog = SettingDialog(this, items)
        settingDialog.setListener(object : ListDialogRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                settingDialog.dismiss()
                // Dispatches on the item's action rather than on its position, so reordering the
                // list keeps each entry bound to its action.
                when (items[position].action) {
                    MenuAction.INVITE_FRIEND -> {
                    }
                    MenuAction.SETTING -> {
                        VoiceSettingActivity.start(this@VoiceRoomActivity)
                    }
                    MenuAction.MINIMIZE -> {
                    }
                    MenuAction.QUIT -> {
                        quitChannel()
                    }
                }
            }
        })
        settingDialog.show()
    }

    /**
     * In free mode, the title row, the user grid and the join button are shown. Host mode hides
     * the join button and shows the host container, and any other value leaves the views as they
     * are.
     */
    private fun updateModeLayout() {
        if (voiceMode == VoiceMode.MODE_FREE.ordinal) {
            findViewById<LinearLayout>(ViewIds.free_title_container).visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.host_container).visibility = View.GONE
            findViewById<TextView>(ViewIds.join_channel).visibility = View.VISIBLE

            setupFreeMode()
        } else if (voiceMode == VoiceMode.MODE_HOST.ordinal) {
            findViewById<LinearLayout>(ViewIds.free_title_container).visibility = View.GONE
            findViewById<FrameLayout>(ViewIds.host_container).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.join_channel).visibility = View.GONE

            setupHostMode()
        }
    }

    private fun setupFreeMode() {
        val name = channelItem.title
        // The count starts at 0 until a join reports users. The header is skipped if the title or
        // the limit is null.
        val capacity = channelItem.originData?.limit

        if (name != null && capacity != null) {
            setFreeChannelInfo(name, 0, capacity)
        }

        findViewById<RecyclerView>(ViewIds.free_mode_user_list).also { recyclerView ->
            recyclerView.visibility = View.VISIBLE
            // Five users per row, filled by onJoinChannelSuccess.
            recyclerView.layoutManager = GridLayoutManager(this, 5)
            recyclerView.adapter = userAdapter
        }
    }

    private fun setupHostMode() {
        val name = channelItem.title
        name?.let { setHostChannelName(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_room)

        // 沉浸式
        StatusBarUtils.setStatusBarTransparent(this)
        adjustTitleMargin()

        // Must come before fetchBitrate and setupListeners, which both read channelItem and
        // voiceMode.
        parseIntent(intent)

        // Prepares the player used for the connect and disconnect sounds played after a join or
        // quit.
        VoiceManagerViewModel.getInstance().initPlayer()

        // The factory's create builds a new instance on each call. This one is tied to this
        // activity object, not retained through a ViewModelStore.
        voiceViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(VoiceViewModel::class.java)

        fetchBitrate()

        // 监听房间变化
        voiceEngine.addListener(this)

        setupListeners()
    }

    /**
     * Called by the engine after initSession. It returns early without a room id or sn, so then
     * the server is never told and the button keeps its loading state.
     */
    override fun onJoinChannelSuccess(
        roomId: String?,
        sn: String?,
        token: String?,
        result: Int
    ) {
        Log.d(tag, "onJoinChannelSuccess: ")
        if (roomId == null || sn == null) {
            return
        }

        // 通知服务器 - 加入频道：
        val voiceJoinTime = System.currentTimeMillis()
        VoiceManagerActivity.joinChannelTime = voiceJoinTime
        // Sends the engine's room id, not roomInfo's, along with the channel and server ids. The
        // first observer handles the user list, the second a failed request.
        voiceViewModel.joinRoom(
            channelItem.channelId!!,
            roomId,
            channelItem.serverId!!,
            Observer<List<RoomInfoBean>?> {
                Log.d(tag, "join: ${it?.toString()}")
                // 接口请求成功
                resetJoinButton()
                // Reset first so the button is enabled again if it is later shown, then hidden
                // because the user is now in the room.
                findViewById<TextView>(ViewIds.join_channel).visibility = View.GONE

                // 设置房间信息
                voiceEngine.updateRoomUsers(it)

                // 用户
                if (voiceMode == VoiceMode.MODE_FREE.ordinal) {
                    it?.let { users ->
                        userAdapter.run {
                            // Clears the list before appending, so a repeated success does not
                            // duplicate users.
                            clearItems()
                            appendItems(users)
                        }
                    }
                } else if (voiceMode == VoiceMode.MODE_HOST.ordinal) {
                }

                // 显示人数
                val name = channelItem.title
                // The count is the size of the returned list. For example, 3 entries with a limit
                // of 8 show "（ 3 / 8 ）".
                val userCount = it?.size // 已加入的房间人数
                val userCapacity = channelItem.originData?.limit // 房间容量
                if (name != null && userCount != null && userCapacity != null) {
                    showChannelInfo(name, userCount, userCapacity)
                }

                // 标记房间信息
                it?.forEach { room ->
                    if (room.uid == UserManager.getUserInfo()?.uid) {
                        roomInfo?.uid = room.uid
                        roomInfo?.sw_id = room.sw_id
                        roomInfo?.sound = room.sound
                        roomInfo?.mike = room.mike
                        roomInfo?.icon = room.icon
                        roomInfo?.show_name = room.show_name
                        Log.d(tag, "self roomInfoBean: $roomInfo")

                        // 设置麦上限制
                        val micOff = room.mike.equals("off")
                        val soundOff = room.sound.equals("off")
                        // A mike value of "off" mutes local audio and a sound value of "off" mutes
                        // all remote audio. A failed mute is only logged, and the room stays
                        // joined.
                        if (micOff && !voiceEngine.muteLocalAudio(true)) {
                            Log.d(tag, "onJoinChannelSuccess: 设置闭麦失败")
                        }
                        if (soundOff && !voiceEngine.muteAllRemoteAudio(true)) {
                            Log.d(tag, "onJoinChannelSuccess: 设置静音失败")
                        }

                        // 播放声音
                        VoiceManagerViewModel.getInstance().playUserConnected()
                    }
                }

            },
            Observer<ResponseResult<List<RoomInfoBean>>?> {
                Log.e(tag, "join error")
                // 释放，允许重新加入
                voiceEngine.leaveRoom()
                resetJoinButton()
            })
    }

    override fun onDestroy() {
        // A closed room hears no more of the engine (else it would join its own channel at the next room's join).
        voiceEngine.removeListener(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the mode each time the screen returns, so a mode stored while another screen
        // was on top takes effect.
        refreshVoiceMode()
    }

    /**
     * On server success, it ends the engine session, clears the shared room state, plays the
     * disconnect sound and closes the screen. On failure it only shows a toast, so the screen and
     * the engine session stay.
     */
    fun quitChannel() {
        // 获取已加入房间信息，释放。
        if (roomInfo == null) {
            return
        }

        val channel = channelItem
        voiceViewModel.leaveRoom(
            channel.channelId!!,
            roomInfo?.audio_room_id!!,
            channel.serverId!!,
            Observer<Any?> {
                // 释放
                voiceEngine.leaveRoom()
                VoiceWindowManager.instance.roomInfo = null
                VoiceWindowManager.instance.channelItem = null
                // 播放声音
                VoiceManagerViewModel.getInstance().playUserDisconnected()

                finish()
            },
            Observer<ResponseResult<Any>?> {
                Toast.makeText(
                    this@VoiceRoomActivity,
                    "退出频道失败",
                    Toast.LENGTH_SHORT
                ).show()
            })
    }

    private fun setHostChannelName(name: String) {
        findViewById<TextView>(ViewIds.channel_name_host).text = name
    }

    private fun setFreeChannelInfo(
        name: String,
        userCount: Int,
        userCapacity: Int
    ) {
        findViewById<TextView>(ViewIds.channel_name_free).text = name
        // For example, 2 users in a channel limited to 10 show "（ 2 / 10 ）".
        findViewById<TextView>(ViewIds.channel_user_count).text = "（ $userCount / $userCapacity ）"
    }

    private fun fetchBitrate() {
        // Loads the channel detail on IO, using the channel's server repository.
        lifecycleScope.launch(Dispatchers.IO) {
            val channelDetail =
                ServerRepositoryManager.getOrCreateRepository(channelItem.serverId!!).home.loadChannel(
                    channelItem.channelId!!
                )
            channelDetail?.let {
                Log.d(tag, "bitrate: $bitrate")
                bitrate = it.bitrate
            }
        }
    }

    /**
     * Same release steps as quitChannel's success path, without the sound or finish(). Server
     * errors are ignored, so on failure the shared state keeps the old room.
     */
    private fun quitRoom(channelId: String, roomId: String, serverId: String) {
        voiceViewModel.leaveRoom(
            channelId,
            roomId,
            serverId,
            Observer<Any?> {
                // 释放
                voiceEngine.leaveRoom()
                VoiceWindowManager.instance.roomInfo = null
                VoiceWindowManager.instance.channelItem = null
            },
            Observer<ResponseResult<Any>?> {})
    }

    /**
     * Does nothing when either id is null.
     */
    private fun enterChannel(channel: ChannelItem) {
        if(channel.channelId != null && channel.serverId != null) {
            voiceViewModel.userSign(channel.channelId!!, channel.serverId!!, Observer<RoomInfoBean?> {
                Log.d(tag, "usign: $it")
                roomInfo = it
                // Saved before initSession so that a later join tap finds this room and leaves it
                // first.
                VoiceWindowManager.instance.roomInfo = roomInfo
                val swid = (UserManager.getUserInfo()?.sw_id).toString()
                it?.also { roomInfo ->
                    voiceEngine.initSession(
                        roomInfo.audio_room_id,
                        roomInfo.sn,
                        roomInfo.usign,
                        swid,
                        roomInfo.rtmp,
                        bitrate
                    )
                }
            }, Observer {
                // On a userSign failure, the button is restored so the user can tap again.
                resetJoinButton()
            })
        }
    }

    private fun refreshVoiceMode() {
        val prefVoiceMode =
            PrefsHelper.instance.getInt("mmkv_key_voice_mode")
        // Relayouts only on a change. In free mode the relayout rewrites the count with 0 users.
        if (prefVoiceMode != voiceMode) {
            voiceMode = prefVoiceMode
            updateModeLayout()
        }
    }

    /**
     * Speaker and remote mute events from the engine are ignored here.
     */
    override fun onMaxVolumeSpeakerChange(uid: String?) {}

    override fun onSpeakerSpeakingChange(uid: String?, speaking: Boolean) {}

    override fun onUserMuteAudio(roomId: String?, uid: String?, muted: Boolean) {}

}
