package com.obdario.sj.server

import android.widget.EditText
import android.widget.TextView
import com.obdario.sj.R
import com.google.gson.JsonParser
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.server.activity.JoinServerActivity
import com.obdario.sj.server.activity.JoinServerResultActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class JoinServerTest {
    @Test
    fun aPastedInviteLinkOfAServerNotJoinedOpensItsPublicPage() {
        val ann = TabsTestSupport.otherUser("13600000101", "Ann")
        val serverId = TabsTestSupport.post("api/server/create", ann, "title" to "Chess")["server_id"].asString
        val link = JsonParser.parseString(URL(TestBackend.server.baseUrl() + "api/invite/server/code?server_id=$serverId&access-token=$ann")
            .readText()).asJsonObject["data"].asJsonObject["url"].asString
        TabsTestSupport.appLogin("13600000102", "Bob")
        val screen = Robolectric.buildActivity(JoinServerActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.edit_group_link)!!.setText(" $link ")
        screen.findViewById<TextView>(R.id.btn_join_group)!!.performClick()

        lateinit var opened: android.content.Intent
        TabsTestSupport.waitFor("the public page") { shadowOf(screen).nextStartedActivity?.also { opened = it } != null }
        assertEquals(JoinServerResultActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.extras!!.keySet().any { opened.extras!!.get(it).toString().contains("Chess") })
    }
}
