/*
 * Runs the voice room screen against the test backend with the real voice engine. signIn, before
 * each test, sets up the IM client, logs Ann in and initializes the LiveCloud SDK. voiceChannel
 * has Ann create a server and voice channel over HTTP, puts Bob in it, and builds the
 * VoiceChannelItem the channel row passes on. openRoom starts VoiceManagerActivity through its own
 * start method and records the controller in opened. closeScreens tears those screens down, leaves
 * any call and waits for the engine's release. people reads the backend's member list, which the
 * tests set against the screen and RtcManager.
 */
package com.obdario.sj.voice

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.common.LCLiveDataBus
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.initializer.QHVCInitializer
import com.obdario.sj.lc.ZMMessageAction
import com.obdario.sj.mine.activity.UserInfoEditActivity
import com.obdario.sj.repository.VoiceRepository
import com.obdario.sj.server.channel.entity.VoiceChannelItem
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.post
import com.obdario.sj.tabs.TabsTestSupport.waitFor
import com.qihoo.livecloud.interact.api.QHVCInteractiveConstant
import com.qihoo.livecloud.interact.api.QHVCInteractiveKit
import com.qihoo.livecloud.interact.interactsdk.GPVideoProfile
import com.qihoo.livecloud.interact.interactsdk.QHLiveCloudConfig
import com.qihoo.livecloud.sdk.QHVCSdk
import com.qihoo.videocloud.webrtc.PeerconnectionFactorySingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppContextHolder
import unnamed.ChatHelper
import unnamed.HttpUrls
import unnamed.KVStore
import unnamed.RtcManager
import unnamed.ServerRepositoryManager
import unnamed.VoiceWindowManager

