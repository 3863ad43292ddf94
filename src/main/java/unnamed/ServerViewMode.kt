package unnamed

/** How the server tab lays its panels out under the system bars. */
enum class ServerViewMode { Default, Fullscreen, Immersive }
