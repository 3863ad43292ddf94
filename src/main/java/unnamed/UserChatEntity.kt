/*
 * Wraps nullable MsgData as a chat item with item type 5; equality and hash follow the wrapped
 * data, and two null wrappers are equal.
 */
package unnamed

class UserChatEntity(private val entity: MsgData?) : ChatEntityInterface {

    override val msgData: MsgData?
        get() = entity

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserChatEntity
        return entity == other.entity
    }

    override fun hashCode() = entity?.hashCode() ?: 0

    override val itemType: Int
        get() = 5

}
