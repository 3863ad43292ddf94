/*
 * Walks the create-server flow with no template, from naming the server to opening it.
 * CreateServerActivity takes the name. The intent it starts builds CreateServerChannelActivity,
 * where the first channel is named, and that screen's intent leads to MainActivity. The backend is
 * checked for the server's title, its channel, and its presence in search. MainActivity is then
 * built from that intent, and the test reaches through the nav host, the ServerTabFragment and its
 * ContainerFragment to read the open channel's title.
 */
package com.obdario.sj.server

import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.MainActivity
import com.obdario.sj.chat.fragment.ContainerFragment
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.SearchRepository
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.server.activity.CreateServerActivity
import com.obdario.sj.server.activity.CreateServerChannelActivity
import com.obdario.sj.server.fragment.ServerTabFragment
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppContextHolder
import unnamed.ServerLocalCache

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class CreateServerTest {
    @Test
    fun aServerWithoutTemplateGetsItsFirstChannelAndOpens() {
        // The context holder is set before any screen is built.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000091", "Ann")
        val create = Robolectric.buildActivity(CreateServerActivity::class.java).setup().get()
        create.findViewById<EditText>(R.id.edit_server_name)!!.setText("Reading Club")
        create.findViewById<TextView>(R.id.btn_create_group)!!.performClick()

        // Without a template the first channel is named next.
        lateinit var next: android.content.Intent
        // The next step starts only after the backend answers, so the recorded intent is polled
        // for and kept.
        TabsTestSupport.waitFor("the channel step") { shadowOf(create).nextStartedActivity?.also { next = it } != null }
        assertEquals(CreateServerChannelActivity::class.java.name, next.component!!.className)
        val channel = Robolectric.buildActivity(CreateServerChannelActivity::class.java, next).setup().get()
        channel.findViewById<EditText>(R.id.edit_channel_name)!!.setText("books")
        channel.findViewById<TextView>(R.id.btn_create_channel)!!.performClick()

        // Then the app opens the new server on that channel.
        lateinit var opened: android.content.Intent
        TabsTestSupport.waitFor("the server") { shadowOf(channel).nextStartedActivity?.also { opened = it } != null }
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The new server's id is read from the intent that opens MainActivity.
        val serverId = opened.getStringExtra("server_id")!!
        assertEquals("Reading Club", TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.title)
        val channels = TestBackend.run { ServerRepository.getChannelGroupListWithChannels(serverId) }.data!!.list!!.flatMap { it.channel }
        assertEquals(true, channels.any { it.title == "books" })
        // The visibility the screen shows by default ("允许被搜到") is the one the server gets: search finds it.
        assertEquals(true, TestBackend.run { SearchRepository.searchServer("Reading", "") }.data!!.list!!.any { it.server_id == serverId })

        // The server opens on that channel, which its chat screen names.
        ServerLocalCache.setFirstVisitServer(false)
        // MainActivity is built from the very intent the channel step started.
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        // The nav host's primary navigation fragment is the destination on screen; the cast fails
        // if it is not the server tab.
        val tab = (main.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment).childFragmentManager.primaryNavigationFragment as ServerTabFragment
        val container = tab.childFragmentManager.findFragmentById(R.id.server_container_fragment) as ContainerFragment
        // The container's current fragment loads after setup, so the poll runs until its title
        // view reads "books".
        TabsTestSupport.runUntil("the channel's name") { container.currentFragment?.view?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "books" }
    }
}
