// Stand-in for the PanelSwitchHelper library (see stubs/com/effective/android/panel/PanelSwitchHelper.kt).
package com.effective.android.panel.interfaces

interface ContentScrollMeasurer {
    fun getScrollDistance(defaultDistance: Int): Int
    fun getScrollViewId(): Int
}