/** The voice room: join with a second user in the room, a full room, the floating window, the room's mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class VoiceRoomTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val rtc get() = RtcManager.getInstance(app)

    /**
     * Holds every controller a test builds through openRoom or by hand; closeScreens destroys
     * those not yet destroyed.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() {
        // Destroyed screens are skipped, since a test may already have finished and destroyed its
        // room.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        if (rtc.isJoined) rtc.leaveRoom() // a call still on would keep the next room's join waiting for the engine
        waitFor("the engine's release") { !QHLiveCloudConfig.getInstance().hasLoadEngine }
        // The store outlives a test, so the keys the tests change go back to false and 0.
        KVStore.putBoolean("mmkv_key_force_press_talk", false)
        KVStore.putInt("mmkv_key_audio_input_mode", 0)
    }

    @Before
    fun signIn() {
        AppContextHolder.init(app) // as MainApplication does: the floating windows find the activity in front through it
        ChatHelper.init(app) // the IM client, as the app's start sets it up: the room's chat is an IM chat room
        TabsTestSupport.appLogin("13600000201", "Ann")
        // Voice mode is set to 0 at each start; theVoiceSettingsSwitchTheRoomToHostMode changes it
        // through the settings screen.
        KVStore.putInt("mmkv_key_voice_mode", 0)
        // The SDK chain the app starts after consent; the voice engine needs the LiveCloud SDK set up.
        AppInitializer.getInstance(app).initializeComponent(QHVCInitializer::class.java)
        waitFor("the LiveCloud SDK") { QHVCSdk.getInstance().config != null }
    }

    /** Ann's server with a voice channel (of [limit] people, 0 = any) that Bob has joined; the channel row as the panel hands it on. */
    private fun voiceChannel(bob: String, limit: Int = 0): VoiceChannelItem {
        // After appLogin, HttpUrls.accessToken is Ann's token, so Ann owns the server and the
        // channel.
        val serverId = post("api/server/create", HttpUrls.accessToken, "title" to "Hall")["server_id"].asString
        val created = post("api/server/channel/create", HttpUrls.accessToken, "server_id" to serverId, "title" to "lounge", "channel_type" to "2")
        val channelId = created["channel_id"].asString
        // Only a positive limit is sent; 0 leaves the channel as created.
        if (limit > 0) post("api/server/channel/edit", HttpUrls.accessToken, "id" to channelId, "limit" to "$limit")
        // Bob joins the server, gets the room's signature and enters it, so the backend lists him
        // before Ann joins.
        post("api/server/user/join", bob, "server_id" to serverId)
        val room = post("api/user/channel/audio/usign", bob, "server_id" to serverId, "channel_id" to channelId)["audio_room_id"].asString
        post("api/user/channel/audio/join", bob, "server_id" to serverId, "channel_id" to channelId, "audio_room_id" to room)
        return VoiceChannelItem().apply {
            this.serverId = serverId
            this.channelId = channelId
            title = "lounge"
            channelType = 2
            // The create response predates the edit, so the item's limit is set by hand from the
            // argument.
            originData = Gson().fromJson(created["channel"], ChannelBean::class.java).apply { this.limit = limit }
        }
    }

    /** The room screen as the channel row opens it (VoiceChannelItemProvider's VoiceManagerActivity.start). */
    private fun openRoom(item: VoiceChannelItem): ActivityController<VoiceManagerActivity> {
        // start is given the application, so the intent lands in the application's shadow, where
        // nextStartedActivity takes it; setup() then brings the screen to resumed.
        VoiceManagerActivity.start(app, item)
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(VoiceManagerActivity::class.java, intent).setup().also { opened.add(it) }
    }

    /**
     * Gives the show_name of each member the backend lists, in its order; the !! calls fail if the
     * data or the channel's key is missing.
     */
    private fun people(item: VoiceChannelItem) =
        TestBackend.run { VoiceRepository.userList(item.channelId!!, item.serverId!!) }.data!![item.channelId]!!.map { it.show_name }

    private fun join(room: VoiceManagerActivity) {
        room.findViewById<TextView>(R.id.join_channel)!!.performClick()
        // Both must hold: RtcManager is joined and the join button is hidden.
        waitFor("joining the room") { rtc.isJoined && room.findViewById<View>(R.id.join_channel)!!.visibility == View.GONE }
    }

    private fun tapMenu(activity: VoiceManagerActivity, title: String) {
        activity.findViewById<View>(R.id.more)!!.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.select_list)!!
        // The dialog's list has no rows until it is measured and laid out, so it is given a 1080
        // by 1920 frame first.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { TabsTestSupport.texts(it).contains(title) }.performClick()
        // Runs what the chosen row posted, before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun joiningTheRoomWithAnotherUserAndLeaving() {
        val item = voiceChannel(TabsTestSupport.otherUser("13600000202", "Bob"))
        val room = openRoom(item).get()
        join(room)

        val list = room.findViewById<RecyclerView>(R.id.free_mode_user_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Bob, who entered over HTTP, comes before Ann in both the screen's list and the
        // backend's.
        assertEquals(listOf("Bob", "Ann"), TabsTestSupport.texts(list))
        // With the limit left at 0, the count reads two against 0.
        assertEquals("（ 2 / 0 ）", room.findViewById<TextView>(R.id.channel_user_count)!!.text.toString())
        assertEquals(listOf("Bob", "Ann"), people(item))

        tapMenu(room, "退出房间")
        // The menu row with that title leaves the room: the screen finishes, the call ends and the
        // engine is released; after that, only Bob remains in the backend.
        waitFor("leaving the room") { room.isFinishing && !rtc.isJoined && !QHLiveCloudConfig.getInstance().hasLoadEngine }
        assertEquals(listOf("Bob"), people(item))
    }

    @Test
    fun aFullRoomRefuses() {
        // A limit of 1 with Bob already inside leaves no place for Ann.
        val item = voiceChannel(TabsTestSupport.otherUser("13600000203", "Bob"), limit = 1)
        val room = openRoom(item).get()
        val button = room.findViewById<TextView>(R.id.join_channel)!!
        button.performClick()
        // The room's signature is refused: no engine is loaded and the button can be tapped again.
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(button.isEnabled)
        assertFalse(rtc.isJoined || QHLiveCloudConfig.getInstance().hasLoadEngine)
        assertEquals(listOf("Bob"), people(item))
    }

    @Test
    fun theFloatingWindowKeepsTheCall() {
        val item = voiceChannel(TabsTestSupport.otherUser("13600000204", "Bob"))
        // MainActivity is built first, so it is the screen under the room when the room goes away.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }
        val roomController = openRoom(item)
        join(roomController.get())

        // Leaving the room screen while connected: the floating window shows over MainActivity.
        roomController.get().finish()
        roomController.pause()
        main.resume()
        roomController.stop().destroy()
        val bubble = VoiceWindowManager.voiceWindow!!
        // Its root being MainActivity's decor view shows the bubble is in that window, not the
        // room's.
        assertTrue(bubble.isAttachedToWindow && bubble.rootView === main.get().window.decorView)
        assertTrue(rtc.isJoined)
        // The bubble hears the room's joins only while it is attached.
        val listening = { LCLiveDataBus.instance.getStickLiveData<Any>("ZMAudioChl_${ZMMessageAction.AudioJoin.action}").hasObservers() }
        assertTrue(listening())

        // Its action window mutes and unmutes the microphone and mutes the speaker, and the room hears of it.
        VoiceWindowManager.showVoiceActionWindow(0, 1500, listOf(), item, VoiceWindowManager.roomInfo!!)
        val mic = VoiceWindowManager.voiceActionWindow!!.findViewById<ImageView>(R.id.mic_toggle)!!
        val speaker = VoiceWindowManager.voiceActionWindow!!.findViewById<ImageView>(R.id.voice_toggle)!!
        // Reads Ann's row afresh from the backend on each call.
        val ann = { TestBackend.run { VoiceRepository.userList(item.channelId!!, item.serverId!!) }.data!![item.channelId]!!.first { it.show_name == "Ann" } }
        mic.performClick()
        // The selected state is waited for first, so the backend is read only after the toggle has
        // taken effect on screen.
        waitFor("the muted microphone") { mic.isSelected }
        assertEquals("off", ann().mike)
        mic.performClick()
        waitFor("the microphone back on") { !mic.isSelected }
        speaker.performClick()
        waitFor("the muted speaker") { speaker.isSelected }
        // The microphone is back on and the speaker is off.
        assertEquals("on" to "off", ann().let { it.mike to it.sound })
        VoiceWindowManager.removeVoiceActionWindow()

        // The bubble keeps to its corner: a tap elsewhere on the main screen does not reach it; a tap on it goes back to the room.
        val reopened = { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == VoiceManagerActivity::class.java.name } }
        shadowOf(Looper.getMainLooper()).idle()
        // A down and up at the main window's corner, away from the bubble; the null after it shows
        // that no room was reopened.
        tap(main.get().window.decorView, 10f, 10f)
        assertEquals(null, reopened())
        tap(bubble, 10f, 10f)
        val back = reopened()!!
        // The reopened intent carries the item under extra_param, so the room comes back for the
        // same channel.
        assertEquals(item.channelId, (back.getSerializableExtra("extra_param") as VoiceChannelItem).channelId)
        // Going back to the room removes the bubble and its observer.
        assertFalse(bubble.isAttachedToWindow || listening())

        // The window's leave ends the call, also while another screen (the profile settings) is in front of the main one.
        VoiceWindowManager.showCircleWindow(item, VoiceWindowManager.roomInfo!!)
        assertTrue(bubble.isAttachedToWindow && listening())
        opened.add(Robolectric.buildActivity(UserInfoEditActivity::class.java).setup())
        VoiceWindowManager.quitChannelSafely()
        // The call has ended once RtcManager is no longer joined and the kept room info is gone.
        waitFor("leaving the room") { !rtc.isJoined && VoiceWindowManager.roomInfo == null }
        assertFalse(bubble.isAttachedToWindow)
        assertEquals(listOf("Bob"), people(item))
    }

    /** The room's own mic toggle mutes and unmutes, and the room's state in the backend follows. */
    @Test
    fun theRoomsMicMutesAndUnmutes() {
        val item = voiceChannel(TabsTestSupport.otherUser("13600000208", "Bob"))
        val room = openRoom(item).get()
        join(room)
        val mic = room.findViewById<ImageView>(R.id.mic_toggle)!!
        val ann = { TestBackend.run { VoiceRepository.userList(item.channelId!!, item.serverId!!) }.data!![item.channelId]!!.first { it.show_name == "Ann" }.mike }
        // Each toggle is waited for on screen and then checked against Ann's mike in the backend.
        mic.performClick()
        waitFor("the muted microphone") { mic.isSelected }
        assertEquals("off", ann())
        mic.performClick()
        waitFor("the microphone back on") { !mic.isSelected }
        assertEquals("on", ann())
    }

    /** With press-to-talk set, the room shows the press button; holding it opens the mic, releasing closes it; the speaker mutes. */
    @Test
    fun pressToTalkAndTheRoomsSpeaker() {
        // Press-to-talk input mode is set before the room opens, so the room starts with the press
        // button; closeScreens sets it back to 0.
        KVStore.putInt("mmkv_key_audio_input_mode", 1)
        val item = voiceChannel(TabsTestSupport.otherUser("13600000210", "Bob"))
        val room = openRoom(item).get()
        join(room)
        val press = room.findViewById<PressTalkView>(R.id.press_talk)!!
        assertEquals(View.VISIBLE, press.visibility)
        // RtcManager's private engine field, read by reflection, gives the kit whose interact
        // engine holds the local mute flag.
        val engine = RtcManager::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(rtc) as QHVCInteractiveKit
        // Reads the private localAudioMuted flag anew on each call.
        val muted = { engine.interactEngine.javaClass.getDeclaredField("localAudioMuted").apply { isAccessible = true }.getBoolean(engine.interactEngine) }
        // A short tap, down and up with no hold, leaves the microphone muted.
        tap(press, 10f, 10f)
        assertTrue(muted())
        // The long click opens the microphone; the lone ACTION_UP after it, with no ACTION_DOWN,
        // closes it again.
        press.performLongClick()
        assertFalse(muted())
        val now = android.os.SystemClock.uptimeMillis()
        press.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(muted())

        val speaker = room.findViewById<ImageView>(R.id.voice_toggle)!!
        speaker.performClick()
        waitFor("the muted speaker") { speaker.isSelected }
        // Ann's sound field in the backend follows the speaker toggle.
        assertEquals("off", TestBackend.run { VoiceRepository.userList(item.channelId!!, item.serverId!!) }.data!![item.channelId]!!.first { it.show_name == "Ann" }.sound)
    }

    /** A text sent in the room's chat reaches the other member's client in the room's chat room. */
    @Test
    fun aTextInTheRoomsChatReachesBob() {
        val bob = TabsTestSupport.otherUser("13600000209", "Bob")
        val item = voiceChannel(bob)
        // Bob's IM token is kept as a template body and deep-copied for each call, so added
        // properties do not pile up.
        val bobIm = JsonObject().apply { addProperty("token", TabsTestSupport.get("api/user/info", bob)["user"].asJsonObject["im_token"].asString) }
        TabsTestSupport.im("connect", bobIm.deepCopy().apply { add("types", JsonObject()) })
        // Bob's client joins the chat room whose id is built from the server and channel ids.
        TabsTestSupport.im("join", bobIm.deepCopy().apply { addProperty("roomId", "${item.serverId}_${item.channelId}"); addProperty("count", 0) })
        val room = openRoom(item).get()
        join(room)

        room.findViewById<EditText>(R.id.edt_publish_text)!!.setText("大家好")
        room.findViewById<View>(R.id.tv_input_box_send)!!.performClick()
        // Polling since 0 reads from the start, so every event is seen each time; a match needs
        // conversationType 4 and the text in its content.
        val inBobsRoom = {
            TabsTestSupport.im("poll", bobIm.deepCopy().apply { addProperty("since", 0) })["events"].asJsonArray
                .map { it.asJsonObject["message"]?.asJsonObject }.any { it?.get("conversationType")?.asInt == 4 && it["content"].asString.contains("大家好") }
        }
        waitFor("Ann's text in Bob's room") { inBobsRoom() }
    }

    /**
     * Sends a down and an up at the same time and point, which views take as a tap rather than a
     * long press or a move.
     */
    private fun tap(v: View, x: Float, y: Float) {
        val now = android.os.SystemClock.uptimeMillis()
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theVoiceSettingsSwitchTheRoomToHostMode() {
        val item = voiceChannel(TabsTestSupport.otherUser("13600000205", "Bob"))
        val room = openRoom(item)
        // Before the change, the free-mode title shows, since voice mode 0 was stored in signIn.
        assertEquals(View.VISIBLE, room.get().findViewById<View>(R.id.free_title_container)!!.visibility)

        tapMenu(room.get(), "设置")
        // The settings screen is built from the intent the room started from its menu.
        val settings = Robolectric.buildActivity(VoiceSettingActivity::class.java, shadowOf(room.get()).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.voice_mode)!!.performClick()
        val modes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.select_list)!!
        modes.measure(0, 0)
        modes.layout(0, 0, 1080, 1920)
        // Picks the second mode in the list; the list is laid out first so that position 1 has a
        // holder.
        modes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The room is paused and resumed before the checks, as after a return from the settings
        // screen.
        room.pause().resume()

        assertEquals(View.VISIBLE, room.get().findViewById<View>(R.id.host_container)!!.visibility)
        assertEquals(View.GONE, room.get().findViewById<View>(R.id.join_channel)!!.visibility)
        assertEquals("lounge", room.get().findViewById<TextView>(R.id.channel_name_host)!!.text.toString())
    }

    /** A channel that keeps free mic to a role the user lacks forces push-to-talk: the settings refuse voice activation. */
    @Test
    fun aChannelWithoutFreeMicForcesPushToTalk() {
        val bob = TabsTestSupport.otherUser("13600000207", "Bob")
        val serverId = post("api/server/create", bob, "title" to "Stage")["server_id"].asString
        // Bob creates the role Singer and gives the channel's audio_free_mike to that role, which
        // Ann never gets.
        val singer = post("api/server/role/edit", bob, "server_id" to serverId, "role_title" to "Singer")["role_id"].asString
        val created = post("api/server/channel/create", bob, "server_id" to serverId, "title" to "stage", "channel_type" to "2")
        post("api/server/channel/edit", bob, "id" to created["channel_id"].asString, "audio_free_mike" to singer)
        post("api/server/user/join", HttpUrls.accessToken, "server_id" to serverId)
        // Ann's repository for the server is loaded after she joins, so her place in it is known
        // before the room opens.
        TestBackend.run { ServerRepositoryManager.getOrCreateRepository(serverId).home.loadServer() }
        openRoom(VoiceChannelItem().apply {
            this.serverId = serverId
            channelId = created["channel_id"].asString
            title = "stage"
            channelType = 2
            originData = Gson().fromJson(created["channel"], ChannelBean::class.java)
        })
        // Opening the room applies the channel's rule: the press-to-talk flag is forced and the
        // input mode is set to 1.
        waitFor("the channel's voice rules") { KVStore.getBoolean("mmkv_key_force_press_talk", false) }
        assertEquals(1, KVStore.getInt("mmkv_key_audio_input_mode"))

        val settings = Robolectric.buildActivity(VoiceSettingActivity::class.java).setup().also { opened.add(it) }.get()
        settings.findViewById<View>(R.id.voice_input_mode)!!.performClick()
        // The settings' input mode row then refuses with a toast instead of switching.
        assertEquals("当前频道不⽀持语⾳感应模式", ShadowToast.getTextOfLatestToast())
    }

    /** The scheduling server answers only a request signed with the signature usign gave for the room. */
    @Test
    fun aForgedSignatureLoadsNoEngine() {
        val item = voiceChannel(TabsTestSupport.otherUser("13600000206", "Bob"))
        val room = TestBackend.run { VoiceRepository.usign(item.channelId!!, item.serverId!!) }.data!!
        // With a forged signature, the engine is released again without a join.
        rtc.initSession(room.audio_room_id, room.sn, "forged", room.sw_id.toString(), "", null)
        waitFor("the refusal") { !QHLiveCloudConfig.getInstance().hasLoadEngine }
        assertFalse(rtc.isJoined)

        // The same room with usign's own signature joins; leaving it afterwards means closeScreens
        // finds no call to end.
        rtc.initSession(room.audio_room_id, room.sn, room.usign, room.sw_id.toString(), "", null)
        waitFor("joining") { rtc.isJoined }
        rtc.leaveRoom()
        waitFor("leaving") { !rtc.isJoined && !QHLiveCloudConfig.getInstance().hasLoadEngine }
    }

    /** 360P_4 is 360P's higher-bitrate variant at 30 fps (600 kbps against 400, as 360P_6 to 360P_3). */
    @Test
    fun theHigherBitrate360pProfileRunsAt30Fps() {
        val profile = GPVideoProfile.getVideoProfile(QHVCInteractiveConstant.VideoProfile.VIDEO_PROFILE_360P_4, true)
        assertEquals(30, profile.fps)
        // frameDelay is 1000 ms over 30 fps, which is 33.3, kept as 33.
        assertEquals(33L, profile.frameDelay)
    }

    /** A session after the last one gave the WebRTC factory back gets a new factory, not the disposed one. */
    @Test
    fun aSessionAfterTheFactoryWasDisposedGetsANewOne() {
        val factories = PeerconnectionFactorySingleton.getInstance()
        val disposed = factories.createPeerconntionFactory(app, null)
        factories.dispose()
        // After dispose, the singleton hands out a different factory; the last dispose gives that
        // one back too.
        assertNotSame(disposed, factories.createPeerconntionFactory(app, null))
        factories.dispose()
    }
}
