/*
 * Two tests of the Mine screens against the shared TestBackend. The update test has the server
 * offer an upgrade, first one that gets the "already the latest version" toast and then one that
 * raises a dialog. Accepting the dialog must download the package into filesDir and start the
 * installer with a content URI to it. The invitation test signs up a second user with Jo's code
 * while invites are required, then opens InvitationCodeActivity and checks the code, the remaining
 * count and the grid of invitees.
 */
package com.obdario.sj.mine

import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.TestAccess
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.mine.activity.AboutUsActivity
import com.obdario.sj.mine.activity.InvitationCodeActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AboutInviteTest {

    @Test
    fun checkingForUpdatesDownloadsTheOfferedPackageAndHandsItToTheInstaller() {
        TabsTestSupport.appLogin("13600000061", "Ida")
        TestAccess.offerUpgrade(TestBackend.server, 0, false)
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        about.findViewById<android.view.View>(R.id.about_item_update)!!.performClick()
        TabsTestSupport.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "已是最新版本" }

        TestAccess.offerUpgrade(TestBackend.server, 2, false)
        about.findViewById<android.view.View>(R.id.about_item_update)!!.performClick()
        // The check is asynchronous, so the dialog is polled for before it is read.
        TabsTestSupport.waitFor("the offer") { org.robolectric.shadows.ShadowDialog.getLatestDialog() is AlertDialog }
        val offer = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        lateinit var install: Intent
        // nextStartedActivity removes the intent it returns, so the intent is captured in the same
        // call that tests its action.
        TabsTestSupport.waitFor("the installer") { app.nextStartedActivity?.also { install = it }?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a content URI under the app's versionProvider authority.
        assertEquals("com.obdario.sj.versionProvider", install.data!!.authority)
        val pkg = TestBackend.run { com.obdario.sj.repository.UpgradeRespository.getUpgradeInfo() }.data!!.pkg
        // Compares the saved file byte for byte with the package served at the URL the server
        // reports.
        assertArrayEquals(URL(pkg).readBytes(), File(about.filesDir, "upgrade/com.obdario.sj.apk").readBytes())
    }

    @Test
    fun myInvitationCodeShowsWhatIsLeftAndWhoSignedUpWithIt() {
        TabsTestSupport.appLogin("13600000062", "Jo")
        val mine = TabsTestSupport.get("api/user/invite", unnamed.HttpUrls.accessToken)
        val code = mine["my_code"].asString
        // While invites are required, the signup below succeeds only through the invite_code.
        // Requiring them is switched off again once Kim is in.
        TestAccess.requireInvites(TestBackend.server, true)
        TabsTestSupport.post("api/mobile/sendcode", null, "mobile" to "13600000063")
        // The texted code is read straight from the server for the plain number.
        val sms = TestAccess.smsCode(TestBackend.server, "13600000063")
        TabsTestSupport.post("api/mobile/smslogin", null, "mobile" to "13600000063", "code" to sms, "invite_code" to code, "nickname" to "Kim")
        TestAccess.requireInvites(TestBackend.server, false)

        val intent = Intent(RuntimeEnvironment.getApplication(), InvitationCodeActivity::class.java)
        val screen = Robolectric.buildActivity(InvitationCodeActivity::class.java, intent).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.invite_rv)!!
        TabsTestSupport.waitFor("Kim among the invited") { texts(grid).contains("Kim") }
        assertEquals(code, screen.findViewById<TextView>(R.id.invite_tv_code)!!.text.toString())
        // After Kim's signup the screen reports four more invites left.
        assertEquals("还可邀请 4 位好友", screen.findViewById<TextView>(R.id.invite_tv_remain)!!.text.toString())
        // The grid has five items while the text says four are left.
        assertEquals(5, grid.adapter!!.itemCount)
    }
}
