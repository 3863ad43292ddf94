/*
 * Shows a draggable floating bubble for the user's current voice channel, placed either in a
 * window added through WindowManager or inside a ConstraintLayout. setData must be called before
 * any events arrive: it stores the channel and room, follows the server's icon, loads the user
 * list and calls initViews, which wires the tap, drag and long-press handling. While attached, the
 * view listens to three sources: RTC speaker changes from the shared RtcManager, a local close
 * broadcast, and audio join, leave, kick and option events from the message bus. A tap opens
 * either the voice action window or the channel screen, and a drag released over the close window
 * quits the channel.
 */
package com.obdario.sj.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.repository.VoiceRepository
import com.obdario.sj.server.channel.entity.ChannelItem
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.viewmodel.VoiceViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.ActionMessageBus
import unnamed.AppContextHolder
import unnamed.AppVisibilityTracker
import unnamed.ChatCardRegistry
import unnamed.DensityUtils
import unnamed.Analytics
import unnamed.KVStore
import unnamed.RoomListener
import unnamed.RtcManager
import unnamed.UserManager
import unnamed.ViewIds
import unnamed.VoiceWindowManager

/**
 * Of the RoomListener callbacks, only onMaxVolumeSpeakerChange changes what the bubble shows; the
 * others log or do nothing.
 */
class VoiceWindow : FrameLayout, RoomListener {

    /**
     * Null until initViews runs; loadAvatar and the server-icon collector do nothing while it is
     * null.
     */
    private var avatarView: ImageView? = null
    private var animView: LottieAnimationView? = null
    /**
     * Set only by setData; the bus observers and the tap handler dereference it with !!, so they
     * rely on setData having run first.
     */
    private var channelItem: VoiceChannelItem? = null
    private var roomInfo: RoomInfoBean? = null
    /**
     * Holds the channel's user count from the repository call in setData.
     */
    var index: Int = 0

    /**
     * Last server emission that carried an icon; resetIcon falls back to this icon when no one is
     * speaking.
     */
    private var serverBean: ServerBean? = null
    /**
     * Collection of the server flow started by setData; each new setData cancels the previous one.
     */
    private var serverJob: Job? = null

    /**
     * Shared RtcManager singleton; this view registers as its listener only between attach and
     * detach.
     */
    private val scope: RtcManager = RtcManager.getInstance(AppContextHolder.get())

    /**
     * Users of the current channel from the last successful fetchUserList. It starts empty, so any
     * count reported before the first fetch completes is 0.
     */
    private var roomList = listOf<RoomInfoBean>()

    /**
     * Created directly from the factory rather than through a ViewModelStore, so each VoiceWindow
     * gets its own instance that no store owns.
     */
    private var viewModel =
        ViewModelProvider.AndroidViewModelFactory.getInstance(ZMApplication.instance)
            .create(VoiceViewModel::class.java)

    // Lifecycle of the bus observers of the current attach. Destroying it removes them.
    private var observersLifecycle: LifecycleRegistry? = null

