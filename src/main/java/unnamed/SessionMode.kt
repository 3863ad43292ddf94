package unnamed

/**
 * Which side of the main screen the user is on: servers/channels (channel mode) or private chats,
 * and whether that conversation screen is the one currently shown. Both start false.
 */
object SessionMode {
    @Volatile
    var serverMode = false

    fun isChannelMode() = serverMode

    object channelMode {
        @Volatile
        var active = false

        fun isActive() = active
    }
}
