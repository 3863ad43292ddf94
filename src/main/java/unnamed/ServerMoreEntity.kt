package unnamed

/** The "add a server" row of the server sidebar list (type 2, ServerMoreProvider). */
class ServerMoreEntity : ChatEntityInterface {
    override val msgData: MsgData? get() = null
    override val itemType: Int get() = 2
    override fun equals(other: Any?) = other is ServerMoreEntity
    override fun hashCode() = 2
}
