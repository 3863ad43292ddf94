/*
 * Dismisses the given dialog, then has the splash activity show its license tips dialog instead.
 */
package com.obdario.sj.splash

import android.view.View
import unnamed.LicenseDialog

class LicenseDisagreeClickListener(private val dialog: LicenseDialog, private val activity: SplashActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.showLicenseTipsDialog()
    }
}
