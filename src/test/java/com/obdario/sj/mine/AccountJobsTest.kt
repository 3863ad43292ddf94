/*
 * Tests of the account screens against the shared TestBackend: profile edits, logging out,
 * changing the phone number and deleting the account. Each test logs in through TabsTestSupport,
 * builds the screens with Robolectric, and clicks through their dialogs. The server is checked
 * both raw over HTTP (me) and through the app's repository (myInfo). verify drives the
 * phone-and-code screen shared by the phone change and the deletion. Results between activities
 * are passed back by hand with receiveResult.
 */
package com.obdario.sj.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import backend.TestAccess
import com.obdario.sj.R
import com.obdario.sj.account.ChangeMobileActivity
import com.obdario.sj.account.fragment.VerificationCodeFragment
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.mine.activity.UserAccountCenterActivity
import com.obdario.sj.mine.activity.UserInfoEditActivity
import com.obdario.sj.repository.UserRepository
import com.obdario.sj.splash.SplashActivity
import com.obdario.sj.tabs.TabsTestSupport
import com.obdario.sj.widget.CommonForwardItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.HttpUrls
import unnamed.MobileEncoder
import unnamed.UserManager
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountJobsTest {

    /**
     * The server's raw JSON for the current token. It is used to poll until an edit has landed.
     */
    private fun me() = TabsTestSupport.get("api/user/info", HttpUrls.accessToken)["user"].asJsonObject

    /**
     * The app's own UserInfo bean, fetched fresh, which is passed as the editor's extra.
     */
    private fun myInfo(): UserInfo = TestBackend.run { UserRepository.userInfo() }.data!!.user!!

    /**
     * ShadowDialog keeps dismissed dialogs too, so only showing ones count. last throws if none is
     * showing.
     */
    private fun shownDialog() = ShadowDialog.getShownDialogs().last { it.isShowing }

    @Test
    fun profileEditsReachTheServerAndShowOnTheNextOpening() {
        TabsTestSupport.appLogin("13600000071", "Lia")
        val intent = Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity::class.java)
            .putExtra(UserInfoEditActivity.EXTRA_USER_INFO, myInfo())
        val editor = Robolectric.buildActivity(UserInfoEditActivity::class.java, intent).setup().get()

        editor.findViewById<View>(R.id.user_info_nick)!!.performClick()
        // The dialog is looked up again for each step, as the confirm may replace or dismiss it.
        shownDialog().findViewById<EditText>(R.id.nick_et_name)!!.setText("Lia Li")
        shownDialog().findViewById<View>(R.id.nick_tv_confirm)!!.performClick()
        TabsTestSupport.waitFor("the nickname") { me()["nickname"].asString == "Lia Li" }

        editor.findViewById<View>(R.id.user_info_gender)!!.performClick()
        shownDialog().findViewById<RadioButton>(R.id.gender_rb_female)!!.performClick()
        TabsTestSupport.waitFor("the gender") { me()["gender"].asInt == com.obdario.sj.account.UserGender.FEMALE.key }

        editor.findViewById<View>(R.id.user_info_location)!!.performClick()
        // The area picker is saved with its preset choice, so only a non-empty area is checked.
        shownDialog().findViewById<View>(R.id.area_tv_save)!!.performClick()
        TabsTestSupport.waitFor("the area") { me()["area"].asString.isNotEmpty() }

        editor.findViewById<View>(R.id.user_tv_sign)!!.performClick()
        shownDialog().findViewById<EditText>(R.id.edit_content)!!.setText("今天也要开心")
        shownDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the signature") { me()["signature"].asString == "今天也要开心" }

        // Intent(intent) copies the first intent, and its extra is replaced with a fresh myInfo(),
        // so the reopened editor shows what the server now holds.
        val again = Robolectric.buildActivity(UserInfoEditActivity::class.java,
            Intent(intent).putExtra(UserInfoEditActivity.EXTRA_USER_INFO, myInfo())).setup().get()
        assertEquals(true, TabsTestSupport.texts(again.findViewById(R.id.user_info_nick)!!).contains("Lia Li"))
        assertEquals(true, TabsTestSupport.texts(again.findViewById(R.id.user_info_location)!!).contains(me()["area"].asString))
        assertEquals("今天也要开心", again.findViewById<android.widget.TextView>(R.id.user_tv_sign)!!.text.toString())
    }

    @Test
    fun loggingOutDropsTheSessionAndGoesBackToTheStart() {
        TabsTestSupport.appLogin("13600000072", "Max")
        // The token is kept before logging out, so its rejection can be checked afterwards.
        val token = HttpUrls.accessToken
        // MainActivity is built so that its finishing and its start of SplashActivity can be
        // observed.
        val main = Robolectric.buildActivity(com.obdario.sj.MainActivity::class.java).setup().get()
        val intent = Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity::class.java)
            .putExtra(UserInfoEditActivity.EXTRA_USER_INFO, myInfo())
        val editor = Robolectric.buildActivity(UserInfoEditActivity::class.java, intent).setup().get()

        editor.findViewById<View>(R.id.user_tv_signout)!!.performClick()
        shownDialog().findViewById<View>(R.id.pos_btn)!!.performClick()
        TabsTestSupport.waitFor("the logout") { editor.isFinishing && main.isFinishing }
        assertFalse(UserManager.isLoggedIn())
        val c = URL(TestBackend.server.baseUrl() + "api/user/info").openConnection() as HttpURLConnection
        c.setRequestProperty("access-token", token)
        // The old token must no longer get a success ("code":0) from the user info endpoint.
        assertEquals(false, c.inputStream.bufferedReader().readText().contains("\"code\":0"))
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Types the number into the phone screen, asks for a code and types the texted code. */
    private fun verify(screen: FragmentActivity, mobile: String) {
        screen.findViewById<EditText>(R.id.login_et_phone)!!.setText(mobile)
        // Asking for a code swaps in a VerificationCodeFragment. The test waits until that
        // fragment is visible before typing.
        screen.findViewById<View>(R.id.login_tv_verification_code)!!.performClick()
        TabsTestSupport.waitFor("the code screen for $mobile") {
            screen.supportFragmentManager.fragments.any { it is VerificationCodeFragment && it.isVisible }
        }
        // The server files this code under the number's MobileEncoder.md5Short form, not the plain
        // number.
        val code = TestAccess.smsCode(TestBackend.server, MobileEncoder.md5Short(mobile))
        // No button is clicked, because filling the code field is what submits it here.
        screen.findViewById<EditText>(R.id.vcode_vciv_code)!!.setText(code)
        // The step is over when the screen finishes or the code fragment is gone again.
        TabsTestSupport.waitFor("the phone screen again") {
            screen.isFinishing || screen.supportFragmentManager.fragments.none { it is VerificationCodeFragment }
        }
    }

    @Test
    fun changingThePhoneVerifiesBothNumbersAndTheNewOneLogsIn() {
        TabsTestSupport.appLogin("13600000073", "Ned")
        unnamed.WeiboShareHelper.INSTANCE.init(RuntimeEnvironment.getApplication()) // as at consent: results pass through it
        val uid = me()["uid"].asString
        val editor = Robolectric.buildActivity(UserInfoEditActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            UserInfoEditActivity::class.java).putExtra(UserInfoEditActivity.EXTRA_USER_INFO, myInfo())).setup().get()
        editor.findViewById<View>(R.id.user_account_center)!!.performClick()
        // The account center is built from the intent the editor started.
        val center = Robolectric.buildActivity(UserAccountCenterActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // The current number is shown masked as 136****0073.
        assertEquals(true, TabsTestSupport.texts(center.findViewById<CommonForwardItemView>(R.id.user_change_mobile)!!).contains("136****0073"))
        center.findViewById<View>(R.id.user_change_mobile)!!.performClick()
        // Started for a result. The same ChangeMobileActivity first checks the old number, then
        // takes the new one.
        val start = shadowOf(center).nextStartedActivityForResult
        val change = Robolectric.buildActivity(ChangeMobileActivity::class.java, start.intent).setup().get()

        verify(change, "13600000073")
        verify(change, "13600000074")
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        // Robolectric does not deliver results between separately built activities, so the result
        // is passed to the center by hand.
        shadowOf(center).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(change).resultIntent)
        assertEquals(true, TabsTestSupport.texts(center.findViewById<CommonForwardItemView>(R.id.user_change_mobile)!!).contains("136****0074"))

        // Logging in with the new number must reach the same account, shown by the same uid.
        assertEquals(uid, TestBackend.login("13600000074", "Ned").user.uid)
    }

    @Test
    fun deletingTheAccountIsRefusedWhileIOwnAServerAndDoneAfterThePhoneCheck() {
        TabsTestSupport.appLogin("13600000075", "Oz")
        unnamed.WeiboShareHelper.INSTANCE.init(RuntimeEnvironment.getApplication()) // as at consent: results pass through it
        val token = HttpUrls.accessToken
        // Owning a server is what makes the first deletion attempt be refused.
        val server = TabsTestSupport.post("api/server/create", HttpUrls.accessToken, "title" to "Oz's world")
        val center = Robolectric.buildActivity(UserAccountCenterActivity::class.java).setup().get()

        center.findViewById<View>(R.id.user_destory_account)!!.performClick()
        // The refusal is a dialog with a dialog_tv_know button, which is clicked to close it.
        TabsTestSupport.waitFor("the refusal") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_tv_know) != null }
        shownDialog().findViewById<View>(R.id.dialog_tv_know)!!.performClick()

        TabsTestSupport.post("api/server/del", HttpUrls.accessToken, "server_id" to server["server_id"].asString)
        center.findViewById<View>(R.id.user_destory_account)!!.performClick()
        lateinit var check: org.robolectric.shadows.ShadowActivity.IntentForResult
        // Polled because the phone check starts asynchronously. The intent is captured in the same
        // call, since nextStartedActivityForResult removes it.
        TabsTestSupport.waitFor("the phone check") { shadowOf(center).nextStartedActivityForResult?.also { check = it } != null }
        assertEquals(ChangeMobileActivity::class.java.name, check.intent.component!!.className)
        val phone = Robolectric.buildActivity(ChangeMobileActivity::class.java, check.intent).setup().get()
        verify(phone, "13600000075")
        // The phone screen's own result code and data are passed on as they are.
        shadowOf(center).receiveResult(check.intent, shadowOf(phone).resultCode, shadowOf(phone).resultIntent)

        // Once the check succeeds, the center starts AccountDestoryActivity, which asks for the
        // final confirmation.
        val notice = Robolectric.buildActivity(com.obdario.sj.account.AccountDestoryActivity::class.java,
            shadowOf(center).nextStartedActivity).setup().get()
        notice.findViewById<View>(R.id.destory_tv_confirm)!!.performClick()
        TabsTestSupport.waitFor("the deletion") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "账号已注销" }
        val c = URL(TestBackend.server.baseUrl() + "api/user/info").openConnection() as HttpURLConnection
        c.setRequestProperty("access-token", token)
        // After deletion the old token must no longer get a success answer.
        assertEquals(false, c.inputStream.bufferedReader().readText().contains("\"code\":0"))
        TabsTestSupport.waitFor("the logout") { !UserManager.isLoggedIn() }
    }
}
