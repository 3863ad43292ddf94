package unnamed

/**
 * Base of the repositories: one of a server (serverId), or one of the app's own ("").
 */
open class BaseRepository(val serverId: String = "") {
    open suspend fun update() {}

    open suspend fun loadData() {}
}
