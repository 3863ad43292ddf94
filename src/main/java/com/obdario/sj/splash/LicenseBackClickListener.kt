/*
 * Dismisses the given dialog, then asks the splash activity to show its privacy consent dialog
 * again.
 */
package com.obdario.sj.splash

import android.view.View
import unnamed.LicenseDialog

class LicenseBackClickListener(private val dialog: LicenseDialog, private val activity: SplashActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.showPrivacyDialog()
    }
}
