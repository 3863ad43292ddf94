/*
 * Drives single screens reached from the Mine tab under Robolectric against the in-JVM test
 * backend: the block list, the privacy and push switches, web QR login and the web screen. Each
 * test logs a user in with TabsTestSupport.appLogin, opens one activity with
 * Robolectric.buildActivity, clicks a view, then polls with waitFor until the screen or the
 * backend shows the change. The backend is checked over plain HTTP through get, with the token the
 * app holds in HttpUrls.accessToken. logOut runs after every test and clears that login and the IM
 * connection.
 */
package com.obdario.sj.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.TestAccess
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.mine.activity.BanListActivity
import com.obdario.sj.mine.activity.NotificationSettingActivity
import com.obdario.sj.mine.activity.PrivacyProtectActivity
import com.obdario.sj.mine.activity.ScanQrCodeActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.CheckBoxSwitchPreference
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
import unnamed.ChatHelper
import unnamed.HttpUrls
import java.net.HttpURLConnection
import java.net.URL
import com.obdario.sj.tabs.TabsTestSupport.texts

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MineScreensTest {
    /** Later tests of this JVM start logged out, with the IM client closed. */
    @After
    fun logOut() {
        ChatHelper.logout2()
        // UserManager.logout runs inside TestBackend.run, the same wrapper the other tests use for
        // repository calls on the test backend.
        TestBackend.run { unnamed.UserManager.logout() }
    }

    /** A second user signs up over HTTP; answers his uid. */
    private fun otherUid(mobile: String, nickname: String): String {
        // Signs up through the app's own two endpoints: a code is requested, read back from the
        // test server by TestAccess.smsCode, then exchanged for a session. The first post passes a
        // null token because the user has none yet.
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to mobile)
        val code = TestAccess.smsCode(TestBackend.server, mobile)
        val data = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to mobile, "code" to code, "nickname" to nickname)
        // Only the uid is kept and his token is dropped, so this user serves only as the target of
        // the app user's requests.
        return data["user"].asJsonObject["uid"].asString
    }

    /** The envelope's data of a GET as the app's user. */
    private fun get(path: String): com.google.gson.JsonObject {
        val c = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("access-token", HttpUrls.accessToken)
        // The token goes in the access-token header, and the data object of the JSON envelope is
        // returned. A 4xx or 5xx status makes inputStream throw, which fails the test. The
        // envelope's code field is not checked.
        return com.google.gson.JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject["data"].asJsonObject
    }

    @Test
    fun blockListShowsABlockedUserAndUnblockingRemovesHim() {
        // The app connects its IM client at login (unblocking goes through it first), to the service named at start.
        TestBackend.use()
        // init must come before appLogin, because login is what connects the IM client.
        ChatHelper.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000051", "Ann")
        val bob = otherUid("13600000052", "Bob")
        // Ann blocks Bob directly over HTTP, so the screen has a row to show on its first load.
        TabsTestSupport.post("api/user/ban", HttpUrls.accessToken, "uid" to bob)
        // The unblock click goes through the IM client first, so the test waits until the client
        // reports CONNECTED before opening the screen.
        TabsTestSupport.waitFor("IM") { RongIMClient.getInstance().currentConnectionStatus == CONNECTED }

        val activity = Robolectric.buildActivity(BanListActivity::class.java).setup().get()
        // With item animations off, a removed row leaves the RecyclerView's children at once
        // instead of lingering through an animation, where texts() would still read it.
        val list = activity.findViewById<RecyclerView>(R.id.ban_rv_user)!!.apply { itemAnimator = null }
        TabsTestSupport.waitFor("Bob in the list") { texts(list).contains("Bob") }

        // findViewById returns the first delete button in the list, which is Bob's, since he is
        // the only blocked user.
        list.findViewById<View>(R.id.ban_tv_del)!!.performClick()
        // The adapter still holds one item once Bob is gone, so the wait checks for a count of 1,
        // not 0.
        TabsTestSupport.waitFor("Bob gone") { list.adapter!!.itemCount == 1 && !texts(list).contains("Bob") }
        // The backend list must be empty as well, which proves the click reached the server and
        // did not only change the adapter.
        assertEquals(0, get("api/user/ban/list")["user"].asJsonArray.size())
    }

    @Test
    fun privacySwitchTellsTheBackendWhetherContactsMayFindMe() {
        TabsTestSupport.appLogin("13600000053", "Cat")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PrivacyProtectActivity::class.java)
            .putExtra("extra_allow_discover", 1)
        val activity = Robolectric.buildActivity(PrivacyProtectActivity::class.java, intent).setup().get()
        val discover = activity.findViewById<CheckBoxSwitchPreference>(R.id.privacy_cb_discover)!!
        assertEquals(true, discover.getChecked())

        discover.performClick()
        // The wait polls user info until allow_discover reads 0, so the saved value is checked and
        // not only the view.
        TabsTestSupport.waitFor("the switch saved") { get("api/user/info")["user"].asJsonObject["allow_discover"].asInt == 0 }
        assertEquals(false, discover.getChecked())
    }

    @Test
    fun choosingAPushStrategySavesIt() {
        TabsTestSupport.appLogin("13600000056", "Fay")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), NotificationSettingActivity::class.java)
            .putExtra(NotificationSettingActivity.EXTRA_PUSH_TYPE, 0)
        val activity = Robolectric.buildActivity(NotificationSettingActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.notification_rb_none)!!.performClick()
        // Picking notification_rb_none stores push_type 2 on the backend.
        TabsTestSupport.waitFor("push_type saved") { get("api/user/info")["user"].asJsonObject["push_type"].asInt == 2 }
    }

    @Test
    fun scanningAWebLoginCodeConfirmsTheLogin() {
        TabsTestSupport.appLogin("13600000057", "Gus")
        // The scan code is created without a token. Its qrcode string is handed to the screen as
        // the scan result.
        val code = TabsTestSupport.post("api/web/scancode/create", null)
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ScanQrCodeActivity::class.java)
            .putExtra(ScanQrCodeActivity.EXTRA_SCAN_RESULT, code["qrcode"].asString)
        val activity = Robolectric.buildActivity(ScanQrCodeActivity::class.java, intent).setup().get()
        val confirm = activity.findViewById<View>(R.id.scan_tv_confirm)!!
        // The test waits for confirm to become enabled, and takes that as the code having been
        // checked, before clicking it.
        TabsTestSupport.waitFor("the code checked") { confirm.isEnabled }

        confirm.performClick()
        TabsTestSupport.waitFor("the screen closed") { activity.isFinishing }
        val state = URL(TestBackend.server.baseUrl() + "api/web/scancode/state?scan_code_id=" + code["scan_code_id"].asString).readText()
        // A substring match on the raw JSON is enough to find the confirmed state. No envelope
        // parsing is needed.
        assertEquals(true, state.contains("\"state\":\"confirmed\""))
    }

    @Test
    fun theWebScreenLoadsThePageItIsGiven() {
        TabsTestSupport.appLogin("13600000058", "Hal")
        val url = TestBackend.server.baseUrl() + "api/config/welcome"
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.obdario.sj.web.WebViewActivity::class.java)
            .putExtra(unnamed.IntentKeys.EXTRA_WEB_URL, url)
        val activity = Robolectric.buildActivity(com.obdario.sj.web.WebViewActivity::class.java, intent).setup().get()
        val web = activity.findViewById<android.webkit.WebView>(R.id.web_view)!!
        // Robolectric's WebView does not render pages. lastLoadedUrl records the URL given to
        // loadUrl, so this proves the extra was forwarded to the WebView.
        assertEquals(url, org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
    }
}
