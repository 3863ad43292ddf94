package unnamed

/** The divider row of the server sidebar list (type 6); any two are equal. */
class DividerEntity : ChatEntityInterface {
    override val msgData: MsgData? get() = null
    override val itemType: Int get() = 6
    override fun equals(other: Any?) = other is DividerEntity
    override fun hashCode() = 6
}
