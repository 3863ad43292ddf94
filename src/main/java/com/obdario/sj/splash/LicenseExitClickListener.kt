/*
 * Dismisses the given dialog first, then finishes the splash activity, ending the launch flow.
 */
package com.obdario.sj.splash

import android.view.View
import unnamed.LicenseDialog

class LicenseExitClickListener(private val dialog: LicenseDialog, private val activity: SplashActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        activity.finish()
    }
}
