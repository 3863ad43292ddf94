/*
 * Robolectric tests of joining a server made by another user on the test backend. The app's user
 * reaches the server's public page in one of three ways: a pasted invite link, a search result, or
 * a deep link to a server already joined. Each test starts screens with Robolectric, reads the
 * next activity they start from the activity's shadow, and polls with TabsTestSupport.waitFor
 * because backend calls finish asynchronously. joinOnThePage is the shared tail: it builds the
 * page from the captured intent, clicks join, captures the MainActivity intent and checks
 * membership on the backend.
 */
package com.obdario.sj.server

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.google.gson.JsonParser
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.search.activity.SearchServerActivity
import com.obdario.sj.server.activity.JoinServerActivity
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.tabs.TabsTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import unnamed.HttpUrls

/** Servers another user created (without a cover picture) joined from their public page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class JoinServerTest {
    /** The public page shows the server's card; its join button joins and opens the server (the intent opening it). */
    private fun joinOnThePage(opened: Intent, title: String, serverId: String): Intent {
        // Fails at once if the previous screen started something else, before the page is built
        // from that intent and its extras.
        assertEquals(JoinServerResultActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(JoinServerResultActivity::class.java, opened).setup().get()
        // Waits for the card's title so the join click below comes after the page has shown this
        // server.
        TabsTestSupport.waitFor("the card") { page.findViewById<TextView>(R.id.group_name)!!.text.toString() == title }
        page.findViewById<TextView>(R.id.btn_join_group)!!.performClick()
        lateinit var main: Intent
        TabsTestSupport.waitFor("the server") {
            // nextStartedActivity takes each started intent off the shadow's queue. Every polled
            // intent is kept in main, and the loop ends only when one targets MainActivity, so
            // earlier intents are passed over.
            shadowOf(page).nextStartedActivity?.also { main = it }?.component?.className == MainActivity::class.java.name
        }
        // The join is checked on the backend, not in the UI: the server's home page must report
        // join as 1 for the logged-in user.
        assertEquals(1, TestBackend.run { ServerRepository.getServerHomePage(serverId) }.data!!.join)
        return main
    }

    @Test
    fun aPastedInviteLinkOfAServerNotJoinedOpensItsPublicPageWhichJoins() {
        // otherUser answers a token that the backend calls below use as their access token; this
        // user is not the one logged into the app.
        val ann = TabsTestSupport.otherUser("13600000101", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", ann, "title" to "Chess")["server_id"].asString
        // The link is read over HTTP straight from the invite endpoint with the creator's token,
        // taking data.url from the JSON answer.
        val link = JsonParser.parseString(URL(TestBackend.server.baseUrl() + "api/invite/server/code?server_id=$serverId&access-token=$ann")
            .readText()).asJsonObject["data"].asJsonObject["url"].asString
        // The app's user logs in only after the server and link exist, so it is a server this user
        // has not joined.
        TabsTestSupport.appLogin("13600000102", "Bob")
        val screen = Robolectric.buildActivity(JoinServerActivity::class.java).setup().get()
        // The padded link checks that surrounding spaces are accepted.
        screen.findViewById<EditText>(R.id.edit_group_link)!!.setText(" $link ")
        screen.findViewById<TextView>(R.id.btn_join_group)!!.performClick()

        lateinit var opened: Intent
        TabsTestSupport.waitFor("the public page") { shadowOf(screen).nextStartedActivity?.also { opened = it } != null }
        // No extra key is fixed here, so every extra's string form is searched for the server's
        // title.
        assertTrue(opened.extras!!.keySet().any { opened.extras!!.get(it).toString().contains("Chess") })
        joinOnThePage(opened, "Chess", serverId)
    }

    /** Joined without an invite, the server opens on its default channel, though a channel comes before it. */
    @Test
    fun aServerFoundBySearchOpensItsPublicPageWhichJoins() {
        val ann = TabsTestSupport.otherUser("13600000103", "Ann")
        // The whole create answer is kept because its default channel is compared at the end.
        val created = TabsTestSupport.post("api/server/create", ann, "title" to "鲍勃的小屋")
        val serverId = created["server_id"].asString
        TabsTestSupport.post("api/server/channel/create", ann, "server_id" to serverId, "title" to "公告") // ungrouped, first
        TabsTestSupport.appLogin("13600000104", "Bob")
        val search = Robolectric.buildActivity(SearchServerActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.search_et_title)!!
        val list = search.findViewById<RecyclerView>(R.id.search_rv_group)!!
        // Its result, then again once the keyword is cleared and typed anew.
        for (text in listOf("小屋", "", "小屋")) {
            field.setText(text)
            // Only non-empty keywords wait. The list must be visible, its adapter must hold data,
            // and position 0 must be bound to a view holder before the next keyword or the click.
            if (text.isNotEmpty()) TabsTestSupport.waitFor("the result") {
                list.visibility == View.VISIBLE && (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null
            }
        }
        // Opens the first result, which the last wait made sure is bound.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        lateinit var opened: Intent
        TabsTestSupport.waitFor("the public page") { shadowOf(search).nextStartedActivity?.also { opened = it } != null }
        val main = joinOnThePage(opened, "鲍勃的小屋", serverId)
        // The channel passed to MainActivity must be the default channel from the create answer,
        // not the ungrouped channel created before it.
        assertEquals(created["server"].asJsonObject["default_channel"].asJsonObject["channel_id"].asString, main.getStringExtra("channel_id"))
    }

    /** The page of a server joined before (on another device, so nothing of it is stored here) opens it on its channel, named. */
    @Test
    fun aJoinedServersPageOpensItsChannelByName() {
        val ann = TabsTestSupport.otherUser("13600000105", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", ann, "title" to "Go")["server_id"].asString
        TabsTestSupport.appLogin("13600000106", "Bob")
        // Joins over HTTP with the app user's token instead of through a screen; the join answer's
        // first channel is the one expected to open.
        val channel = TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to serverId)["channel"].asJsonArray[0].asJsonObject
        val opened = mutableListOf<ChannelNavBean>()
        // Records every channel navigation posted on the zm_channel bus, observed forever so no
        // lifecycle owner is needed.
        LiveDataBus.with<ChannelNavBean>("zm_channel").observeForever { opened.add(it) }
        // The page is started from an ACTION_VIEW intent whose URI carries only the serverId query
        // parameter.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sj://native/JoinServer?serverId=$serverId"))
        val page = Robolectric.buildActivity(JoinServerResultActivity::class.java, link).setup().get()
        lateinit var main: Intent
        // Unlike joinOnThePage there is no join click: for a member, the page starts the next
        // screen by itself.
        TabsTestSupport.waitFor("the server") { shadowOf(page).nextStartedActivity?.also { main = it } != null }
        // MainActivity is set up from the captured intent; the wait below expects the channel it
        // posts to carry the title from the join answer.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        TabsTestSupport.waitFor("the named channel") {
            opened.any { it.channelId == channel["channel_id"].asString && it.extraData?.title == channel["title"].asString }
        }
    }
}
