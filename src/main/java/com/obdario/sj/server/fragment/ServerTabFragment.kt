/*
 * Hosts a three-panel server screen (start, center, end) in a ServerPanelsLayout and keeps it in
 * step with app-wide navigation events. onViewCreated sets pass-through insets, wires the panel
 * listeners, opens the start panel, subscribes to NavigationEvents and ServerStateEvents, and
 * registers a back handler. Incoming indices 1 to 3 open the matching panel, and user selections
 * flow back out through PanelIndex.index, so the mapping START=1, CENTER=2, END=3 must match in
 * both directions. View-mode changes swap the insets listener on the panels between passing system
 * insets through and consuming them.
 */
package com.obdario.sj.server.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.children
import androidx.core.view.isVisible
import com.obdario.sj.api.constant.SysMsgConstant
import com.obdario.sj.R
import com.obdario.sj.base.BackDisposeFragment
import com.obdario.sj.common.EventKey
import com.obdario.sj.lc.refresher.ServerMessageCountRefresher
import com.obdario.sj.widget.ServerPanelsLayout
import com.obdario.sj.widget.panels.OverlappingPanelsLayout.LockState
import com.obdario.sj.widget.panels.OverlappingPanelsLayout.Panel
import com.obdario.sj.widget.panels.OverlappingPanelsLayout.PanelListener
import com.obdario.sj.widget.panels.OverlappingPanelsLayout.PanelStateListener
import unnamed.Analytics
import unnamed.BackDispose
import unnamed.IndexHolder
import unnamed.NavigationEvents
import unnamed.PanelIndex
import unnamed.PanelLockState
import unnamed.PanelNavState
import unnamed.ServerLocalCache
import unnamed.ServerStateEvents
import unnamed.ServerViewMode

class ServerTabFragment : BackDisposeFragment() {
    private val TAG = "ServerTabFragment"
    private lateinit var panelsLayout: ServerPanelsLayout

