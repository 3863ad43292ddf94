// Stand-in for the PanelSwitchHelper library (see stubs/com/effective/android/panel/PanelSwitchHelper.kt).
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame layout whose trigger view id comes from the panel_triggerView attribute, and is NO_ID
 * when the attribute is unset.
 */
open class PanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IPanelView {
    var triggerViewId: Int = context.obtainStyledAttributes(attrs, com.obdario.sj.R.styleable.PanelView)
        .run { getResourceId(com.obdario.sj.R.styleable.PanelView_panel_triggerView, NO_ID).also { recycle() } }

    override fun getBindingTriggerViewId(): Int = triggerViewId
}
