/*
 * Logs Ann in, starts MainActivity and drives its bottom bar: Discover, then Friends, each checked
 * by the fragment the nav host shows. Back then lands on the server tab with its button selected
 * and the activity still alive, and a second Back finishes it.
 */
package com.obdario.sj.tabs

import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.discover.fragment.DiscoverFragment
import com.obdario.sj.friends.fragment.FriendsTabFragment
import com.obdario.sj.server.fragment.BottomNavFragment
import com.obdario.sj.server.fragment.ServerTabFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ServerLocalCache

// mine_tab_content has no page in the build yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BottomNavTest {
    /** Discover, then Friends; Back comes to the server tab (the tabs are no back stack), Back again leaves. */
    @Test
    fun bottomNavigationSwitchesTabsAndBackComesToTheServerTab() {
        TabsTestSupport.appLogin("13600000041", "Ann")
        ServerLocalCache.setFirstVisitServer(false) // else the first visit lands on Discover by itself
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val bar = activity.supportFragmentManager.findFragmentById(R.id.main_bottom_nav)
        assertTrue(bar is BottomNavFragment && bar.requireView().isShown)
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        // Null until the host's primary fragment has a view that is shown; a fragment still being
        // swapped in, or one already hidden, does not count.
        fun shown() = host.childFragmentManager.primaryNavigationFragment?.takeIf { it.view?.isShown == true }

        activity.findViewById<android.view.View>(R.id.obdario_discover_btn)!!.performClick()
        TabsTestSupport.waitFor("the Discover tab") { shown() is DiscoverFragment }
        activity.findViewById<android.view.View>(R.id.obdario_friend_btn)!!.performClick()
        TabsTestSupport.waitFor("the Friends tab") { shown() is FriendsTabFragment }
        activity.onBackPressed()
        TabsTestSupport.waitFor("the server tab") { shown() is ServerTabFragment }
        // isSelected shows that the bar marks the server button as current after the Back.
        assertTrue(activity.findViewById<android.view.View>(R.id.obdario_server_btn)!!.isSelected)
        assertFalse(activity.isFinishing)
        // From the server tab, a second Back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
