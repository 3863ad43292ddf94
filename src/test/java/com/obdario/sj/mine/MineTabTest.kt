/*
 * Walks the Mine tab of MainActivity in one test. It waits for the tab's fragment and for the
 * user's name and number, clicks each entry, and reads the activity that entry started from
 * Robolectric's shadow. It then checks cache clearing and the long-press log upload. Each
 * nextStartedActivity call consumes the intent queued by the click just before it, so every click
 * is followed at once by its own check.
 */
package com.obdario.sj.mine

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.mine.activity.AboutUsActivity
import com.obdario.sj.mine.activity.UserInfoEditActivity
import com.obdario.sj.mine.fragment.MineTabFragment
import com.obdario.sj.post.activity.MyCommentListActivity
import com.obdario.sj.post.activity.MyPostListActivity
import com.obdario.sj.post.PostsTestSupport
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.tabs.TabsTestSupport.texts
import com.obdario.sj.zxing.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** From the Mine tab: me shown, the screens it opens (the scanner once the camera is allowed), clearing the cache, uploading voice logs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MineTabTest {

    @Test
    fun theMineTabShowsMeAndOpensItsScreensClearsTheCacheAndUploadsVoiceLogs() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13600000091", "Sam")
        // seq is the user's number as the backend holds it. The tab must show it after the name,
        // as in Sam #seq.
        val seq = TabsTestSupport.get("api/user/info", unnamed.HttpUrls.accessToken)["user"].asJsonObject["seq"].asString
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.obdario_mine_btn)!!.performClick()
        val host = main.supportFragmentManager.findFragmentById(R.id.zm_nav_host) as NavHostFragment
        // The fragment is the nav host's primary navigation fragment. The test polls for it before
        // reading its view.
        TabsTestSupport.waitFor("the Mine tab") { host.childFragmentManager.primaryNavigationFragment is MineTabFragment }
        val tab = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        TabsTestSupport.waitFor("my name and number") { texts(tab).contains("Sam #$seq") }

        tab.findViewById<View>(R.id.mine_tv_info_edit)!!.performClick()
        assertEquals(UserInfoEditActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tab.findViewById<View>(R.id.mine_item_posts)!!.performClick()
        assertEquals(MyPostListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tab.findViewById<View>(R.id.mine_item_comments)!!.performClick()
        assertEquals(MyCommentListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tab.findViewById<View>(R.id.mine_item_about)!!.performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Permissions are granted first so the QR entry can start CaptureActivity.
        TabsTestSupport.allowDeclaredPermissions() // the scanner opens once the camera is allowed
        tab.findViewById<View>(R.id.mine_item_qrcode)!!.performClick()
        assertEquals(CaptureActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A 4096-byte file inside a subfolder gives the clean entry something to delete.
        // Afterwards cacheDir must be empty, subfolder included.
        File(main.cacheDir, "img").apply { mkdirs() }.resolve("a.jpg").writeBytes(ByteArray(4096))
        tab.findViewById<View>(R.id.mine_item_clean)!!.performClick()
        // There is no wait here, so the cache must be gone as soon as the click returns.
        assertTrue(main.cacheDir.listFiles()!!.isEmpty())

        // The voice-log upload sits behind a long press on the help entry. That press opens a
        // dialog, and its btn_set starts the upload.
        tab.findViewById<View>(R.id.mine_item_help)!!.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_set)!!.performClick()
        // Success is read from the latest toast's text and polled for.
        TabsTestSupport.waitFor("the upload") { ShadowToast.getTextOfLatestToast() == "上传日志成功" }
    }
}
