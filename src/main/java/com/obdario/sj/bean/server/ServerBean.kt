/*
 * Stores one server as a Room row in the server table, keyed by server_id, along with many @Ignore
 * fields that Room does not persist. Equality and hashCode use server_id only, so two beans with
 * different titles still match in sets and maps. loadFromOld keeps at_count and unread_count from
 * an earlier copy, and loadFromListBean copies six display fields from another bean.
 * getDefaultChannelBean first checks default_channel, then scans the channel groups.
 */
package com.obdario.sj.bean.server

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.obdario.sj.bean.ILoadFromOld
import com.obdario.sj.bean.UserBean

import unnamed.Actionable
import unnamed.containsAny

@Entity(tableName = "server")
data class ServerBean(
    @PrimaryKey
    @ColumnInfo(name = "server_id") val server_id: String,
    var title: String,
    var icon: String,
    var coverUri: String? = "",
    var sort: Int,
    var status: Int,
    var version_code: String?,
    val group_id: String?,
    var position: Int = 0,
    var msg_remind: Int = 0,
) : Actionable, ILoadFromOld<ServerBean?> {

    /**
     * These counters are Room columns but not constructor parameters, so loadFromOld is what
     * carries them over onto a newly built bean.
     */
    var at_count: Int = 0
    var unread_count: Int = 0

    @Ignore val category: String = ""
    @Ignore val cover: List<CoverBean> = emptyList()
    var introduction: String? = ""
    @Ignore var user_num: Int = 0
    @Ignore val user: List<UserBean> = emptyList()

    @Ignore val list: List<ChannelGroupWrapper>? = emptyList()

    @Ignore var channel_num: Int = 0
    @Ignore var channel: MutableList<ChannelBean>? = ArrayList()
    @Ignore var join: Int = 0 // 1为已加入
    @Ignore var invite_channel: ChannelBean? = null
    @Ignore val show_name: String = ""

    @Ignore var ol_num: Int = 0

    var msg_num_str: String? = ""
    @Ignore val role_id: String = ""

    @Ignore var default_channel: ChannelBean? = null
    var public_set: Int? = 0
    var spec_notify: Int? = 0
    @Ignore var join_set: Int = 0

    @Ignore var auth: Map<String, Int>? = null

    /**
     * Maps status 1 to action 1 and every other status, such as 0 or 2, to action 0.
     */
    override fun getAction(): Int = if (status == 1) 1 else 0

    /**
     * Returns true only when auth is non-null and containsAny reports a match for the given keys;
     * a null auth map gives false.
     */
    fun hasAnyAuth(vararg auth: String) = this.auth?.containsAny(*auth) == true

    // 优先使用 default_channel，否则在频道分组中查找默认频道
    fun getDefaultChannelBean(): ChannelBean? {
        if (default_channel != null) return default_channel
        list?.let { list ->
            list.forEach {
                // Returns the first channel flagged as default, searching group by group and then
                // channel by channel. Groups with a null channel_group or channel list are
                // skipped, and the method returns null if nothing matches.
                it.channel_group?.channel?.forEach { channel ->
                    if (channel.isDefaultChannel) return channel
                }
            }
        }
        return null
    }

    override fun loadFromOld(old: ServerBean?) {
        // A counter keeps its current value only when old is null; otherwise the old count
        // replaces it, so an old at_count of 3 overwrites a new 0.
        at_count = old?.at_count ?: at_count
        unread_count = old?.unread_count ?: unread_count
    }

    fun isJoinedServer(): Boolean = join == 1

    fun loadFromListBean(serverBean: ServerBean?) {
        serverBean?.run {
            // this@ServerBean is needed because, inside run, the bare names resolve to the
            // argument's properties.
            this@ServerBean.title = title
            this@ServerBean.icon = icon
            this@ServerBean.sort = sort
            this@ServerBean.version_code = version_code
            this@ServerBean.status = status
            this@ServerBean.msg_remind = msg_remind
        }
    }

    /**
     * Compares only the class and server_id, which matches hashCode below; this replaces the
     * data-class equality over all constructor fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false
        other as ServerBean
        if (this.server_id != other.server_id) return false
        return true
    }

    override fun hashCode(): Int {
        return server_id.hashCode()
    }

    override fun toString(): String {
        return "ServerBean(server_id='$server_id', title='$title', icon='$icon', coverUri=$coverUri, sort=$sort, " +
            "status=$status, version_code=$version_code, group_id=$group_id, position=$position, " +
            "msg_remind=$msg_remind, category='$category', at_count=$at_count, unread_count=$unread_count, " +
            "cover=$cover, introduction=$introduction, user_num=$user_num, user=$user, list=$list, " +
            "channel_num=$channel_num, channel=$channel, join=$join, invite_channel=$invite_channel, " +
            "show_name='$show_name', ol_num=$ol_num, msg_num_str=$msg_num_str, role_id='$role_id', " +
            "default_channel=$default_channel, public_set=$public_set, spec_notify=$spec_notify, " +
            "join_set=$join_set, auth=$auth)"
    }
}
