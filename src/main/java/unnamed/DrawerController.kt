package unnamed

import android.app.Activity
import android.content.Context

/** Opens the server tab's side panels from the chat: the channel list on the left, the members on the right. */
class DrawerController private constructor() {
    private var handler: DrawerHandler? = null

    fun setDrawerHandler(handler: DrawerHandler?) {
        this.handler = handler
    }

    fun openLeftDrawer() = handler?.openLeft()

    fun openRightDrawer() = handler?.openRight()

    companion object {
        private val INSTANCE = DrawerController()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** Asks the server tab's panels layout (through its panel-navigation events) to open a side panel. */
class DrawerHandler(private val context: Context, private val activity: Activity?) {
    fun openLeft() = NavigationEvents.Companion.postPanelNavExpand()

    fun openRight() = NavigationEvents.Companion.postPanelNavCollapse()
}
