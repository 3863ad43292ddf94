// Stand-in for the PanelSwitchHelper library (see stubs/com/effective/android/panel/PanelSwitchHelper.kt).
package com.effective.android.panel.interfaces.listener

import android.view.View

interface OnEditFocusChangeListener {
    fun onFocusChange(view: View?, hasFocus: Boolean)
}
