/*
 * Wraps a nullable MsgData as a chat list item of type 4, with equality and hash taken from the
 * wrapped entity alone.
 */
package unnamed

class PrivateChatEntity(val entity: MsgData?) : ChatEntityInterface {
    override val msgData: MsgData?
        get() = entity

    override val itemType: Int
        get() = 4

    fun dispatchIndex(i: Int) {
        // Without an entity, the index is dropped.
        if (entity != null) {
            entity.value = i
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        val sc = other as PrivateChatEntity
        return entity == sc.entity
    }

    override fun hashCode(): Int {
        return entity?.hashCode() ?: 0
    }
}
