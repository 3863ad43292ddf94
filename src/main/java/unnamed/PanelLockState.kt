package unnamed

/** Whether a side panel of the server tab is held closed, free, or held open. */
enum class PanelLockState { Close, Unlocked, Open }

/** The lock states under the names the channel panel uses: an empty panel is held open, a chat list closes the end panel. */
object PanelLock {
    val Empty = PanelLockState.Open
    val Normal = PanelLockState.Unlocked
    val ChatMode = PanelLockState.Close
}
