package com.obdario.sj.widget.panels

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import unnamed.PanelNavState

/**
 * Three panels in one frame: its children in order are the start panel, the center panel and the end panel. The
 * side panels lie under the center one, which slides aside to show one of them; a lock holds a side panel open or
 * closed.
 */
open class OverlappingPanelsLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    enum class Panel { START, CENTER, END }
    enum class LockState { OPEN, CLOSE, UNLOCKED }

    interface PanelListener {
        fun onPanelSelected(panel: Panel)
    }

    interface PanelStateListener {
        fun onPanelStateChanged(panelState: PanelNavState)
    }

    var selectedPanel = Panel.CENTER
        private set
    private var startLock = LockState.UNLOCKED
    private var endLock = LockState.UNLOCKED
    private var startFullWidth = false
    private val panelListeners = ArrayList<PanelListener>()
    private val startStateListeners = ArrayList<PanelStateListener>()
    private val endStateListeners = ArrayList<PanelStateListener>()

    /** The strip of the center panel that stays in sight beside an open side panel. */
    private val gap = (60 * resources.displayMetrics.density).toInt()

    private val startPanel: View? get() = getChildAt(0)
    private val centerPanel: View? get() = getChildAt(1)
    private val endPanel: View? get() = getChildAt(2)

    fun addPanelListeners(vararg listeners: PanelListener) = panelListeners.addAll(listeners)
    fun addStartPanelStateListeners(vararg listeners: PanelStateListener) = startStateListeners.addAll(listeners)
    fun addEndPanelStateListeners(vararg listeners: PanelStateListener) = endStateListeners.addAll(listeners)

    fun openStart() {
        if (startLock != LockState.CLOSE && endLock != LockState.OPEN) select(Panel.START)
    }

    fun openCenter() {
        if (startLock != LockState.OPEN && endLock != LockState.OPEN) select(Panel.CENTER)
    }

    fun openEnd() {
        if (endLock != LockState.CLOSE && startLock != LockState.OPEN) select(Panel.END)
    }

    fun setStartPanelLockState(state: LockState) {
        startLock = state
        if (state == LockState.OPEN) select(Panel.START)
        else if (state == LockState.CLOSE && selectedPanel == Panel.START) select(Panel.CENTER)
    }

    fun setEndPanelLockState(state: LockState) {
        endLock = state
        if (state == LockState.OPEN) select(Panel.END)
        else if (state == LockState.CLOSE && selectedPanel == Panel.END) select(Panel.CENTER)
    }

    /** The open start panel covers the whole width (e.g. while there is no server to show beside it). */
    fun setStartPanelUseFullPortraitWidth(full: Boolean) {
        startFullWidth = full
        requestLayout()
        place()
    }

    private fun select(panel: Panel) {
        val old = selectedPanel
        selectedPanel = panel
        place()
        if (old == panel) return
        panelListeners.forEach { it.onPanelSelected(panel) }
        if (old == Panel.START || panel == Panel.START)
            startStateListeners.forEach { it.onPanelStateChanged(if (panel == Panel.START) PanelNavState.SHOWN else PanelNavState.HIDDEN) }
        if (old == Panel.END || panel == Panel.END)
            endStateListeners.forEach { it.onPanelStateChanged(if (panel == Panel.END) PanelNavState.SHOWN else PanelNavState.HIDDEN) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The side panels are as wide as the frame less the gap (the start panel all of it when asked).
        val side = maxOf(0, MeasureSpec.getSize(widthMeasureSpec) - gap)
        startPanel?.layoutParams?.width = if (startFullWidth) LayoutParams.MATCH_PARENT else side
        endPanel?.layoutParams?.width = side
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        endPanel?.let { it.offsetLeftAndRight(right - left - it.right) }
        place()
    }

    /** Slides the center panel aside for the selected side panel and shows only that one under it. */
    private fun place() {
        val center = centerPanel ?: return
        startPanel?.visibility = if (selectedPanel == Panel.START) VISIBLE else INVISIBLE
        endPanel?.visibility = if (selectedPanel == Panel.END) VISIBLE else INVISIBLE
        center.translationX = when (selectedPanel) {
            Panel.START -> (startPanel?.width ?: 0).toFloat()
            Panel.CENTER -> 0f
            Panel.END -> -(endPanel?.width ?: 0).toFloat()
        }
        center.visibility = if (selectedPanel == Panel.START && startFullWidth) INVISIBLE else VISIBLE
    }
}
