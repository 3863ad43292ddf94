/*
 * Runs ReportActivity against the test backend, with a logged-in user reporting either a channel
 * post or another user. The post test first builds the data a post needs: a server, a channel
 * group, a channel and the post itself. It then launches the report screen through its launch
 * helper and builds the activity from the intent the host started. A reason must be picked before
 * submit. System.out is captured, since the printed line naming the target and the reason is how
 * the report is observed. The original stream is restored in a finally block, so a failing wait
 * leaves no output captured.
 */
package com.obdario.sj.activity

import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.data.TestOwner
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.viewmodel.ServerViewModel
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import unnamed.AppContextHolder
import unnamed.HttpUrls

/** Reporting a post or a user: pick a reason, submit; the server gets the report with that reason and the screen closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ReportActivityTest {
    @Test
    fun aReasonIsPickedAndThePostReported() {
        // As MainApplication does at start.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        TabsTestSupport.appLogin("13600000061", "Ann")
        var created: CreateServerBean? = null
        // The success observer stores the new server; the failure observer throws, so a failed
        // create ends the test with the server's message.
        ServerViewModel().createServer("Board", null, null, "about", "2", null, TestOwner(),
            Observer { created = it }, Observer<ResponseResult<CreateServerBean>> { throw AssertionError(it.msg) })
        // TestBackend.await waits until the observer has set created.
        val serverId = TestBackend.await { created }.server_id
        val group = TestBackend.run { ServerRepository.createChannelGroup(serverId, "Posts") }.data!!.channel_group_id
        val channelId = TestBackend.run { ServerRepository.createChannel(serverId, "3", "news", group, 0) }.data!!.channel_id!!
        // The post is made by a direct API call that carries the logged-in user's access token.
        TabsTestSupport.post("api/server/postchannel/post", HttpUrls.accessToken, "server_id" to serverId, "channel_id" to channelId,
            "title" to "Hello", "content" to "First")
        // The new channel holds exactly one post, so single() picks it; with none or several,
        // single() throws.
        val postId = TestBackend.run { ServerRepository.getPostList(serverId, channelId, "", "0", 20, 0) }.data!!.list!!.single().post_id

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ReportActivity.launchForServerChannel(host, serverId, channelId, postId)
        // The activity is built from the intent that launchForServerChannel gave the host, so it
        // gets the same extras.
        val activity = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val submit = activity.findViewById<TextView>(R.id.report_submit_tv)!!
        // Submit starts disabled and becomes enabled once a reason button is clicked.
        assertFalse(submit.isEnabled)
        activity.findViewById<RadioButton>(R.id.report_rb_ad)!!.performClick()
        assertTrue(submit.isEnabled)

        val out = System.out
        val printed = ByteArrayOutputStream()
        // Autoflush is on, so the printed line is already in the buffer when it is checked.
        System.setOut(PrintStream(printed, true))
        try {
            submit.performClick()
            TabsTestSupport.waitFor("the report") { activity.isFinishing }
        } finally {
            System.setOut(out)
        }
        // The printed line names the post id and the reason label of the ad button.
        assertTrue(printed.toString().contains("about post $postId: 广告"))
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aUserIsReportedFromTheProfile() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        TestBackend.use()
        // Bob registers through the send-code and SMS-login API calls directly; here his code is
        // looked up by the raw number, and his uid comes from the response's user object.
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to "13600000063")
        val bob = TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to "13600000063",
            "code" to backend.TestAccess.smsCode(TestBackend.server, "13600000063"), "nickname" to "Bob")["user"].asJsonObject["uid"].asString
        // Ann logs in through the app, so she is the one who reports.
        TabsTestSupport.appLogin("13600000062", "Ann")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ReportActivity.launchForTarget(host, bob)
        val activity = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        activity.findViewById<RadioButton>(R.id.report_rb_porn)!!.performClick()
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        try {
            activity.findViewById<TextView>(R.id.report_submit_tv)!!.performClick()
            // In this flow the screen is already finishing right after the click, while the report
            // line is waited for afterwards.
            assertTrue(activity.isFinishing)
            TabsTestSupport.waitFor("the user report") { printed.toString().contains("about user $bob: 色情低俗") }
        } finally {
            System.setOut(out)
        }
    }
}
