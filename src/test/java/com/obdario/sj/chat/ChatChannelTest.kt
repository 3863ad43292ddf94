package com.obdario.sj.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import backend.TestAccess
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.chat.component.StickyPanelView
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.chat.fragment.ContainerFragment
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.post.fragment.PostListFragment
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.widget.ZmChatInputView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ActionEntity
import unnamed.ChatHelper
import unnamed.EmojiMessageActionDialog
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerPreloader
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** J34, J36, J37: a text channel in the server tab's centre panel; a message is sent, answered and pinned. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChatChannelTest {
    @After
    fun logout() {
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    private fun im(op: String, body: JsonObject): JsonObject {
        val c = URL(TestBackend.server.baseUrl() + "im/" + op).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** The channel's pinned messages, as the backend lists them. */
    private fun pins(channelId: String, token: String): JsonArray {
        val c = URL(TestBackend.server.baseUrl() + "api/message/pin?channel_id=" + channelId).openConnection() as HttpURLConnection
        c.setRequestProperty("access-token", token)
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject["data"].asJsonArray
    }

    private fun runUntil(what: String, shows: () -> String = { "" }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what " + shows() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun rowOf(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.contains(text) } }

    private fun longClickable(v: View): View? {
        if (v.isLongClickable) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) longClickable(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun aChannelMessageIsSentAnsweredAndPinnedAndAPostChannelShowsItsPosts() {
        TestBackend.use()
        unnamed.AppContextHolder.init(RuntimeEnvironment.getApplication())
        ChatHelper.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000091", "Ann")
        val ann = HttpUrls.accessToken!!
        val serverId = TabsTestSupport.post("api/server/create", ann, "title" to "Club")["server_id"].asString
        val groupId = TabsTestSupport.post("api/server/channel_group/create", ann, "server_id" to serverId, "title" to "Talk")["channel_group_id"].asString
        fun channel(type: String, title: String) = TabsTestSupport.post("api/server/channel/create", ann, "server_id" to serverId,
            "channel_type" to type, "title" to title, "channel_group_id" to groupId, "is_default" to "0")["channel_id"].asString
        val text = channel("1", "chat")
        val board = channel("3", "board")
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to "13600000092")
        val code = TestAccess.smsCode(TestBackend.server, "13600000092")
        val bobLogin = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to "13600000092", "code" to code, "nickname" to "Bob")
        TabsTestSupport.post("api/server/user/join", bobLogin["user_login"].asJsonObject["access_token"].asString, "server_id" to serverId)

        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val container = tab.childFragmentManager.findFragmentById(R.id.server_container_fragment) as ContainerFragment
        // Ann picks the server in the sidebar, then the text channel in the channel panel.
        NavigationEvents.Companion.postServerById(serverId)
        val panelFragment = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment)!!
        ServerPreloader.preload(panelFragment, panelFragment.viewLifecycleOwner, serverId)
        val channels = panelFragment.requireView().findViewById<RecyclerView>(R.id.server_channel_list)!!
        runUntil("the channel panel", { texts(channels).toString() }) { channels.measure(0, 0); channels.layout(0, 0, 1080, 4000); TabsTestSupport.withText(channels, "chat") != null }
        TabsTestSupport.withText(channels, "chat")!!.performClick()
        runUntil("the channel's chat") { (container.currentFragment as? ChatListNativeFragment)?.view != null }
        val chat = container.currentFragment!!.requireView()
        val list = chat.findViewById<RecyclerView>(R.id.rl_chat_list)!!
        fun shown(): List<String> { list.measure(0, 0); list.layout(0, 0, 1080, 4000); return texts(list) }

        val input = chat.findViewById<ZmChatInputView>(R.id.zm_chat_input)!!
        input.setInputText("大家好 [微笑]")
        input.getSendButton().performClick()
        runUntil("the sent text", { texts(chat).toString() }) { shown().any { it.startsWith("大家好") } }

        // Bob answers in the channel through the IM service, as his client would.
        val token = bobLogin["user"].asJsonObject["im_token"].asString
        im("connect", JsonObject().apply { addProperty("token", token); add("types", JsonObject()) })
        im("send", JsonObject().apply {
            addProperty("token", token)
            add("message", JsonObject().apply {
                addProperty("conversationType", 3); addProperty("targetId", serverId); addProperty("channelId", text)
                addProperty("objectName", "RC:TxtMsg"); addProperty("content", "{\"content\":\"Bob 来了\"}")
            })
        })
        runUntil("Bob's answer") { shown().any { it.contains("Bob 来了") } }

        // Long-pressing Ann's message offers the actions; pinning it reaches the backend and the bar shows it.
        longClickable(rowOf(list, "大家好")!!)!!.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as EmojiMessageActionDialog
        val actions = dialog.findViewById<RecyclerView>(R.id.rv_message_action)!!
        actions.measure(0, 0); actions.layout(0, 0, 1080, 1000)
        val pin = (0 until actions.adapter!!.itemCount).first { ((actions.adapter as BaseQuickAdapter<*, *>).getItem(it) as ActionEntity).getType() == 4 }
        actions.findViewHolderForAdapterPosition(pin)!!.itemView.performClick()
        runUntil("the pin") { pins(text, ann).size() == 1 }
        val bar = chat.findViewById<StickyPanelView>(R.id.sticky_panel)!!
        runUntil("the pinned bar") { bar.visibility == View.VISIBLE && texts(bar).any { it.contains("大家好") } }

        // A post channel puts the post list in the centre panel instead.
        NavigationEvents.postChannel(ChannelNavBean(serverId, groupId, board, true, channelType = 3))
        runUntil("the post list") { container.currentFragment is PostListFragment }
        assertTrue(container.currentFragment is PostListFragment)
    }
}
