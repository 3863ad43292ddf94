package unnamed

/** Whether a side panel of the server tab is held closed, free, or held open. */
enum class PanelLockState { Close, Unlocked, Open }
