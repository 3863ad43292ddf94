package com.obdario.sj.chat

import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.chat.fragment.ContainerFragment
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.post.fragment.PostListFragment
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerPreloader

/** The server tab's centre panel (ContainerFragment): a text channel shows the chat screen, a post channel the post list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ChatChannelTest {
    @After
    fun logout() {
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    @Test
    fun aTextChannelShowsTheChatAndAPostChannelThePostList() {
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

        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val container = tab.childFragmentManager.findFragmentById(R.id.server_container_fragment) as ContainerFragment
        // Ann picks the server in the sidebar (the channel panel opens it), then its text channel.
        NavigationEvents.Companion.postServerById(serverId)
        val panel = tab.childFragmentManager.findFragmentById(R.id.server_channels_fragment)!!
        ServerPreloader.preload(panel, panel.viewLifecycleOwner, serverId)
        NavigationEvents.postChannel(ChannelNavBean(serverId, groupId, text, true))
        TabsTestSupport.runUntil("the channel's chat") { (container.currentFragment as? ChatListNativeFragment)?.view != null }
        // A post channel puts the post list in the centre panel instead.
        NavigationEvents.postChannel(ChannelNavBean(serverId, groupId, board, true, channelType = 3))
        TabsTestSupport.runUntil("the post list") { container.currentFragment is PostListFragment }
    }
}
