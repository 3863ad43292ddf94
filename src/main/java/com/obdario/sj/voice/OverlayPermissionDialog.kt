/*
 * Dialog for the overlay permission that reuses the contacts-permission layout with alert-window
 * title and description texts.
 */
package com.obdario.sj.voice

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obdario.sj.R
import unnamed.BaseDialog

internal class OverlayPermissionDialog(context: Context?) : BaseDialog(context) {
    override fun createContentView(): View {
        // Inflated with a null root, so no layout params from a parent are applied.
        val view = View.inflate(context, R.layout.dialog_contacts_permission, null)
        (view.findViewById<View>(R.id.contacts_permission_des) as TextView).setText(R.string.alert_window_tips)
        (view.findViewById<View>(R.id.contacts_permission_title) as TextView).setText(R.string.alert_window_permission)
        return view
    }
}
