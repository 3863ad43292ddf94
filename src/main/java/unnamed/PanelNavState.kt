package unnamed

/** The state of a side panel of the server tab, which the bottom navigation follows (shown while it is closed). */
enum class PanelNavState { SHOWN, OPENING, CLOSING, HIDDEN }
