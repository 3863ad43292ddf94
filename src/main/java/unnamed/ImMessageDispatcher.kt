package unnamed

/** Leaves the system-message page: the server tab slides back to its start panel. */
class ImMessageDispatcher private constructor() {
    fun navigateBack() = NavigationEvents.Companion.postPanelNavExpand()

    companion object {
        private val instance = ImMessageDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
