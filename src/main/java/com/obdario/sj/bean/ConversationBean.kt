/*
 * Room entity for the conversation table, keyed by the pair type and targetId, with an extra index
 * on targetId alone. Type is TYPE_SINGLE or TYPE_MULTIPLE. The two @Ignore fields hold in-memory
 * state that Room does not store. equals and hashCode cover every field, including the ignored
 * ones, so changing any var changes equality and hash. An instance held in a hash set or used as a
 * map key must not be mutated.
 */
package com.obdario.sj.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index

@Entity(tableName = "conversation", indices = [Index(value = ["type","targetId"]),Index(value = ["targetId"])], primaryKeys =["type","targetId"])
class ConversationBean(val type: Int , val targetId: String, var title: String,
                       var seq: String?, var lastMessage: String?, var icon: String?,
                       var messageCount: Int, var timestamp: Long, var status: Int = 0) : JSONBean {

    companion object {
        const val TYPE_SINGLE = 0
        const val TYPE_MULTIPLE = 1
    }

    @Ignore var isCurrentConversation: Boolean = false
    @Ignore var fromSearchKey = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance of a subclass never equals a ConversationBean.
        if (other?.javaClass != ConversationBean::class.java) return false

        other as ConversationBean

        if (type != other.type) return false
        if (targetId != other.targetId) return false
        if (title != other.title) return false
        if (seq != other.seq) return false
        if (lastMessage != other.lastMessage) return false
        if (icon != other.icon) return false
        if (messageCount != other.messageCount) return false
        if (timestamp != other.timestamp) return false
        if (status != other.status) return false
        if (isCurrentConversation != other.isCurrentConversation) return false
        if (fromSearchKey != other.fromSearchKey) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, keeping the two consistent.
        var result = type
        result = 31 * result + targetId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (seq?.hashCode() ?: 0)
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + messageCount
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + status
        result = 31 * result + isCurrentConversation.hashCode()
        result = 31 * result + fromSearchKey.hashCode()
        return result
    }

    // A status of 1 marks the conversation as offline
    fun isOnline() = status != 1
}
