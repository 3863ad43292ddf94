package com.obdario.sj.mine

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.splash.SplashActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.web.WebViewActivity
import io.rong.push.notification.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.IntentExtraKeys

/** Ways into the app from outside: its web route, its links, a push notification's click. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EntryLinksTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The activity the system would open for [intent], built with it. */
    private fun <T : android.app.Activity> opened(intent: Intent, type: Class<T>): T {
        // Flags 0 is a plain lookup. The !! fails the test when no activity matches the intent at
        // all.
        assertEquals(type.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theLoginsAgreementLinkOpensTheWebScreenOnTheAgreement() {
        TestBackend.use()
        TestBackend.run { com.obdario.sj.db.ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
        // The login screen is built only once no user is logged in.
        TabsTestSupport.waitFor("no user") { !unnamed.UserManager.isLoggedIn() }
        val login = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
        val protocol = login.findViewById<TextView>(R.id.login_tv_protocol)!!
        (protocol.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first() }.onClick(protocol)

        val web = opened(shadowOf(login).nextStartedActivity, WebViewActivity::class.java)
        val page = web.findViewById<WebView>(R.id.web_view)!!
        // The web screen must load exactly the user agreement URL.
        assertEquals(IntentExtraKeys.userAgreementUrl(), shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun aServerLinkOpensTheServersPage() {
        val owner = TabsTestSupport.otherUser("13600000081", "Pam")
        val server = TabsTestSupport.post("api/server/create", owner, "title" to "Pam's garden")
        TabsTestSupport.appLogin("13600000082", "Quin")

        // The server id goes in the serverId query parameter of the JoinServer route.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sj://native/JoinServer?serverId=" + server["server_id"].asString))
        val page = opened(link, JoinServerResultActivity::class.java)
        // The server's name is fetched before it shows, so every text in the window is polled.
        TabsTestSupport.waitFor("the server's name") { TabsTestSupport.texts(page.window.decorView).contains("Pam's garden") }
    }

    @Test
    fun aPushNotificationsClickOpensItsConversation() {
        TabsTestSupport.appLogin("13600000083", "Rex")
        var opened: ChatNavBean? = null
        // Both observers are set before the broadcast, so the values posted after the click are
        // caught.
        LiveDataBus.with<ChatNavBean>("zm_chat").observeForever { opened = it }
        var tab: Int? = null
        LiveDataBus.with<Int>("zm_tab_switch").observeForever { tab = it }

        // The package is set so that the app's own receiver gets the broadcast. pushData names
        // sender u42 in a private conversation (type 1).
        app.sendBroadcast(Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.packageName)
            .putExtra("conversationType", 1).putExtra("pushTitle", "Sue").putExtra("pushId", "m1")
            .putExtra("pushData", """{"server_id":"","group_id":"","channel_id":"","sender_uid":"u42","sender_nickname":"Sue","title":"Sue","conversation_type":1}"""))
        // Running the main looper lets the receiver handle the broadcast and start its activity.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val click = shadowOf(app).nextStartedActivity
        opened(click, SplashActivity::class.java)
        // MainActivity gets the click's data, as it would when opened from the splash screen.
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setData(click.data)).setup()
        // Waits until a chat navigation for sender u42 is posted.
        TabsTestSupport.waitFor("the conversation") { opened?.userId == "u42" }
        assertEquals("Sue", opened!!.title)
        assertEquals(1, tab) // the servers tab, where the chat shows
    }
}
