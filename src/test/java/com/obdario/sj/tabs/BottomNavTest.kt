package com.obdario.sj.tabs

import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.discover.fragment.DiscoverFragment
import com.obdario.sj.server.fragment.BottomNavFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ServerLocalCache

// The Discover tab here; FriendsTabTest taps Friends. mine_tab_content names a fragment not in the build yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class BottomNavTest {
    @Test
    fun bottomNavigationSwitchesToDiscover() {
        TabsTestSupport.appLogin("13600000041", "Ann")
        ServerLocalCache.setFirstVisitServer(false) // else the first visit lands on Discover by itself
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val bar = activity.supportFragmentManager.findFragmentById(R.id.main_bottom_nav)
        assertTrue(bar is BottomNavFragment && bar.requireView().isShown)
        val host = activity.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment

        activity.findViewById<android.view.View>(R.id.obdario_discover_btn)!!.performClick()
        TabsTestSupport.waitFor("the Discover tab") { host.childFragmentManager.primaryNavigationFragment is DiscoverFragment }
        assertTrue(host.childFragmentManager.primaryNavigationFragment!!.view!!.isShown)
    }
}
