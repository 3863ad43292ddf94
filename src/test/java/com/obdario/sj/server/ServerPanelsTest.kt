/*
 * Builds MainActivity, takes the server tab from its nav host, and checks two of its panels
 * against the test backend. The first test checks the members panel after a server is posted and
 * preloaded. The second checks the sidebar: its servers, its create and guide entries, and a
 * server joined while it shows. That test starts the IM helper and registers the message receiver
 * before logging in, so the backend's push of the join can reach the sidebar. The @After step
 * clears the stored login.
 */
package com.obdario.sj.server

import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.lc.ZMLCMessageReceiver
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.data.TestBackend
import com.obdario.sj.server.activity.CreateServerWithTemplateActivity
import com.obdario.sj.mine.activity.UserGuideActivity
import com.obdario.sj.server.fragment.ServerListFragment
import com.obdario.sj.server.fragment.ServerMembersFragment
import com.obdario.sj.server.list.adapter.ServerListAdapter
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import unnamed.ChatHelper
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerMsgData
import unnamed.ServerPreloader
import com.obdario.sj.tabs.TabsTestSupport.texts
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerPanelsTest {
    /** Leaves no user logged in for the next test of this JVM. */
    @After
    fun logout() {
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    private fun serverTab(): ServerTabFragment {
        // Set before MainActivity is built, so the server tab starts in its already-visited state.
        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        // The server tab is the nav host's primary navigation fragment.
        return host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
    }

    @Test
    fun theMembersPanelListsTheServersMembers() {
        TabsTestSupport.appLogin("13600000061", "Nora")
        // The other user owns the server and Nora, the app's user, joins it, so the panel should
        // list both names.
        val bob = TabsTestSupport.otherUser("13600000062", "Owen")
        val garden = TabsTestSupport.post("api/server/create", bob, "title" to "Quiet Grove")["server_id"].asString
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to garden)

        val tab = serverTab()
        val members = tab.childFragmentManager.findFragmentById(R.id.server_members_fragment) as ServerMembersFragment
        // Picking a server in the sidebar posts it; the channels panel opens it (ServerPreloader), which loads it.
        NavigationEvents.Companion.postServerById(garden)
        // Loads the server with the members fragment and its view lifecycle as owner, so the
        // panel's list fills.
        ServerPreloader.preload(members, members.viewLifecycleOwner, garden)
        val list = members.requireView().findViewById<RecyclerView>(R.id.server_member_list)!!
        // Each poll lays the list out by hand, as it has no window, before reading its texts.
        TabsTestSupport.waitFor("the server and its two members") {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            texts(list).containsAll(listOf("Quiet Grove", "Nora", "Owen"))
        }
    }

    /** Then a server joined while the sidebar shows comes into it: the backend's push of his own join reaches him. */
    @Test
    fun theSidebarListsTheJoinedServersAndOpensCreateAndTheGuide() {
        // The login connects to IM; its pushes reach the app's receiver, as SdkInitializerEntry sets them up.
        TestBackend.use()
        ChatHelper.init(RuntimeEnvironment.getApplication())
        // The receiver is registered under the action that IM messages are broadcast on, so pushes
        // reach the app as they would outside the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
            .registerReceiver(ZMLCMessageReceiver(), IntentFilter("com.obdario.sj.lc.message"))
        TabsTestSupport.appLogin("13600000051", "Ann")
        val bob = TabsTestSupport.otherUser("13600000052", "Bob")
        // The garden is Bob's with public_set 2 and joined by Ann, the den is Ann's own, and the
        // shed is Bob's and not yet joined, so the first wait expects only the garden and the den.
        val garden = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden", "public_set" to "2")["server_id"].asString
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to garden)
        val den = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Ann's Den")["server_id"].asString
        val shed = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Shed")["server_id"].asString

        val tab = serverTab()
        val sidebar = tab.childFragmentManager.findFragmentById(R.id.server_list_fragment) as ServerListFragment
        val list = sidebar.requireView().findViewById<RecyclerView>(R.id.group_list_rv)!!
        val adapter = list.adapter as ServerListAdapter
        TabsTestSupport.waitFor("Ann's two servers") {
            // The items' msgTitle is compared with server ids, and as a set, so order and
            // non-server items do not matter.
            adapter.data.mapNotNull { (it.msgData as? ServerMsgData)?.msgTitle }.toSet() == setOf(garden, den)
        }

        list.measure(0, 0); list.layout(0, 0, 200, 4000)
        // View type 2 is the add entry and 3 the guide entry; the first position of each is found
        // and its view clicked after the manual layout.
        val add = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 2 }
        list.findViewHolderForAdapterPosition(add)!!.itemView.performClick()
        val started = Shadows.shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(CreateServerWithTemplateActivity::class.java.name, started.component!!.className)

        val guide = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 3 }
        list.findViewHolderForAdapterPosition(guide)!!.itemView.performClick()
        assertEquals(UserGuideActivity::class.java.name, Shadows.shadowOf(tab.requireActivity()).nextStartedActivity.component!!.className)

        // Joined through the repository rather than the sidebar, so the sidebar can only learn of
        // it from the backend's push.
        TestBackend.run { ServerRepository.joinServer(shed) }
        TabsTestSupport.waitFor("the joined server") {
            // Advances the main looper's clock 200 ms on each poll, so the delayed refresh gets
            // its time within the wait.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the refresh waits a second
            adapter.data.mapNotNull { (it.msgData as? ServerMsgData)?.msgTitle }.toSet() == setOf(garden, den, shed)
        }
    }
}
