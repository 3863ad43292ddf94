package unnamed

/** The back-key handler under the name the server tab uses. */
typealias BackPressedCallback = BackDispose
