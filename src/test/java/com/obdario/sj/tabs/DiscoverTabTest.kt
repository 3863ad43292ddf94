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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        TabsTestSupport.post("api/server/create", bob, "title" to "Bob's Garden", "introduction" to "plants", "public_set" to "2")

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(R.style.AppTheme) }
        controller.setup()
        val page = CategoryFragment.newInstance(TabItem("all", "推荐"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        TabsTestSupport.waitFor("Bob's server") {
            activity.findViewById<RecyclerView>(R.id.category_list)?.let { texts(it).contains("Bob's Garden") } == true
        }
    }
}
