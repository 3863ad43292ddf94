package unnamed

/**
 * Channel-level state for IM at start-up. The IM listeners themselves are registered by
 * ChatHelper.init (IMCallBackManager); this warms the per-server channel caches so that incoming
 * channel messages are matched against the current server/channel without a storage read.
 */
object ChannelHelper {
    fun init() {
        ServerLocalCache.getCurrentServerId()?.let { ServerLocalCache.getChannel(it) }
        ServerLocalCache.getLastChatUserId()
    }
}
