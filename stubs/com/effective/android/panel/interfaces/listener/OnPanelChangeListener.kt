// Stand-in for the PanelSwitchHelper library (see stubs/com/effective/android/panel/PanelSwitchHelper.kt).
package com.effective.android.panel.interfaces.listener

import com.effective.android.panel.view.panel.IPanelView

/**
 * Callbacks for the input area's state. The stub PanelSwitchHelper never calls onPanelSizeChange.
 */
interface OnPanelChangeListener {
    fun onKeyboard()
    fun onNone()
    fun onPanel(panel: IPanelView?)
    fun onPanelSizeChange(panel: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int)
}
