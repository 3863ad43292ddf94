/*
 * Starts the splash with consent already stored and with backend properties asking for a forced
 * upgrade. It then waits for the upgrade AlertDialog, checks its title and shows that the dialog's
 * negative button finishes the splash.
 */
package com.obdario.sj.splash

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.obdario.sj.data.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.KVStore

/** The splash's forced-upgrade path: the backend (README's upgrade options) offers a forced upgrade. */
@RunWith(RobolectricTestRunner::class)
class SplashUpgradeTest {

    @Test
    fun aForcedUpgradeShowsItsDialogWhoseExitFinishesTheSplash() {
        // Set before the application and the backend are touched; system properties stay set for
        // the rest of the JVM.
        System.setProperty("backend.upgrade.version", "999")
        System.setProperty("backend.upgrade.force", "true")
        RuntimeEnvironment.getApplication()
        TestBackend.use()
        // Stored consent skips the LicenseDialog, so the latest dialog can only be the upgrade's.
        KVStore.putBoolean("agree_user_license", true)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = TestBackend.await { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }
}
