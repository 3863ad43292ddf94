/*
 * Opens the template picker as a logged-in user and waits for its list to load. It then taps the
 * first template and builds the detail screen from the intent that was started. Finally it waits
 * until the detail lists the expected channel names and a role. Both lists are measured and laid
 * out by hand on each poll so their rows exist.
 */
package com.obdario.sj.server

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.server.activity.CreateServerWithTemplateActivity
import com.obdario.sj.server.activity.ServerTemplateDetailActivity
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.obdario.sj.tabs.TabsTestSupport.texts

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ServerTemplateTest {
    @Test
    fun aPickedTemplateShowsItsChannelsAndRoles() {
        TabsTestSupport.appLogin("13600000071", "Tess")
        val screen = Robolectric.buildActivity(CreateServerWithTemplateActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)!!
        TabsTestSupport.waitFor("the templates") {
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            // A known template title must show before the tap, so that the list holds loaded rows.
            texts(list).contains("游戏开黑")
        }
        // Row 0 is the header ("create my own"); row 1 the first template.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ServerTemplateDetailActivity::class.java.name, opened.component!!.className)

        // The started intent is only recorded, so the detail screen is built from it here.
        val detail = Robolectric.buildActivity(ServerTemplateDetailActivity::class.java, opened).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.recycler)!!
        TabsTestSupport.waitFor("the template's channels and roles") {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
            // Both channels, their group title and the role must all appear among the detail's row
            // texts.
            texts(rows).containsAll(listOf("文字频道", "组队招募", "开黑语音", "队长"))
        }
    }
}
