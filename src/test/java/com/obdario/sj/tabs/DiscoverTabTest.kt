package com.obdario.sj.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.bean.search.TabItem
import com.obdario.sj.data.TestApp
import com.obdario.sj.discover.fragment.CategoryFragment
import com.obdario.sj.server.activity.JoinServerResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// DiscoverFragment itself waits for SearchServerActivity (its SearchViewModel is not written yet), so this shows its
// "recommended" page, CategoryFragment, as Discover's pager does.
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DiscoverTabTest {
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun discoverListsARecommendedServerAnotherUserOpened() {
        TabsTestSupport.appLogin("13600000031", "Ann")
        val bob = TabsTestSupport.otherUser("13600000032", "Bob")
        val bobsServer = TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden", "introduction" to "plants", "public_set" to "2")["server_id"].asString

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val page = CategoryFragment.newInstance(TabItem("all", "推荐"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.category_list)!!
        TabsTestSupport.waitFor("Bob's server") { texts(list).contains("Bob's Garden") }

        // Ann has not joined it, so a tap asks the server for its public page and opens that screen for it.
        list.getChildAt(0).performClick()
        var opened: android.content.Intent? = null
        TabsTestSupport.waitFor("the public page") { shadowOf(activity).nextStartedActivity?.also { opened = it } != null }
        assertEquals(JoinServerResultActivity::class.java.name, opened!!.component!!.className)
        assertEquals(bobsServer, opened!!.getStringExtra("JoinGroupResultActivity.extra_data_id"))
    }
}
