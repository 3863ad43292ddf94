// Stand-in for the PanelSwitchHelper library (see stubs/com/effective/android/panel/PanelSwitchHelper.kt).
package com.effective.android.panel.view.panel

interface IPanelView {
    /** Id of the view whose tap opens this panel. */
    fun getBindingTriggerViewId(): Int
}
