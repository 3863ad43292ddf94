// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), not served by a registry: it switches the
// input area between the soft keyboard, one of its panels and nothing, and tells the listeners; here without the
// library's layout measuring: the panels (PanelView) opened by their trigger views, the states and their callbacks, with the members the app calls.
package com.effective.android.panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(private val builder: Builder) {

    private var state = STATE_NONE
    private val panels = ArrayList<PanelView>()

    init {
        // As the library's layout does: each panel in the fragment's view opens on a tap of its trigger view, or closes.
        builder.fragment.view?.let { root ->
            collect(root)
            panels.forEach { p -> root.findViewById<View>(p.triggerViewId)?.setOnClickListener { if (p.isShown) hidePanelAndKeyboard() else toPanelState(p) } }
        }
    }

    private fun collect(v: View) {
        if (v is PanelView) panels.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }

    class Builder(val fragment: Fragment) {
        internal val focusListeners = ArrayList<OnEditFocusChangeListener>()
        internal val scrollMeasurers = ArrayList<ContentScrollMeasurer>()
        internal val panelListeners = ArrayList<OnPanelChangeListener>()

        fun addEditTextFocusChangeListener(listener: OnEditFocusChangeListener) = apply { focusListeners.add(listener) }
        fun addContentScrollMeasurer(measurer: ContentScrollMeasurer) = apply { scrollMeasurers.add(measurer) }
        fun addPanelChangeListener(listener: OnPanelChangeListener) = apply { panelListeners.add(listener) }
        fun build() = PanelSwitchHelper(this)
    }

    fun toKeyboardState() {
        state = STATE_KEYBOARD
        panels.forEach { it.visibility = View.GONE }
        builder.panelListeners.forEach { it.onKeyboard() }
    }

    fun toPanelState(panel: IPanelView?) {
        hideKeyboard()
        state = STATE_PANEL
        panels.forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        builder.panelListeners.forEach { it.onPanel(panel) }
    }

    fun hidePanelAndKeyboard() {
        hideKeyboard()
        panels.forEach { it.visibility = View.GONE }
        if (state != STATE_NONE) {
            state = STATE_NONE
            builder.panelListeners.forEach { it.onNone() }
        }
    }

    fun resetState() = hidePanelAndKeyboard()

    /** Back closes an open panel or keyboard first; true when it did. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        if (state == STATE_NONE) return false
        hidePanelAndKeyboard()
        return true
    }

    private fun hideKeyboard() {
        val view: View = builder.fragment.view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private companion object {
        const val STATE_NONE = 0
        const val STATE_KEYBOARD = 1
        const val STATE_PANEL = 2
    }
}
