/*
 * Drives Ann's app under Robolectric against TestBackend, while Bob acts only through backend and
 * IM calls. start prepares the backend and app helpers before each test, and logout removes stored
 * logins after it. The first test opens a private chat through a navigation event. It checks that
 * an empty text is not sent, that a sent text and Bob's answer are listed, and that a text refused
 * while Bob blocks Ann is resent from its failure notice. The second test has Bob write before any
 * activity exists, then expects his chat with the last text in the channel panel's list.
 */
package com.obdario.sj.chat

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.TestAccess
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.chat.fragment.ContainerFragment
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.repository.ConversationRepository
import com.obdario.sj.server.fragment.ServerChannelsFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.widget.ZmChatInputView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import java.net.HttpURLConnection
import java.net.URL

/** The chat screen in the server tab's centre panel (ContainerFragment): a private chat sends and receives text, and resends a failed one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChatScreenTest {
    @Before
    fun start() {
        TestBackend.use()
        unnamed.AppContextHolder.init(RuntimeEnvironment.getApplication())
        ChatHelper.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun logout() {
        // Only the login rows are removed. These tests create no server, so no server cache is
        // cleared.
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    @Test
    fun aPrivateChatSendsAndReceivesText() {
        TabsTestSupport.appLogin("13600000081", "Ann")
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to "13600000082")
        val code = TestAccess.smsCode(TestBackend.server, "13600000082")
        val bob = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to "13600000082", "code" to code, "nickname" to "Bob")
        val bobUser = bob["user"].asJsonObject
        // Read from the app's stored user after appLogin. Bob's answer and the blacklist calls
        // target this uid.
        val annUid = unnamed.UserManager.getUserInfo()!!.uid

        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val container = tab.childFragmentManager.findFragmentById(R.id.server_container_fragment) as ContainerFragment
        // ChatNavBean carries Bob's uid and name, and the chat screen's texts are then expected to
        // include "Bob".
        NavigationEvents.Companion.postChat(ChatNavBean(bobUser["uid"].asString, "Bob", true))
        TabsTestSupport.runUntil("the chat screen") { (container.currentFragment as? ChatListNativeFragment)?.view != null }
        val chat = container.currentFragment!!.requireView()
        val list = chat.findViewById<RecyclerView>(R.id.rl_chat_list)!!
        fun shown(): List<String> { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return texts(list) }
        check(texts(chat).contains("Bob")) { texts(chat).toString() }

        val input = chat.findViewById<ZmChatInputView>(R.id.zm_chat_input)!!
        // The count taken before the empty send is compared after an idle, which shows that an
        // empty text adds no row.
        val before = list.adapter!!.itemCount
        input.setInputText("")
        input.getSendButton().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        check(list.adapter!!.itemCount == before) { "an empty message was sent" }
        input.setInputText("你好 Bob")
        input.getSendButton().performClick()
        TabsTestSupport.runUntil("the sent text") { shown().contains("你好 Bob") }

        // Bob answers through the IM service, as his client would.
        val token = bobUser["im_token"].asString
        // Bob's IM client connects with his im_token. The send and blacklist calls below reuse it.
        TabsTestSupport.im("connect", JsonObject().apply { addProperty("token", token); add("types", JsonObject()) })
        TabsTestSupport.im("send", JsonObject().apply {
            addProperty("token", token)
            add("message", JsonObject().apply {
                // conversationType 1 with Ann's uid as target and an empty channelId makes this a
                // private message to Ann.
                addProperty("conversationType", 1); addProperty("targetId", annUid); addProperty("channelId", "")
                addProperty("objectName", "RC:TxtMsg"); addProperty("content", "{\"content\":\"收到 [微笑]\"}")
            })
        })
        // startsWith checks only the plain start of the row's text, leaving open how [微笑] is
        // shown.
        TabsTestSupport.runUntil("Bob's answer") { shown().any { it.startsWith("收到") } }
        check(input.visibility == View.VISIBLE)

        // While Bob blocks Ann her text fails and says so; once he lets her in again, a tap on the notice resends it.
        fun block(add: Boolean) = TabsTestSupport.im("blacklist", JsonObject().apply { addProperty("token", token); addProperty("userId", annUid); addProperty("add", add) })
        // Toggles Ann on Bob's IM blacklist according to the add flag.
        block(true)
        input.setInputText("在吗")
        input.getSendButton().performClick()
        // first throws if no attached row holds 在吗. In the polls, shown() runs first and the &&
        // only reaches failed() once the row is listed.
        fun failed() = (0 until list.childCount).map { list.getChildAt(it) }.first { "在吗" in texts(it) }.findViewById<View>(R.id.send_failed)!!
        TabsTestSupport.runUntil("the failed send") { shown().contains("在吗") && failed().visibility == View.VISIBLE }
        block(false)
        // The notice is tapped only after unblocking. The row counts as resent once send_failed
        // turns GONE.
        failed().performClick()
        TabsTestSupport.runUntil("the resent text") { shown().contains("在吗") && failed().visibility == View.GONE }
    }

    @Test
    fun aPrivateMessageThatCameWhileNoListShowedIsListed() {
        TabsTestSupport.appLogin("13600000141", "Ann")
        // otherUser signs Bob up and returns what api/user/info accepts as his token. The reply
        // gives his uid and IM token.
        val bob = TabsTestSupport.get("api/user/info", TabsTestSupport.otherUser("13600000142", "Bob"))["user"].asJsonObject
        val token = bob["im_token"].asString
        // Bob writes while no screen of the app is made (as on another tab); the conversation is kept all the same.
        TabsTestSupport.im("connect", JsonObject().apply { addProperty("token", token); add("types", JsonObject()) })
        TabsTestSupport.im("send", JsonObject().apply {
            addProperty("token", token)
            add("message", JsonObject().apply {
                addProperty("conversationType", 1); addProperty("targetId", unnamed.UserManager.getUserInfo()!!.uid); addProperty("channelId", "")
                addProperty("objectName", "RC:TxtMsg"); addProperty("content", "{\"content\":\"在吗\"}")
            })
        })
        // Polls the stored conversations until one with Bob exists, before any activity is built.
        TabsTestSupport.runUntil("the kept chat") { TestBackend.run { ConversationRepository.findConversation(bob["uid"].asString) } != null }
        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = (activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment).childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val panel = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment) as ServerChannelsFragment
        // Switches the channel panel to the chat list. Its rows must show Bob's name and his last
        // text, 在吗.
        NavigationEvents.Companion.openChat()
        val list = panel.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        TabsTestSupport.waitFor("Bob's chat") { list.measure(0, 0); list.layout(0, 0, 1080, 4000); texts(list).containsAll(listOf("Bob", "在吗")) }
        ChatHelper.logout2()
    }
}
