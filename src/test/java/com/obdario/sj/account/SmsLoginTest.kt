/*
 * Runs the SMS login screen against the test backend. The flow is: enter a number, tick the
 * agreement, request a code, then enter either the code the backend issued or a wrong one. A new
 * user then gives a nickname, and the activity finishes with result code 1 and a logged-in user.
 * Waits idle the main looper in a loop until a condition holds or ten seconds pass, because login
 * completes only after other work finishes. The @Before step clears stored login info so each test
 * starts logged out.
 */
package com.obdario.sj.account

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.TestAccess
import com.obdario.sj.R
import com.obdario.sj.account.fragment.CompleteUserInfoFragment
import com.obdario.sj.account.fragment.VerificationCodeFragment
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.db.ZMBasicDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.MobileEncoder
import unnamed.UserManager

// These start at the login screen, so they run on the data tests' ZMApplication; SplashLaunchTest covers the real start.
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SmsLoginTest {
    /** Starts logged out: an earlier test of the same JVM may have left its user in the database. */
    @Before
    fun noUser() {
        // Deleting every login row runs through TestBackend.run; the wait that follows confirms
        // that UserManager sees the logout.
        TestBackend.run { ZMBasicDB.getInstance().userLoginInfoDao().deleteAll() }
        waitFor("the logout") { !UserManager.isLoggedIn() }
    }

    /**
     * Each round checks the condition, idles the main looper and sleeps 10 ms. It fails with
     * "timed out waiting for …" once 10 000 ms have passed since the call.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Returns the first fragment of the given type that is currently visible, cast to that type,
     * or null if none is.
     */
    private fun <T> FragmentActivity.shown(type: Class<T>) =
        supportFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.isVisible }?.let(type::cast)

    /** Types the number, ticks the agreement and asks for a code; answers the code screen. */
    private fun requestCode(activity: FragmentActivity, mobile: String): VerificationCodeFragment {
        activity.findViewById<EditText>(R.id.login_et_phone)!!.setText(mobile)
        // This first click comes before the agreement is ticked, and it must not open the code
        // screen.
        activity.findViewById<TextView>(R.id.login_tv_verification_code)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no code without the agreement", activity.shown(VerificationCodeFragment::class.java) == null)
        // Clicking the checkbox ticks the agreement; the second code request then has to bring up
        // the code fragment.
        activity.findViewById<TextView>(R.id.login_cb_protocol)!!.performClick()
        activity.findViewById<TextView>(R.id.login_tv_verification_code)!!.performClick()
        waitFor("the code screen") { activity.shown(VerificationCodeFragment::class.java) != null }
        return activity.shown(VerificationCodeFragment::class.java)!!
    }

    @Test
    fun aNewUserLogsInWithTheTextedCodeAndANickname() {
        // TestBackend.use() runs before the activity is built in each test here.
        TestBackend.use()
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
        val mobile = "13800000021"
        val codeScreen = requestCode(activity, mobile)

        // The issued code is looked up under MobileEncoder.md5Short of the number, not under the
        // raw number.
        val code = TestAccess.smsCode(TestBackend.server, MobileEncoder.md5Short(mobile))
        // Setting the text of the code field is enough to submit it; no button is clicked.
        codeScreen.requireView().findViewById<EditText>(R.id.vcode_vciv_code)!!.setText(code)
        waitFor("the profile step") { activity.shown(CompleteUserInfoFragment::class.java) != null }

        activity.findViewById<EditText>(R.id.user_edit_nick)!!.setText("Ann")
        activity.findViewById<TextView>(R.id.user_tv_finish)!!.performClick()
        // The activity finishing marks the end of login, and its result code must then be 1.
        waitFor("the login") { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(UserManager.isLoggedIn())
    }

    @Test
    fun aWrongCodeShowsTheServersError() {
        TestBackend.use()
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
        val codeScreen = requestCode(activity, "13800000022")

        // A code other than the one sent must be rejected. The server's message appears as a
        // toast, the screen stays open, and no user is logged in.
        codeScreen.requireView().findViewById<EditText>(R.id.vcode_vciv_code)!!.setText("000000")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun thirdPartySignInWithoutItsAppSaysSo() {
        TestBackend.use()
        // As the consent step's SDK initializer does.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Both initializers run before the activity is built, as the consent step would do, so the
        // sign-in buttons get as far as the installed-app check.
        com.obdario.opensdk.WXApiManager.instance.init(app)
        unnamed.WeiboShareHelper.INSTANCE.init(app)
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.login_tv_wechat)!!.performClick()
        // With the agreement not yet ticked, a sign-in button shows the agree-first toast instead.
        assertEquals(activity.getString(R.string.login_check_agree_license), ShadowToast.getTextOfLatestToast())

        activity.findViewById<TextView>(R.id.login_cb_protocol)!!.performClick()
        // With the agreement ticked, each third-party button shows a toast naming its app as not
        // installed, and none of them logs anyone in.
        for ((button, app) in listOf(R.id.login_tv_wechat to "微信", R.id.login_tv_qq to "QQ", R.id.login_tv_weibo to "微博")) {
            activity.findViewById<TextView>(button)!!.performClick()
            assertEquals("您的设备未安装${app}客户端", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(UserManager.isLoggedIn())
    }
}
