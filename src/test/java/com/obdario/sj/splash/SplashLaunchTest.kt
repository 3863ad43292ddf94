/*
 * Follows the first launch from the manifest's launcher entry through consent to the login screen.
 * launch() checks that the running application is MainApplication and that the launcher intent
 * names SplashActivity before building it. latestLicenseDialog() insists that the newest dialog is
 * a showing LicenseDialog. initializersRun() collects the names logged under the Initializer tag.
 * The test declines, exits and checks that nothing was initialized, then launches again and
 * agrees. waitFor then pumps the main looper until the background set-up and the move to the login
 * screen show up, or fails after ten seconds.
 */
package com.obdario.sj.splash

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.obdario.sj.account.AccountLoginActivity
import com.obdario.sj.data.TestBackend
import com.obdario.sj.MainApplication
import com.obdario.sj.R
import com.qihoo.livecloud.sdk.QHVCSdk
import com.yhao.floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import unnamed.KVStore
import unnamed.LicenseDialog

/** The first launch, on the app's own MainApplication (from the manifest). */
@RunWith(RobolectricTestRunner::class)
class SplashLaunchTest {

    /**
     * Runs only the main-looper tasks that are already due and does not move the looper's clock,
     * so delayed posts stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the condition first, then idles and sleeps 10 ms so other threads can progress; check
     * throws IllegalStateException with the message once ten seconds of wall-clock time have
     * passed.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(10)
        }
    }

    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
    }

    /**
     * Fails when the newest dialog is null, of another class, or already dismissed, so each step
     * must have shown its own dialog.
     */
    private fun latestLicenseDialog(): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("a LicenseDialog is shown", dialog is LicenseDialog && dialog.isShowing)
        return dialog
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Collected into a set, so an initializer that logs more than once counts once; the log holds
     * every entry of this test so far.
     */
    private fun initializersRun() = ShadowLog.getLogsForTag("Initializer").map { it.msg }.toSet()

    /**
     * Decline, read the tips, exit; launch again, agree: the consent is stored and the SDK initializers run.
     * With the backend's default answer (no forced upgrade) and nobody logged in, the splash goes on to the login.
     */
    @Test
    fun firstLaunchAsksForConsentThenGoesToTheLogin() {
        RuntimeEnvironment.getApplication()
        // The app's tester setting points it at the tests' backend; the key-value store outlives a test in this JVM.
        TestBackend.use()
        KVStore.putBoolean("agree_user_license", false)

        val first = launch()
        val privacy = latestLicenseDialog()
        assertEquals(first.getString(R.string.license_privacy_and_service), privacy.text(R.id.license_title))
        // Declining does not end the app at once: it brings up a second LicenseDialog, the tips,
        // whose negative button is the exit.
        privacy.findViewById<TextView>(R.id.license_negative)!!.performClick()
        idle()
        val tips = latestLicenseDialog()
        assertEquals(first.getString(R.string.license_tips_title), tips.text(R.id.license_title))
        assertEquals(first.getString(R.string.license_exit_app), tips.text(R.id.license_negative))
        tips.findViewById<TextView>(R.id.license_negative)!!.performClick()
        idle()
        assertTrue(first.isFinishing)
        assertFalse(KVStore.getBoolean("agree_user_license", false))
        // No initializer has logged yet, so nothing ran before consent.
        assertTrue(initializersRun().isEmpty())

        val second = launch()
        val again = latestLicenseDialog()
        assertEquals(second.getString(R.string.license_privacy_and_service), again.text(R.id.license_title))
        again.findViewById<TextView>(R.id.license_positive)!!.performClick()
        idle()
        assertTrue(KVStore.getBoolean("agree_user_license", false))
        assertFalse(again.isShowing)
        assertNotNull(FloatWindow.get())
        // QHVCInitializer sets the SDK up off the main thread.
        waitFor("the initializers") {
            initializersRun().containsAll(listOf("QHVCInitializer", "CommonInitializer", "RCInitializer",
                "ChatHelperInitializer", "ZMNotifyManagerInitializer"))
        }
        waitFor("the LiveCloud SDK set-up") { QHVCSdk.getInstance().config != null }

        waitFor("the login screen") {
            shadowOf(second).peekNextStartedActivity()?.component?.className == AccountLoginActivity::class.java.name
        }
    }
}
