/*
 * Keeps one voice channel's floating windows as process-wide state: a circular bubble, an action
 * panel, a full-screen mask and a close strip, with flags recording which ones are attached. Each
 * show method reuses the existing view or inflates one, fills in window parameters and adds it to
 * the system window manager. The bubble instead goes into MainActivity's view tree when overlay
 * permission is missing on API 23 and up. Each remove method detaches only when its flag is set
 * and the view has a parent, then clears the flag. quitChannelSafely leaves the room and tears the
 * windows down, and observeChannelStatus turns a channel's auth list into LiveData flags and
 * stored settings.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.repository.VoiceRepository
import com.obdario.sj.repository.server.ServerHomeRepository
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.voice.CloseVoiceWindow
import com.obdario.sj.voice.MaskWindow
import com.obdario.sj.voice.VoiceActionWindow
import com.obdario.sj.voice.VoiceManagerViewModel
import com.obdario.sj.voice.VoiceWindow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Because this is a Kotlin object, every field below is shared by the whole process, and callers
 * on any screen see the same views and flags.
 */
object VoiceWindowManager {
    @JvmField
    val instance = this

    /**
     * The bubble can sit in the system window manager, where its parent is a view root that is not
     * a ViewGroup, or inside MainActivity, where its parent is a ViewGroup. detachVoiceWindow
     * tells the two apart this way.
     */
    @SuppressLint("StaticFieldLeak")
    var voiceWindow: VoiceWindow? = null
    var voiceActionWindow: VoiceActionWindow? = null

    var maskWindow: MaskWindow? = null
    var closeVoiceWindow: CloseVoiceWindow? = null

    /**
     * Each flag is set right after addView and cleared only after removeView. The show methods
     * return early while it is true, so a flag left true would stop the window from being added
     * again.
     */
    var closeWindowAdded = false
    var voiceWindowAdded = false
    var maskWindowAdded = false

    var voiceActionWindowAdded = false

    /**
     * Set by showCircleWindow and cleared after a successful leave; quitChannelSafely does nothing
     * while either this or channelItem is null.
     */
    var roomInfo: RoomInfoBean? = null

    var channelItem: VoiceChannelItem? = null

    /**
     * Held only so that RoomStateObserver can be detached from the previous channel's list before
     * a new one is observed.
     */
    private var authListLiveData: LiveData<List<String>>? = null

    /**
     * These four flags are written only by RoomStateObserver, through postValue, so observers
     * receive them on the main thread.
     */
    val houseJoined = MutableLiveData<Boolean>()
    val openMic = MutableLiveData<Boolean>()
    val freeMic = MutableLiveData<Boolean>()
    val otherClose = MutableLiveData<Boolean>()

    /**
     * Returns null when there is no action window or its params are not
     * WindowManager.LayoutParams, for example before it has ever been added.
     */
    fun getVoiceActionLayoutParams() =
        voiceActionWindow?.layoutParams as? WindowManager.LayoutParams

