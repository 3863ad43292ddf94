package com.obdario.sj.server

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.TestActivity
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.server.fragment.ServerChannelsFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import unnamed.AppContextHolder
import unnamed.ChatHelper
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache

/** The system notices: a request to join a server that needs approval reaches its owner, who lets the user in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SysMessageTest {
    @After
    fun logout() {
        ChatHelper.logout2()
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    @Test
    fun theOwnerApprovesARequestToJoin() {
        TestBackend.use()
        // What MainApplication sets up for the IM layer and the conversation list.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        ChatHelper.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000131", "Ann")
        val sid = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Ann's Den")["server_id"].asString
        TabsTestSupport.post("api/server/edit", HttpUrls.accessToken, "server_id" to sid, "join_set" to "2")
        val bob = TabsTestSupport.otherUser("13600000132", "Bob")
        val bobUid = TabsTestSupport.get("api/user/info", bob)["user"].asJsonObject["uid"].asString

        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val panel = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment) as ServerChannelsFragment
        // Asking to join: the backend answers 201006 (waiting for approval) and tells the owner.
        runCatching { TabsTestSupport.post("api/server/user/join", bob, "server_id" to sid) }

        // The private-chat list (the sidebar's messages entry) holds the notices; a tap opens their page.
        NavigationEvents.Companion.openChat()
        val chats = panel.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        await("the notices in the chat list") { laidOut(chats).let { "通知消息" in texts(it) } }
        (0 until chats.childCount).map { chats.getChildAt(it) }.first { "通知消息" in texts(it) }.performClick()

        val page = tab.requireView().findViewById<View>(R.id.sys_message_fragment)!!
        val notices = page.findViewById<RecyclerView>(R.id.rl_chat_list)!!
        await("the request") { page.isShown && texts(laidOut(notices)).any { "Bob" in it && "Ann's Den" in it } }
        notices.getChildAt(0).findViewById<View>(R.id.tv_yes)!!.performClick()
        await("Bob in the server") {
            TabsTestSupport.get("api/server/user/info", HttpUrls.accessToken, "server_id" to sid, "show_uid" to bobUid)["status"].asInt == 0
        }
        // The answer is kept with the notice: its buttons go.
        await("the answered request") { laidOut(notices).getChildAt(0).findViewById<View>(R.id.tv_yes)!!.visibility == View.GONE }

        // The debug screen that nothing opens (TestActivity) logs the system sender's stored messages (notices are not
        // stored: ZMSysMsg's tag), then the answer's code.
        Robolectric.buildActivity(TestActivity::class.java).setup().get().findViewById<View>(R.id.tv1)!!.performClick()
        await("the debug screen's log") { ShadowLog.getLogsForTag("TestActivity").any { it.msg.endsWith(" 0 success") } }
    }

    /** Like TabsTestSupport.waitFor, with the main looper's clock running: the IM layer holds its first messages back a while. */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun laidOut(list: RecyclerView) = list.apply { measure(0, 0); layout(0, 0, 1080, 4000) }
}
