package unnamed

/** Open a server on the server tab; refresh: reload it even if it is shown. */
data class ServerNavBean @JvmOverloads constructor(val serverId: String, val refresh: Boolean = false)
