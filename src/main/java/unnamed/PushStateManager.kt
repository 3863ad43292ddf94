package unnamed

/** Records whether the in-app notification panel for a private message has been shown. */
object PushStateManager {
    @Volatile
    var panelVisible = false
        private set

    fun setPanelVisible(visible: Boolean) {
        panelVisible = visible
    }
}
