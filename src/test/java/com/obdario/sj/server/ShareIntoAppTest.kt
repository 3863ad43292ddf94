/*
 * Simulates the share sheet's in-app target opening InviteFriendActivity or InviteServerActivity
 * with a VIEW link and share extras. It then checks, through the test backend's im/history
 * endpoint, that the link reached Bob's conversation. @Before starts the test backend and the
 * app's IM helpers, and @After logs IM out and clears the stored login. Bob is created by SMS
 * login outside the app. await idles the main looper while polling, and row relies on it to find a
 * list row by its text.
 */
package com.obdario.sj.server

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.FriendsRepository
import com.obdario.sj.repository.server.ServerListRepository
import com.obdario.sj.server.activity.InviteFriendActivity
import com.obdario.sj.server.activity.InviteServerActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppContextHolder
import unnamed.ChatHelper
import unnamed.HttpUrls
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Sharing a link into the app: to a friend's private chat and into a channel of a server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ShareIntoAppTest {
    /**
     * The shared link; each test looks for exactly this text in Bob's history.
     */
    private val link = "http://127.0.0.1/invite/abc123"

    @Before
    fun im() {
        TestBackend.use()
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        ChatHelper.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun logout() {
        ChatHelper.logout2()
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
    }

    /** The share sheet's in-app target: the VIEW link it opens, with the share's extras. */
    private fun shareIntent(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("sj://native/$path?arrt=invite&data_name=x&data_id=1"))
        .putExtra("ZM_SHARE_TYPE", 1).putExtra("ZM_SHARE_LINK", link)

    /** Bob signs up and answers his user (uid, IM token) with his access token as "token". */
    private fun bob(mobile: String): JsonObject {
        // Requests a code, reads it from the backend's test access, and logs in with it; the
        // login's access token is added to the returned user object as "token".
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to mobile)
        val code = backend.TestAccess.smsCode(TestBackend.server, mobile)
        val login = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to mobile, "code" to code, "nickname" to "Bob")
        return login["user"].asJsonObject.apply { addProperty("token", login["user_login"].asJsonObject["access_token"].asString) }
    }

    /** The texts of the messages Bob's IM client would see in a conversation. */
    private fun bobsHistory(bob: JsonObject, type: Int, target: String, channel: String): List<String> {
        // Asks for up to 20 of the conversation's older messages, starting from time 0, with Bob's
        // IM token.
        val body = JsonObject().apply {
            addProperty("token", bob["im_token"].asString); addProperty("conversationType", type)
            addProperty("targetId", target); addProperty("channelId", channel); addProperty("time", 0); addProperty("count", 20)
            addProperty("older", true)
        }
        val request = HttpRequest.newBuilder(URI.create(TestBackend.server.baseUrl() + "im/history"))
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build()
        val answer = JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
        // Each message's content is itself JSON; its inner content string is taken, or an empty
        // string when absent.
        return answer.getAsJsonArray("messages")
            .map { JsonParser.parseString(it.asJsonObject["content"].asString).asJsonObject["content"]?.asString.orEmpty() }
    }

    /** Lets the main looper's clock run while [condition] waits (the IM layer works on it). */
    private fun await(what: String, condition: () -> Boolean) {
        // Gives up after ten seconds of wall clock and fails with the awaited name.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each poll advances the main looper 200 ms and sleeps 10 ms so work on other threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun row(list: RecyclerView, text: String): View {
        await(text) { list.measure(0, 0); list.layout(0, 0, 1080, 4000); (0 until list.childCount).any { text in texts(list.getChildAt(it)) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    @Test
    fun aLinkSharedToAFriendReachesHisChat() {
        TabsTestSupport.appLogin("13600000141", "Ann")
        val bob = bob("13600000142")
        // Bob asks Ann for friendship with his token and Ann accepts with the app's token;
        // FriendsRepository.update then loads him into the local friend list the screen shows.
        TabsTestSupport.post("api/friend/add", bob["token"].asString, "friend_uid" to TestBackend.run { unnamed.UserManager.getUserInfo()!!.uid })
        TabsTestSupport.post("api/friend/pass", HttpUrls.accessToken, "friend_uid" to bob["uid"].asString)
        TestBackend.run { FriendsRepository.update() }

        val screen = Robolectric.buildActivity(InviteFriendActivity::class.java, shareIntent("InviteFriend")).setup().get()
        row(screen.findViewById(R.id.recycler)!!, "Bob").performClick()
        val ann = TestBackend.run { unnamed.UserManager.getUserInfo()!!.uid }
        // Read from Bob's side, with type 1, Ann's uid as target and no channel.
        await("the link in Bob's chat") { link in bobsHistory(bob, 1, ann, "") }
        // The share screen is finishing once the link is sent.
        assertEquals(true, screen.isFinishing)
    }

    @Test
    fun aLinkSharedIntoAChannelReachesItsMembers() {
        TabsTestSupport.appLogin("13600000143", "Ann")
        val bob = bob("13600000144")
        val created = TabsTestSupport.post("api/server/create", bob["token"].asString, "title" to "Bob's Garden")
        val sid = created["server_id"].asString
        TabsTestSupport.post("api/server/user/join", HttpUrls.accessToken, "server_id" to sid)
        // Ann's server list is refreshed so the share screen can list Bob's Garden.
        TestBackend.run { ServerListRepository.update() }

        val screen = Robolectric.buildActivity(InviteServerActivity::class.java, shareIntent("InviteServer")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler)!!
        // A server row opens its channel groups with their text channels.
        row(list, "Bob's Garden").performClick()
        // The text channel found in the opened groups is tapped to share the link into it.
        row(list, "综合").performClick()
        // Finds the channel's id in the list's JSON text by the title that follows it; !! fails
        // the test if no such channel exists.
        val channel = TabsTestSupport.get("api/server/channel/list", bob["token"].asString, "server_id" to sid).toString()
            .let { Regex("\"channel_id\":\"(\\w+)\",\"title\":\"综合\"").find(it)!!.groupValues[1] }
        // Read from Bob's side with type 3, the server id as target and the channel's id.
        await("the link in the channel") { link in bobsHistory(bob, 3, sid, channel) }
    }
}