    /**
     * Below API 23 the bubble is always removed through the window manager. From API 23 a bubble
     * whose parent is a ViewGroup is removed from that group, even when permission has since been
     * granted.
     */
    fun detachVoiceWindow() {
        voiceWindow?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(ZMApplication.instance) && this.parent !is ViewGroup) {
                    removeVoiceWindowFromWMS(this)
                } else {
                    // When the bubble lives inside MainActivity, it is removed from the view
                    // group that holds it.
                    if (this.parent != null) {
                        (this.parent as? ViewGroup)?.removeView(this)
                        // The flag is cleared only if the bubble actually had a parent; a bubble
                        // with no parent leaves the flag unchanged.
                        voiceWindowAdded = false
                    }
                }
            } else {
                removeVoiceWindowFromWMS(this)
            }
        }
    }

    /**
     * Checking the parent before removeView matters because WindowManager throws when asked to
     * remove a view that is not attached to it.
     */
    fun removeCloseWindow() {
        closeVoiceWindow?.run {
            val windowManager = AppContextHolder.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (closeWindowAdded) {
                if (this.parent != null) {
                    windowManager.removeView(this)
                    closeWindowAdded = false
                }
            }
        }
    }

    /**
     * Works the same way as removeCloseWindow, but for the full-screen mask.
     */
    fun removeMaskWindow() {
        maskWindow?.run {
            val windowManager = AppContextHolder.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (maskWindowAdded) {
                if (this.parent != null) {
                    windowManager.removeView(this)
                    maskWindowAdded = false
                }
            }
        }
    }

    /**
     * Works the same way as removeCloseWindow; the view object is kept, so the next
     * showVoiceActionWindow can reuse it and its params.
     */
    fun removeVoiceActionWindow() {
        voiceActionWindow?.run {
            val windowManager = AppContextHolder.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (voiceActionWindowAdded) {
                if (this.parent != null) {
                    windowManager.removeView(this)
                    voiceActionWindowAdded = false
                }
            }
        }
    }

    /**
     * Nothing is sent when either the channel or the room is unknown. This makes repeated calls
     * after a successful leave harmless, since that path clears both.
     */
    fun quitChannelSafely() {
        if (channelItem == null || roomInfo == null) {
            return
        }
        // Each call creates its own scope on the main dispatcher, so the window removal and the
        // toast below run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // leaveRoom stays null when channelId, audio_room_id or serverId is null. In that case
            // the request is skipped and the toast path runs.
            val leaveRoom = channelItem?.channelId?.let { channelId ->
                roomInfo?.audio_room_id?.let { audioRoomId ->
                    channelItem?.serverId?.let { serverId ->
                        VoiceRepository.instance.leaveRoom(channelId, audioRoomId, serverId)
                    }
                }
            }
            // A null result or a failed result both keep the windows and the stored room state.
            // The close strip is not touched on either path.
            if (leaveRoom?.isSuccess == true) {
                // The RTC session is left before the windows go, and roomInfo and channelItem are
                // cleared only after removal has been attempted.
                RtcManager.getInstance(AppContextHolder.getAppContext()).leaveRoom()
                removeMaskWindow()
                detachVoiceWindow()
                removeVoiceActionWindow()
                roomInfo = null
                channelItem = null
                VoiceManagerViewModel.getInstance().playUserDisconnected()
            } else {
                Toast.makeText(
                    AppContextHolder.getAppContext(),
                    "退出频道失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Builds a strip as wide as the screen and as tall as its content, pinned to the top-left.
     * FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath.
     */
    fun showCloseWindow() {
        if (closeWindowAdded) {
            return
        }
        val windowManager = AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Reuses the params the view already carries when they are WindowManager params; otherwise
        // a fresh set is filled in below.
        val layoutParams = closeVoiceWindow?.layoutParams as? WindowManager.LayoutParams ?: WindowManager.LayoutParams()
        layoutParams.apply {
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
            // releases use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.START or Gravity.TOP
            x = 0
            y = 0
            flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        // run on an existing view yields Unit, so the ?: branch runs only when no view exists yet.
        // An existing view that already has a parent is left alone, and its flag stays false.
        closeVoiceWindow?.run {
            if(this.parent==null){
                Log.d("VoiceWindowManager", "add view1: ")
                windowManager.addView(this, layoutParams)
                closeWindowAdded = true
            }
        }?:run {
            // The layout is inflated with no parent, so the params built above decide its size and
            // place, not the root's layout attributes.
            closeVoiceWindow = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.layout_window_close_voice, null, false) as CloseVoiceWindow
            Log.d("VoiceWindowManager", "add view2: ")
            windowManager.addView(closeVoiceWindow, layoutParams)
            closeWindowAdded = true
        }
    }

    /**
     * Covers the whole screen. No flags or gravity are set here, so a freshly created window keeps
     * zero flags and is focusable, unlike the other windows.
     */
    fun showMaskWindow() {
        if (maskWindowAdded) {
            return
        }
        val windowManager = AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = maskWindow?.layoutParams as? WindowManager.LayoutParams ?: WindowManager.LayoutParams()
        layoutParams.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        maskWindow?.run {
            if(this.parent==null){
                windowManager.addView(this, layoutParams)
                maskWindowAdded = true
            }
        }?:run {
            maskWindow = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.layout_mask_window, null, false) as MaskWindow
            windowManager.addView(maskWindow, layoutParams)
            maskWindowAdded = true
        }
    }

    /**
     * roomInfo and channelItem are replaced even when the bubble is already shown and the method
     * returns early. In that case the visible bubble does not receive setData.
     */
    fun showCircleWindow(channelItem: VoiceChannelItem, roomInfoBean: RoomInfoBean) {
        Log.d("VoiceWindowManager", "showCircleWindow: $voiceWindowAdded")
        roomInfo = roomInfoBean
        this.channelItem = channelItem
        if (voiceWindowAdded) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An existing bubble is taken out of its activity view group and dropped.
            // addVoiceWindowToWMS then inflates a new one with freshly built params.
            if (Settings.canDrawOverlays(ZMApplication.instance)) {
                // Overlay permission granted: move the window from the activity to the window manager
                voiceWindow?.let {
                    Log.d("VoiceWindowManager", "remove from view: ")
                    (it.parent as? ViewGroup)?.removeView(it)
                    voiceWindow = null
                    voiceWindowAdded = false
                }
                addVoiceWindowToWMS(channelItem, roomInfoBean)
            } else {
                Log.d("VoiceWindowManager", "showCircleWindow: add to mainactivity")
                // Without permission, the bubble is refreshed with the new data and added to the
                // current activity through MainActivity.addView, but only if it has no parent yet.
                voiceWindow?.run {
                    setData(channelItem, roomInfoBean)
                    if (this.parent == null) {
                        Log.d("VoiceWindowManager", "showCircleWindow: add1")
                        val activity = AppContextHolder.getCurrentActivity() as MainActivity
                        activity.addView(this)
                        voiceWindowAdded = true
                    }
                } ?: run {
                    voiceWindow =
                        LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.layout_window_voice, null, false) as VoiceWindow
                    voiceWindow?.setData(channelItem, roomInfoBean)
                    Log.d("VoiceWindowManager", "showCircleWindow: add2")
                    voiceWindow?.let {
                        val activity = AppContextHolder.getCurrentActivity() as MainActivity
                        activity.addView(it)
                        voiceWindowAdded = true
                    }
                }
            }
        } else {
            addVoiceWindowToWMS(channelItem, roomInfoBean)
        }
    }

    fun observeChannelStatus(serverId: String, channelId: String) {
        // A new repository is built for every call, keyed by serverId.
        val serverHomeRepository = ServerHomeRepository(serverId)
        // observeForever keeps the singleton observer attached with no lifecycle, so it is removed
        // from the previous channel's data before observing the next one.
        authListLiveData?.removeObserver(RoomStateObserver)
        val liveData = serverHomeRepository.observeAuthList(channelId)
        // The list is stored before it is observed so that the next call can detach the same
        // observer from it.
        authListLiveData = liveData
        liveData.observeForever(RoomStateObserver)
    }

    /**
     * Passes the state straight to the panel; does nothing while no panel exists.
     */
    fun updateVoiceActionState(state: Int) {
        voiceActionWindow?.updateChannelTitle(state)
    }

    fun updateVoiceActionUsers(users: List<RoomInfoBean>, channelItem: VoiceChannelItem, roomInfoBean: RoomInfoBean) {
        voiceActionWindow?.setData(users, channelItem, roomInfoBean)
    }

    /**
     * The panel is moved only while it is attached to a window; a detached panel ignores the call.
     */
    fun updateVoiceActionPosition(x: Int, y: Int) {
        voiceActionWindow?.run {
            if (this.parent != null) {
                updateWindowPosition(x, y)
            }
        }
    }

    /**
     * Acts as a toggle. A call while the panel is shown only removes it and ignores the new
     * position and data.
     */
    fun showVoiceActionWindow(x: Int, y: Int, users: List<RoomInfoBean>, channelItem: VoiceChannelItem, roomInfoBean: RoomInfoBean) {
        if (voiceActionWindowAdded) {
            removeVoiceActionWindow()
            return
        }

        val windowManager = AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = voiceActionWindow?.layoutParams as? WindowManager.LayoutParams ?: WindowManager.LayoutParams()
        layoutParams.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.START or Gravity.TOP
            this.x = x
            // The panel is raised above the given point by DensityUtils.dp2px(…, 132f) pixels. For
            // example, if that returns 396, y = 800 becomes 404.
            this.y = y - DensityUtils.dp2px(AppContextHolder.getAppContext(), 132f)
            flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        // An existing panel gets new data even when it is already attached. It is added only when
        // it has no parent, and it keeps its earlier position in that case.
        voiceActionWindow?.run {
            setData(users, channelItem, roomInfoBean)
            if (parent == null) {
                windowManager.addView(this, layoutParams)
                voiceActionWindowAdded = true
            }
        } ?: run {
            // 创建新的窗口
            voiceActionWindow = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.layout_window_voice_action, null, false) as VoiceActionWindow
            voiceActionWindow?.run {
                setData(users, channelItem, roomInfoBean)
                windowManager.addView(this, layoutParams)
                voiceActionWindowAdded = true
            }
        }
    }

    /**
     * getDrawingRect fills rect in the view's own coordinates, offset by its scroll, not in screen
     * coordinates. rect is left unchanged when no close window exists.
     */
    fun getCloseWindowDrawingRect(rect: Rect) {
        closeVoiceWindow?.getDrawingRect(rect)
    }

    /**
     * 从WMS中移除语音窗口
     */
    fun removeVoiceWindowFromWMS(windowView: VoiceWindow) {
        // Removal happens only when the flag is set and the view is attached. detachVoiceWindow
        // decides whether this path or the view-group path applies.
        Log.d("VoiceWindowManager", "removeVoiceWindowFromWMS: $voiceWindowAdded")
        val windowManager = AppContextHolder.getAppContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (voiceWindowAdded) {
            if (windowView.parent != null) {
                windowManager.removeView(windowView)
                voiceWindowAdded = false
            }
        }
    }

    /**
     * 将语音窗口添加到WMS中
     */
    fun addVoiceWindowToWMS(channelItem: VoiceChannelItem, roomInfoBean: RoomInfoBean) {
        // Places the bubble near the bottom-right corner, measured from the top-left because
        // gravity is START|TOP. For example, a 1080-wide screen and a 20dp step of 60 px give x =
        // 1020; y is the screen height minus the 160dp step.
        Log.d("VoiceWindowManager", "addVoiceWindowToWMS: $voiceWindowAdded")
        val windowManager =
            AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Existing params are reused only when a bubble is still held. The permission path in
        // showCircleWindow has already set voiceWindow to null, so it always starts from fresh
        // params.
        val layoutParams = voiceWindow?.layoutParams as? WindowManager.LayoutParams
            ?: WindowManager.LayoutParams()

        layoutParams.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.START or Gravity.TOP
            x = ChatCardRegistry.getScreenWidth(AppContextHolder.getAppContext()) - DensityUtils.dp2px(
                AppContextHolder.getAppContext(),
                20f
            )
            y =
                ChatCardRegistry.getScreenHeight(AppContextHolder.getAppContext()) - DensityUtils.dp2px(AppContextHolder.getAppContext(), 160f)
            flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        voiceWindow?.run {
            setData(channelItem, roomInfoBean)
            if (this.parent == null) {
                Log.d("VoiceWindowManager", "real addVoiceWindowToWMS")
                windowManager.addView(this, layoutParams)
                voiceWindowAdded = true
            }
        } ?: run {
            voiceWindow =
                LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.layout_window_voice, null, false) as VoiceWindow
            voiceWindow?.setData(channelItem, roomInfoBean)
            windowManager.addView(voiceWindow, layoutParams)
            voiceWindowAdded = true
        }
    }

    /**
     * A single object is used so that the same instance can be removed from one list and attached
     * to the next.
     */
    private object RoomStateObserver : Observer<List<String>?> {
        /**
         * A null list clears all four flags. postValue only queues each update for the main
         * thread, so the settings below are written from the list itself.
         */
        override fun onChanged(value: List<String>?) {
            // Each flag is true only for an exact string in the list. For example,
            // ["audio_open_mike"] posts true for openMic and false for the other three.
            houseJoined.postValue(value?.contains("audio_house_join") == true)
            openMic.postValue(value?.contains("audio_open_mike") == true)
            freeMic.postValue(value?.contains("audio_free_mike") == true)
            otherClose.postValue(value?.contains("audio_other_close") == true)
            // When free mic is off, press-to-talk is forced and input mode is set to 1.
            (value?.contains("audio_free_mike") == true).let {
                if (it) {
                    // When free mic is on, only the force flag is cleared; the stored input mode
                    // keeps whatever value it had.
                    KVStore.instance.put("mmkv_key_force_press_talk", false)
                } else {
                    KVStore.instance.put("mmkv_key_force_press_talk", true)
                    KVStore.instance.put("mmkv_key_audio_input_mode", 1)
                }
            }
            // Mirrors otherClose into storage.
            (value?.contains("audio_other_close") == true).let {
                if (it) {
                    KVStore.instance.put("mmkv_key_can_disconnect_other", true)
                } else {
                    KVStore.instance.put("mmkv_key_can_disconnect_other", false)
                }
            }
        }
    }
}
