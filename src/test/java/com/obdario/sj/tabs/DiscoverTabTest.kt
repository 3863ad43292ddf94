/*
 * Shows the Discover page listing a server that another user made public, and opening that
 * server's join page. Bob creates the server over HTTP while Ann is the app's user.
 * DiscoverFragment is then added alone to a bare AppCompatActivity. The test waits for the
 * category tabs, the list page and Bob's row, taps the row, and checks that the started activity
 * is JoinServerResultActivity carrying Bob's server id.
 */
package com.obdario.sj.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.google.android.material.tabs.TabLayout
import com.obdario.sj.data.TestApp
import com.obdario.sj.discover.fragment.DiscoverFragment
import com.obdario.sj.server.activity.JoinServerResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.obdario.sj.tabs.TabsTestSupport.texts

// The tab is shown on its own here; BottomNavTest reaches it through MainActivity.
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DiscoverTabTest {
    @Test
    fun discoverListsARecommendedServerAnotherUserOpened() {
        TabsTestSupport.appLogin("13600000031", "Ann")
        val bob = TabsTestSupport.otherUser("13600000032", "Bob")
        val bobsServer = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden", "introduction" to "plants", "public_set" to "2")["server_id"].asString

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // get() before setup() gives the activity before onCreate, so the app theme is in place in
        // time for the fragment's views.
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        // commitNow adds the fragment at once, so its views can be searched right after.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DiscoverFragment()).commitNow()

        // The server's tabs, "recommended" first, and its page listing the public servers.
        val tabs = activity.findViewById<TabLayout>(R.id.discover_category_tab)!!
        TabsTestSupport.waitFor("the tabs") { tabs.tabCount > 0 }
        assertEquals("推荐", texts(tabs.getTabAt(0)!!.customView!!).single())
        lateinit var list: RecyclerView
        // The condition assigns list as it finds it; list is read only after this wait returns.
        TabsTestSupport.waitFor("the page") { activity.findViewById<RecyclerView>(R.id.category_list)?.also { list = it } != null }
        TabsTestSupport.waitFor("Bob's server") { texts(list).contains("Bob's Garden") }

        // Ann has not joined it, so a tap asks the server for its public page and opens that screen for it.
        (0 until list.childCount).map(list::getChildAt).first { texts(it).contains("Bob's Garden") }.performClick()
        var opened: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in opened the
        // moment it shows up.
        TabsTestSupport.waitFor("the public page") { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(JoinServerResultActivity::class.java.name, opened!!.component!!.className)
        assertEquals(bobsServer, opened!!.getStringExtra("JoinGroupResultActivity.extra_data_id"))
    }
}
