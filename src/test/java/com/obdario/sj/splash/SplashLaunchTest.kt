package com.obdario.sj.splash

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import com.obdario.sj.MainApplication
import com.obdario.sj.R
import com.qihoo.livecloud.sdk.QHVCSdk
import com.yhao.floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.KVStore
import unnamed.LicenseDialog

/** J1: the first launch asks for the privacy consent; the app's own MainApplication (from the manifest) runs. */
@RunWith(RobolectricTestRunner::class)
class SplashLaunchTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
        // The app's tester setting points it at a backend of its own.
        KVStore.putBoolean("mmkv_key_tester_manual_switch", true)
        KVStore.putString("mmkv_key_base_url", BackendServer.start(0).baseUrl())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
    }

    private fun latestLicenseDialog(): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("a LicenseDialog is shown", dialog is LicenseDialog && dialog.isShowing)
        return dialog
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun agreeingStoresTheConsentAndRunsTheInitializers() {
        val activity = launch()
        val dialog = latestLicenseDialog()
        assertEquals(activity.getString(R.string.license_privacy_and_service), dialog.text(R.id.license_title))
        assertFalse(KVStore.getBoolean("agree_user_license", false))
        assertNull(FloatWindow.get())

        dialog.findViewById<TextView>(R.id.license_positive)!!.performClick()
        idle()

        assertTrue(KVStore.getBoolean("agree_user_license", false))
        assertFalse(dialog.isShowing)
        // ZMNotifyManagerInitializer built the floating window; QHVCInitializer configured the SDK (off the main thread).
        assertNotNull(FloatWindow.get())
        waitFor("the LiveCloud SDK set-up") { QHVCSdk.getInstance().config != null }
    }

    @Test
    fun disagreeingShowsTheTipsWhoseExitFinishes() {
        val activity = launch()
        latestLicenseDialog().findViewById<TextView>(R.id.license_negative)!!.performClick()
        idle()

        val tips = latestLicenseDialog()
        assertEquals(activity.getString(R.string.license_tips_title), tips.text(R.id.license_title))
        assertEquals(activity.getString(R.string.license_exit_app), tips.text(R.id.license_negative))
        tips.findViewById<TextView>(R.id.license_negative)!!.performClick()
        idle()

        assertTrue(activity.isFinishing)
        assertFalse(KVStore.getBoolean("agree_user_license", false))
    }
}
