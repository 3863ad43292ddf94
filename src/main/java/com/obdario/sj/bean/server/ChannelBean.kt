/*
 * Models a channel as a Room row in the channel table, keyed by server, group and channel id, and
 * also as a JSON bean. Sorting uses position, and the flag getters read the default and type
 * codes. loadFromOld carries counters and last-message fields over from an older copy onto a
 * freshly loaded one.
 */
package com.obdario.sj.bean.server

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import com.google.gson.annotations.SerializedName
import com.obdario.sj.bean.ILoadFromOld
import com.obdario.sj.bean.JSONBean
import com.obdario.sj.bean.post.PostPushType

/**
 * 频道
 *
 *
 * @param channel_type 频道类型 1文字频道 2语音频道 3帖子频道 4语音直播频道
 */
@Entity(
    indices = [Index(value = ["channel_group_id"]), Index(value = ["channel_id"])],
    primaryKeys = ["server_id", "channel_group_id", "channel_id"],
    tableName = "channel"
)
/**
 * The counters and last-message fields hold local state; at_count, unread_count and position
 * default to 0 when omitted.
 */
data class ChannelBean(
    var server_id: String,
    var channel_group_id: String,
    val channel_id: String, var title: String, val icon: String, val msg_span: Int, var limit: Int,
    @SerializedName("default") val default_channel: Int, val bitrate: String?, val channel_type: Int, val join_role: String?,
    val msg_role: String?,
    val audio_free_mike: String?,
    var at_count: Int = 0,
    var unread_count: Int = 0,
    var last_message: String?,
    var last_message_timestamp: Long?,
    var last_message_id: Int?,
    var position: Int = 0
) : Comparable<ChannelBean>, ILoadFromOld<ChannelBean>, JSONBean {

    /**
     * 频道权限列表
     */
    @Ignore
    var auth: Map<String, Int>? = null
        private set

    @Ignore
    var post_conf: PostPushType? = null
        private set

    override fun toString(): String {
        return "ChannelBean(server_id='$server_id', channel_group_id='$channel_group_id', channel_id='$channel_id', title='$title', channel_type=$channel_type, last_message=$last_message, last_message_timestamp=$last_message_timestamp, last_message_id=$last_message_id)"
    }

    /**
     * Orders ascending by position: positions 2 and 5 give -3, so the first one sorts earlier.
     */
    override fun compareTo(other: ChannelBean): Int {
        return position - other.position
    }

    /**
     * @return 是否是默认频道
     */
    val isDefaultChannel: Boolean
        get() = default_channel == 1
    val isTextChannel: Boolean
        get() = channel_type == CHANNEL_TYPE_TEXT
    val isPostChannel: Boolean
        get() = channel_type == CHANNEL_TYPE_POST

    /**
     * A null bean leaves this one unchanged; position, title and all other fields keep this bean's
     * own values.
     */
    override fun loadFromOld(bean: ChannelBean?) {
        if (bean != null) {
            this.at_count = bean.at_count
            this.unread_count = bean.unread_count
            this.last_message = bean.last_message
            this.last_message_id = bean.last_message_id
            this.last_message_timestamp = bean.last_message_timestamp
        }
    }

    companion object {
        /** 文字频道  */
        const val CHANNEL_TYPE_TEXT = 1

        /**
         * The value 2 marks a voice channel, per the class doc.
         */
        const val CHANNEL_TYPE_VOICE = 2

        /** 帖子频道  */
        const val CHANNEL_TYPE_POST = 3

        /** 语音直播频道  */
        const val CHANNEL_TYPE_VOICE_HOST = 4
    }
}
