package unnamed

/** The bottom navigation's name for a back-key handler. */
typealias BackPressHandler = BackDispose
