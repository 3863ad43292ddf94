package unnamed

/** The state of a side panel of the server tab, which the bottom navigation follows (shown while it is closed). */
enum class PanelNavState { SHOWN, OPENING, CLOSING, HIDDEN }

/** The bottom navigation's name for it. */
typealias TabState = PanelNavState

/** The server tab's name for it. */
typealias PanelState = PanelNavState
