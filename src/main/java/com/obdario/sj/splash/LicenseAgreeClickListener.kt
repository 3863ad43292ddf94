/*
 * Handles consent acceptance. It stores the privacy-agreed flag in KVStore, starts the SDK
 * initializer component through AndroidX Startup, dismisses the dialog and resumes launch with the
 * upgrade check. The flag is written before initialization runs.
 */
package com.obdario.sj.splash

import android.view.View
import androidx.startup.AppInitializer
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.initializer.SdkInitializerEntry
import unnamed.IntentExtraKeys
import unnamed.KVStore
import unnamed.LicenseDialog

class LicenseAgreeClickListener(private val dialog: LicenseDialog, private val activity: SplashActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        KVStore.putBoolean(IntentExtraKeys.privacyAgreedKey(), true)
        AppInitializer.getInstance(ZMApplication.instance)
            .initializeComponent(SdkInitializerEntry::class.java)
        dialog.dismiss()
        activity.checkUpgrade()
    }
}
