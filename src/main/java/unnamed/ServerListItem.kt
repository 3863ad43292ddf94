/*
 * Wraps one MsgData as a list row of fixed item type 1. Two items are equal only when they are of
 * the same class and their msgData values are equal, with two nulls counting as equal.
 */
package unnamed

class ServerListItem(override val msgData: MsgData?) : ChatEntityInterface {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ServerListItem

        if (msgData != other.msgData) return false

        return true
    }

    override fun hashCode(): Int {
        return msgData?.hashCode() ?: 0
    }

    override val itemType: Int
        get() = 1

}
