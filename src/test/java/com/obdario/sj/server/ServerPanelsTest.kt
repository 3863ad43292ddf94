package com.obdario.sj.server

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.server.fragment.ServerMembersFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HttpUrls
import unnamed.NavigationEvents
import unnamed.ServerLocalCache
import unnamed.ServerPreloader

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerPanelsTest {
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun serverTab(): ServerTabFragment {
        ServerLocalCache.setFirstVisitServer(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as ServerTabFragment
    }

    @Test
    fun theMembersPanelListsTheServersMembers() {
        TabsTestSupport.appLogin("13600000061", "Ann")
        val bob = TabsTestSupport.otherUser("13600000062", "Bob")
        val garden = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden", "public_set" to "2")["server_id"].asString
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to garden)

        val tab = serverTab()
        val members = tab.childFragmentManager.findFragmentById(R.id.server_members_fragment) as ServerMembersFragment
        // Picking a server in the sidebar posts it; the channels panel opens it (ServerPreloader), which loads it.
        NavigationEvents.Companion.postServerById(garden)
        ServerPreloader.preload(members, members.viewLifecycleOwner, garden)
        val list = members.requireView().findViewById<RecyclerView>(R.id.server_member_list)!!
        TabsTestSupport.waitFor("the server and its two members") {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            texts(list).containsAll(listOf("Bob's Garden", "Ann", "Bob"))
        }
    }
}