    /**
     * Used by the touch handler to move the bubble when it lives in its own window.
     */
    private var windowManager: WindowManager? = null
    /**
     * Starting translation for in-layout placement; drags in that mode overwrite it, so a later
     * attach restores the last dragged position.
     */
    private var defaultX: Float = 0f
    private var defaultY: Float = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Inflates with this view as the parent, so initViews can later find the avatar, anim and
        // ring children.
        inflate(context, R.layout.window_voice, this)
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        defaultX = (ChatCardRegistry.getScreenWidth(context) - DensityUtils.dp(context, 104f)).toFloat()
        // Same idea vertically, offset by dp(160f) from the bottom of the screen.
        defaultY = ChatCardRegistry.getScreenHeight(context).toFloat() - DensityUtils.dp(context, 160f)
    }

    /**
     * Lets other code end the voice session by sending the local broadcast "action_close_voice";
     * it is registered only while the view is attached.
     */
    private val closeSelfReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 退出
            VoiceWindowManager.quitChannelSafely()
        }
    }

    private fun registerCloseReceiver() {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(closeSelfReceiver, IntentFilter("action_close_voice"))
    }

    private fun unregisterCloseReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(closeSelfReceiver)
    }

    /**
     * The receiver and the RTC listener are registered on each attach, and onDetachedFromWindow
     * undoes both, so repeated attach and detach cycles never leave duplicates.
     */
    override fun onAttachedToWindow() {
        registerCloseReceiver()
        scope.addListener(this)
        super.onAttachedToWindow()
        (layoutParams as? ConstraintLayout.LayoutParams)?.let {
            translationX = defaultX
            translationY = defaultY
        }
        // Creates a fresh set of bus observers for this attach.
        observeAudioChannels()

        // Prepares the player that the join and leave observers use for their connect and
        // disconnect sounds.
        VoiceManagerViewModel.getInstance().initPlayer()

        val bi = Analytics.newEvent(EventKey.zmsj_voice)
        // The reported action distinguishes an overlay bubble from an in-app bubble by whether
        // overlay permission is granted.
        bi.setAction(
            if (hasOverlayPermission()) "float_button_show" else "inapp_float_button_show"
        )

        bi.setCount(roomList.size.toString())
        bi.setChannelTitle(channelItem?.title)
        bi.setChannelId(channelItem?.channelId)
        bi.setServerId(channelItem?.serverId)

        // A stored mode of 1 reports "push_talk"; any other value reports "free_talk".
        val inputMode =
            if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) {
                "push_talk"
            } else {
                "free_talk"
            }
        bi.setInputMode(inputMode)
        bi.setPage(bi.javaClass.simpleName)
        bi.send()

    }

    /**
     * Reverses onAttachedToWindow: moving the registry to DESTROYED removes every bus observer
     * tied to it, and clearing the field lets the next attach start fresh.
     */
    override fun onDetachedFromWindow() {
        unregisterCloseReceiver()
        scope.removeListener(this)
        observersLifecycle?.currentState = Lifecycle.State.DESTROYED
        observersLifecycle = null
        super.onDetachedFromWindow()

    }

    /**
     * Observers live from this attach until the next detach. They use channelItem!!, so setData
     * must run before any audio event arrives.
     */
    private fun observeAudioChannels() {
        // Each attach builds a new owner, so observers from an earlier attach are never reused.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
        }
        observersLifecycle = owner.lifecycle
        ActionMessageBus.INSTANCE.observeAudioLeft(owner, {
            Log.d("VoiceWindow", "observerAudioChlUserLeft: $it")
            val data = it.data
            // Forwards the departure to the RTC manager, using sw_id converted to a string, then
            // reloads roomList from the server.
            scope.onUserLeft("${data.sw_id}", data.sn)
            fetchUserList(channelItem!!)

            VoiceManagerViewModel.getInstance().playUserDisconnected()
        })
        ActionMessageBus.INSTANCE.observeAudioJoin(owner, {
            Log.d("VoiceWindow", "observerAudioChlUserJoin: $it")
            val data = it.data
            // Same pattern as leaving: tell the RTC manager first, then refresh the user list.
            scope.onUserAdded("${data.sw_id}", data.sn)
            fetchUserList(channelItem!!)

            val userId = data.uid
            userId?.let {
                // When the joining uid is the current user, no join sound plays; a null uid also
                // skips the sound.
                if (userId == UserManager.getUserInfo()?.uid) {
                    return@let
                }
                // notify only when another user joins
                VoiceManagerViewModel.getInstance().playUserConnected()
            }

        })
        ActionMessageBus.INSTANCE.observeAudioKick(owner, {
            // The list is refreshed on every kick, but the channel is quit only when the kicked
            // sw_id matches this room's sw_id.
            fetchUserList(channelItem!!)
            // quit channel
            val kickId = it.data.sw_id
            if (roomInfo != null && kickId == roomInfo!!.sw_id) {
                VoiceWindowManager.quitChannelSafely()
            }
        })

        ActionMessageBus.INSTANCE.observeAudioOptionChanged(owner, {
            // Copies the new user limit into the channel data and republishes channelItem before
            // asking the manager to refresh the action window; roomInfo!! also requires setData.
            channelItem?.originData?.limit = it.data.limit
            VoiceWindowManager.channelItem = channelItem
            VoiceWindowManager.updateVoiceActionUsers(roomList, channelItem!!, roomInfo!!)
        })


    }

    /**
     * A non-empty uid is matched against each user's sw_id as a string: every match starts the
     * animation and shows that user's icon. A null or empty uid restores the server icon and stops
     * the animation.
     */
    override fun onMaxVolumeSpeakerChange(uid: String?) {
        if (!TextUtils.isEmpty(uid)) {
            roomList.forEach {
                if (it.sw_id.toString() == uid) {
                    startAnim()
                    it.icon?.let { it1 -> loadAvatar(it1) }
                }
            }
        } else {
            resetIcon()
        }
    }

    override fun onSpeakerSpeakingChange(uid: String?, speaking: Boolean) {
        Log.d("VoiceWindow", "onSpeakerSpeakingChange: " + uid + " " + speaking + " "+ roomList)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: String?, extra: String?, elapsed: Int) {
    }

    override fun onUserMuteAudio(channel: String?, uid: String?, muted: Boolean) {
    }

    private fun startAnim() {
        animView?.playAnimation()
    }

    /**
     * Shows the server icon only if a server emission with an icon has arrived; otherwise the
     * current image stays. The animation is cancelled in both cases.
     */
    fun resetIcon() {
        if (serverBean != null) {
            serverBean!!.icon?.let {
                loadAvatar(it)
            }
        }
        animView?.cancelAnimation()
    }

    /**
     * Below API 23, overlay access needs no runtime grant, so this returns true there.
     */
    private fun hasOverlayPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    /**
     * Each call also reruns initViews, which replaces the touch and long-click listeners and
     * resets their drag state.
     */
    fun setData(channelItem: VoiceChannelItem, roomInfoBean: RoomInfoBean) {
        this.channelItem = channelItem
        this.roomInfo = roomInfoBean
        // Server data is read on IO and applied on Main. Emissions arriving while avatarView is
        // still null, before initViews, are dropped. serverBean is kept only when it has an icon.
        // The previous call's collection stops, so only this channel's server is followed.
        serverJob?.cancel()
        // Runs in GlobalScope, so the collection is not tied to the view's attachment; only the
        // next setData cancels it.
        serverJob = GlobalScope.launch(Dispatchers.IO) {
            channelItem.serverId?.let {
                ZMServerDataBase.getInstance().authDao().getServerFlow(it)
                    ?.let { flow -> flow.distinctUntilChanged() }
                    ?.collect {
                        if (avatarView != null) {
                            withContext(Dispatchers.Main) {
                                if (it != null) {
                                    it.icon?.let { icon ->
                                        serverBean = it
                                        loadAvatar(icon)
                                    }
                                }

                            }
                        }

                    }
            }
        }
        // fetchUserList fills roomList through the view model, while the repository call below
        // only updates index and the action window's count.
        fetchUserList(channelItem)
        initViews()

        // Both channelId and serverId must be non-null here, or the !! throws inside the
        // coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            val userList = VoiceRepository.getUserList(
                channelItem.channelId!!,
                channelItem.serverId!!
            )
            if (userList.isSuccess) {
                userList.data?.let {
                    // The result maps channel ids to user lists; if this channel's id is missing,
                    // nothing is updated.
                    val roomList = it[channelItem.channelId]
                    roomList?.let { list ->
                        withContext(Dispatchers.Main) {
                            index = list.size
                            VoiceWindowManager.updateVoiceActionState(list.size)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing before initViews has set avatarView.
     */
    fun loadAvatar(url: String) {
        avatarView?.let {
            Glide.with(this)
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(it)
        }

    }

    fun initViews() {
        avatarView = findViewById(R.id.avatar)
        animView = findViewById(R.id.anim)

        // The ring image is loaded once per initViews and later serves as the bubble's bounds in
        // the drag-to-close check.
        Glide.with(this)
            .load(R.drawable.bg_alert_window)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(findViewById<ImageView>(ViewIds.ring))

        Log.d("VoiceWindow", "initViews roomInfoBean: " + this@VoiceWindow.roomInfo)
        resetIcon()
        // These locals are captured by both listeners below, so the touch handler's isLongPress
        // also controls the long-click handler.
        var lastX = 0
        var lastY = 0
        var downX = 0
        var downY = 0
        var downTime: Long = 0
        var isLongPress = false

        // This local shadows the view's layoutParams property, which is why the handler calls
        // getLayoutParams() explicitly.
        var layoutParams: WindowManager.LayoutParams? = null
        setOnLongClickListener {
            // 触发长按事件
            Log.d("VoiceWindow", "on long click: ")
            // Once a drag has been held past the long-press timeout, the long click is ignored.
            if (isLongPress) {
                return@setOnLongClickListener false
            }
            // only when main activity is stopped
            if (AppVisibilityTracker.instance.isMainActivityStopped) {
                // Vibrates for 500 ms and shows the close window that serves as the drop target
                // for drag-to-close.
                val vibrator = it.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(500)
                VoiceWindowManager.showCloseWindow()
                return@setOnLongClickListener true
            }
            // While the main activity is visible, a long press is not consumed and shows no close
            // window.
            false
        }
        setOnTouchListener { v, event ->
            if (v == null || event == null) {
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Log.d("VoiceWindow", "ACTION_DOWN")
                    // 手指按下时记录当前位置
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    downX = event.rawX.toInt()
                    downY = event.rawY.toInt()
                    downTime = System.currentTimeMillis()
                    isLongPress = false
                }

                MotionEvent.ACTION_MOVE -> {
                    Log.d("VoiceWindow", "ACTION_MOVE")
                    // 手指移动时计算偏移量并更新View的布局参数
                    val dx: Int = event.rawX.toInt() - lastX
                    val dy: Int = event.rawY.toInt() - lastY

                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()

                    // A move that happens at least the long-press timeout after the press marks
                    // the gesture as long.
                    if (System.currentTimeMillis() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                        isLongPress = true
                    }
                    // 获取当前View的布局参数
                    layoutParams = getLayoutParams() as? WindowManager.LayoutParams
                    // Non-null only when the view is in its own window; otherwise the else branch
                    // drags by translation.
                    if (layoutParams != null) {
                        layoutParams!!.apply {
                            // 计算新的位置
                            // 更新View的位置
                            x += dx
                            y += dy

                            // The action window's y position, or null when the manager has no
                            // params for it.
                            val top =
                                VoiceWindowManager.getVoiceActionLayoutParams()?.y

                            if (top != null) {
                                // When the action window exists, the bubble moves only while that
                                // window's y is above 0 or the finger moves down. For example,
                                // with top 0 and dy of -5, no layout update happens; otherwise the
                                // action window follows to the new x and y.
                                if (top > 0 || dy > 0) {
                                    windowManager?.updateViewLayout(v, this)
                                    VoiceWindowManager
                                        .updateVoiceActionPosition(x, y)
                                }
                            } else {
                                // With no action window, the bubble moves freely.
                                windowManager?.updateViewLayout(v, this)
                            }
                        }
                    } else {
                        translationX += dx
                        translationY += dy

                        // Saved so that the next attach starts from where the drag ended.
                        defaultX = translationX
                        defaultY = translationY
                    }

                }

                MotionEvent.ACTION_UP -> {
                    Log.d("VoiceWindow", "ACTION_UP")

                    // A tap is any release within the tap timeout of the press, however far the
                    // finger moved.
                    if ((System.currentTimeMillis() - downTime) <= ViewConfiguration.getTapTimeout()) {
                        isLongPress = false
                        // With the main activity stopped, a tap shows the mask and the action
                        // window at the bubble's window coordinates, then returns false.
                        if (AppVisibilityTracker.instance.isMainActivityStopped) {
                            VoiceWindowManager.showMaskWindow()
                            // A hard cast here, unlike the safe cast in ACTION_MOVE.
                            layoutParams = getLayoutParams() as WindowManager.LayoutParams
                            VoiceWindowManager.showVoiceActionWindow(
                                layoutParams!!.x,
                                layoutParams!!.y,
                                roomList, channelItem!!, roomInfo!!
                            )
                            return@setOnTouchListener isLongPress
                        }
                        // Inside the app, a tap navigates to the server, records a click event,
                        // opens the channel screen and removes all floating windows.
                        channelItem?.let {
                            val serverId = it.serverId
                            if (serverId != null) {
                                MainActivity.startNavigateToServer(context, serverId)
                            }

                            val bi = Analytics.newEvent(EventKey.zmsj_voice)

                            bi.setAction("inapp_float_button_click")
                            bi.setCount(roomList.size.toString())
                            bi.setChannelTitle(channelItem?.title)
                            bi.setChannelId(channelItem?.channelId)
                            bi.setServerId(channelItem?.serverId)
                            val inputMode =
                                if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) {
                                    "push_talk"
                                } else {
                                    "free_talk"
                                }
                            bi.setInputMode(inputMode)
                            bi.setPage(bi.javaClass.simpleName)
                            bi.send()


                            // roomInfo is handed to the manager before the activity starts, which
                            // also receives it directly.
                            VoiceWindowManager.roomInfo = roomInfo
                            VoiceManagerActivity.start(v.context, it, roomInfo)

                            VoiceWindowManager.detachVoiceWindow()
                            VoiceWindowManager.removeMaskWindow()
                            VoiceWindowManager.removeVoiceActionWindow()
                        }
                    } else {
                        // Any slower release counts as long, so this up event is consumed and no
                        // click follows.
                        isLongPress = true

                        val voice = IntArray(2)
                        val ring = findViewById<ImageView>(ViewIds.ring)
                        ring.getLocationOnScreen(voice)
                        // Only the top, the ring's on-screen y, takes part in the close check
                        // below.
                        val voiceRect = Rect(
                            voice[0],
                            voice[1],
                            lastX + ring.width,
                            lastY + ring.height
                        )

                        val voiceAction = IntArray(2)
                        // When no action window exists, voiceAction keeps its zeros, so
                        // voiceActionRect.top is 0; the check below also requires
                        // voiceActionWindowAdded.
                        VoiceWindowManager.voiceActionWindow
                            ?.getLocationOnScreen(voiceAction)

                        val voiceActionRect = Rect(
                            voiceAction[0],
                            voiceAction[1],
                            lastX,
                            lastY - DensityUtils.dp(AppContextHolder.get(), 132F)
                        )


                        // 获取删除按钮的坐标
                        val closeViewRect = Rect()
                        // Fills closeViewRect with the close window's drawing bounds, as computed
                        // by the manager.
                        VoiceWindowManager.getCloseWindowDrawingRect(closeViewRect)

                        Log.d("VoiceWindow", "voiceRect: " + voiceRect.toShortString() + " " + voiceRect.top)
                        Log.d("VoiceWindow", "voiceActionRect: " + voiceActionRect.toShortString() + " " + voiceActionRect.top)
                        Log.d("VoiceWindow", "closeRect: " + closeViewRect.toShortString() + " " + closeViewRect.bottom)

                        // 判断是否被删除按钮拖动到删除区域
                        if (voiceRect.top < closeViewRect.bottom || (voiceActionRect.top < closeViewRect.bottom && VoiceWindowManager.voiceActionWindowAdded)) {
                            val bi = Analytics.newEvent(EventKey.zmsj_voice)
                            bi.setAction("float_button_press")
                            bi.setSubAction("close")
                            bi.setChannelTitle(channelItem?.title)
                            bi.setChannelId(channelItem?.channelId)
                            bi.setServerId(channelItem?.serverId)
                            val inputMode =
                                if (KVStore.getInt("mmkv_key_audio_input_mode") == 1) {
                                    "push_talk"
                                } else {
                                    "free_talk"
                                }
                            bi.setInputMode(inputMode)
                            bi.setPage(bi.javaClass.simpleName)
                            bi.send()

                            // Quits the channel first, then removes the bubble, the action window
                            // and the close window.
                            VoiceWindowManager.quitChannelSafely()
                            VoiceWindowManager.detachVoiceWindow()
                            VoiceWindowManager.removeVoiceActionWindow()
                            VoiceWindowManager.removeCloseWindow()

                            return@setOnTouchListener isLongPress
                        }

                        // The drop missed the close area, so only the close window is hidden.
                        VoiceWindowManager.removeCloseWindow()
                    }

                }
            }
            // 返回true表示事件已经处理过了，不需要再继续传递
            return@setOnTouchListener isLongPress
        }
    }

    /**
     * Both ids must be non-null. On success, the map entry for this channel replaces roomList and
     * updates the action window's count; a missing entry changes nothing.
     */
    private fun fetchUserList(channelItem: ChannelItem) {
        viewModel.userList(channelItem.channelId!!, channelItem.serverId!!, {
            val roomList = it?.get(channelItem.channelId)
            roomList?.let {
                Log.d("VoiceWindow", "fetchUserList: $it")
                this.roomList = it
                VoiceWindowManager.updateVoiceActionState(roomList.size)
            }
        }, {
            // The failure callback only shows a short toast, and roomList keeps its previous
            // value.
            Toast.makeText(context, "获取用户列表失败", Toast.LENGTH_SHORT).show()
        })
    }
}