    private fun observeViewModels() {
        // Events that are not IndexHolder are dropped silently.
        NavigationEvents.Companion.observePanelNav(this) { event -> (event as? IndexHolder)?.let { dispatchTabEvent(this, it) } }
        NavigationEvents.Companion.observeStartPanelFull(this) { full ->
            panelsLayout.setStartPanelUseFullPortraitWidth(full)
        }
        // Lock states other than the three listed leave the current start-panel lock unchanged;
        // the end-panel observer below follows the same rule.
        NavigationEvents.Companion.observeStartPanelLock(this) { st ->
            when (st) {
                PanelLockState.Close -> panelsLayout.setStartPanelLockState(LockState.CLOSE)
                PanelLockState.Unlocked -> panelsLayout.setStartPanelLockState(LockState.UNLOCKED)
                PanelLockState.Open -> panelsLayout.setStartPanelLockState(LockState.OPEN)
                else -> {}
            }
        }
        NavigationEvents.Companion.observeEndPanelLock(this) { st ->
            when (st) {
                PanelLockState.Close -> panelsLayout.setEndPanelLockState(LockState.CLOSE)
                PanelLockState.Unlocked -> panelsLayout.setEndPanelLockState(LockState.UNLOCKED)
                PanelLockState.Open -> panelsLayout.setEndPanelLockState(LockState.OPEN)
                else -> {}
            }
        }

        // The system notices (sender SysUsrMsg) have their own page over the center panel.
        NavigationEvents.observeChat(this) { nav ->
            view?.findViewById<View>(R.id.sys_message_fragment)?.isVisible = nav?.userId == SysMsgConstant.SYS_USR_MSG
        }
        // Opening any channel hides the system-notice page, whatever observeChat last set.
        NavigationEvents.observeChannel(this) { view?.findViewById<View>(R.id.sys_message_fragment)?.isVisible = false }

        // delayed=true asks for a fresh insets pass so the swapped listener takes effect on the
        // already laid-out panels. Other modes keep the current listener.
        ServerStateEvents.observeViewMode(this) { mode ->
            when (mode) {
                ServerViewMode.Fullscreen, ServerViewMode.Immersive -> dispatchInsetsMode(this, panelsLayout, consume = true, delayed = true)
                ServerViewMode.Default -> dispatchInsetsMode(this, panelsLayout, consume = false, delayed = true)
                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_server_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // No requestApplyInsets here, because the first insets dispatch after the view is attached
        // will already use this listener.
        applyInsetsMode(view, consume = false, delayed = false)

        setupPanels(view)
        // Must run after setupPanels, because the observers use panelsLayout, a lateinit that
        // throws if read before it is assigned.
        observeViewModels()

        val backPressed = object : BackDispose {
            override fun onBackPressed(): Boolean {
                return dispatchBackPressed(this@ServerTabFragment)
            }
        }
        addDispose(backPressed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These helpers only forward to the instance's private methods.
         */
        private fun dispatchBackPressed(instance: ServerTabFragment): Boolean = instance.handleBack()
        private fun dispatchTabEvent(instance: ServerTabFragment, holder: IndexHolder) = instance.handleTabEvent(holder)
        private fun dispatchInsetsMode(instance: ServerTabFragment, root: View, consume: Boolean, delayed: Boolean) =
            instance.applyInsetsMode(root, consume, delayed)
    }

    /**
     * The listener decides what the children receive. With consume=true, each child gets insets
     * whose system-window part is zeroed. With consume=false, each child gets the insets as they
     * arrived.
     */
    private fun applyInsetsMode(root: View, consume: Boolean, delayed: Boolean) {
        val listener = if (consume) WindowInsetsConsumer else WindowInsetsPassthrough
        root.setOnApplyWindowInsetsListener(listener)
        if (delayed) {
            // Ask for a new insets dispatch
            root.requestApplyInsets()
        }
    }

    private fun setupPanels(rootView: View) {
        panelsLayout = rootView.findViewById(R.id.server_panels_container)

        // The panels container gets its own listener. Later view-mode changes replace only this
        // one, so the root always stays pass-through.
        applyInsetsMode(panelsLayout, consume = false, delayed = false)

        panelsLayout.addPanelListeners(
            PanelSelectionListener()
        )
        // PanelSelectionListener is attached before this initial open, while the two state
        // listeners are attached only after it.
        panelsLayout.openStart()
        panelsLayout.addStartPanelStateListeners(
            PanelStateLogger()
        )
        panelsLayout.addEndPanelStateListeners(
            PanelStateTracker()
        )
    }

    private fun handleTabEvent(holder: IndexHolder) {
        // Each branch opens a panel only when it is not already selected. For example, index 2
        // while CENTER is shown does nothing. Any index outside 1 to 3 is ignored.
        when (holder.index) {
            1 -> {
                if (panelsLayout.selectedPanel != Panel.START) panelsLayout.openStart()
            }

            2 -> {
                if (panelsLayout.selectedPanel != Panel.CENTER) panelsLayout.openCenter()
            }

            3 -> {
                if (panelsLayout.selectedPanel != Panel.END) panelsLayout.openEnd()
            }
        }
    }

    /**
     * Back steps from END to CENTER to START and returns true to mark the press as handled. On
     * START it returns false, so the press is left for the caller to handle.
     */
    private fun handleBack(): Boolean {
        when (panelsLayout.selectedPanel) {
            Panel.END -> panelsLayout.openCenter()
            Panel.START -> return false
            Panel.CENTER -> panelsLayout.openStart()
        }
        return true
    }

    object WindowInsetsPassthrough : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            // The view this listener is set on must be a ViewGroup, otherwise the cast throws.
            val vg = view as android.view.ViewGroup
            for (child in vg.children) {
                child.dispatchApplyWindowInsets(insets)
            }
            // Returns the insets unconsumed, so the caller sees them unchanged.
            return insets
        }
    }

    object WindowInsetsConsumer : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            // Produces insets whose system-window part is zero, so in fullscreen or immersive mode
            // the children lay out as if there were no system bars.
            val consumed = insets.consumeSystemWindowInsets()
            val vg = view as android.view.ViewGroup
            for (child in vg.children) {
                child.dispatchApplyWindowInsets(consumed)
            }
            return consumed
        }
    }

    class PanelSelectionListener : PanelListener {
        override fun onPanelSelected(panel: Panel) {
            PanelIndex.index = when (panel) {
                Panel.START -> 1
                Panel.CENTER -> {
                    // Analytics fire only when the flag is exactly true; a null flag counts as not
                    // set.
                    if (ServerLocalCache.visitPrivateChatFlag == true) {
                        Analytics.event(EventKey.zmsj_direct_message)
                            .label("direct_message")
                            .push()
                    }
                    2
                }

                Panel.END -> 3
            }
            NavigationEvents.Companion.postCurrentSelectPanel(PanelIndex.index)

            // Refresh runs only when the flag is exactly false, so null skips it. It refreshes
            // counts for the current server paired with that server's cached channel.
            if (panel == Panel.START && ServerLocalCache.visitPrivateChatFlag == false) {
                val guildId = ServerLocalCache.currentServerId
                val channelId = ServerLocalCache.getChannel(guildId)
                ServerMessageCountRefresher.instance.refreshPair(guildId, channelId)
            }
        }
    }

    class PanelStateTracker : PanelStateListener {
        override fun onPanelStateChanged(panelState: PanelNavState) {
            // Forwards every end-panel state change to NavigationEvents for other screens to
            // observe.
            NavigationEvents.Companion.postEndPanelState(panelState)
        }
    }

    class PanelStateLogger : PanelStateListener {
        override fun onPanelStateChanged(panelState: PanelNavState) {
            // Posts the start-panel state to NavigationEvents; nothing is logged here.
            NavigationEvents.Companion.postStartPanelState(panelState)
        }
    }
}
