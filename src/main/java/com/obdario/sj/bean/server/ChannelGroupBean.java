/*
 * Room entity for one row of table channel_group, keyed by the pair server_id and
 * channel_group_id, with an index on server_id alone and one on the pair. The persisted fields
 * come in through the constructor. channel is marked @Ignore, so Room never stores it, and it
 * holds an empty list until setChannel fills it. loadFromOld copies only the fold state from an
 * older instance of the same group, so a freshly loaded group keeps whether the user had it
 * folded.
 */
package com.obdario.sj.bean.server;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;

import com.obdario.sj.bean.ILoadFromOld;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Entity(tableName = "channel_group", primaryKeys = {"server_id", "channel_group_id"}, indices = {
        @Index("server_id"),
        @Index({"server_id", "channel_group_id"})
})
public final class ChannelGroupBean implements ILoadFromOld<ChannelGroupBean> {

    // Part of the composite primary key, yet not final like channel_group_id, so setServer_id
    // changes the key this row would be written under.
    @NonNull
    public String server_id;
    @NonNull
    public final String channel_group_id;
    @NonNull
    public String title;
    @NonNull
    public final String npt;
    public final String join_role;
    public final String msg_role;
    public final Integer msg_span;
    // Mutable unlike most columns; setFold and loadFromOld are the two writers shown.
    public boolean isFold;
    public int position;

    // Not a column, so a group read back from the database carries only the constructor's empty
    // list until setChannel is called.
    @Ignore
    public List<ChannelBean> channel;

    public ChannelGroupBean(
            String server_id,
            String channel_group_id,
            String title,
            String npt,
            String join_role,
            String msg_role,
            Integer msg_span,
            boolean isFold,
            int position) {
        this.server_id = server_id;
        this.channel_group_id = channel_group_id;
        this.title = title;
        this.npt = npt;
        this.join_role = join_role;
        this.msg_role = msg_role;
        this.msg_span = msg_span;
        this.isFold = isFold;
        this.position = position;
        // Kotlin's emptyList is read-only, so callers replace the list through setChannel instead
        // of adding to it.
        this.channel = CollectionsKt.emptyList();
    }

    public final List<ChannelBean> getChannel() {
        return this.channel;
    }

    public final String getChannel_group_id() {
        return this.channel_group_id;
    }

    public final String getJoin_role() {
        return this.join_role;
    }

    public final String getMsg_role() {
        return this.msg_role;
    }

    public final Integer getMsg_span() {
        return this.msg_span;
    }

    public final String getNpt() {
        return this.npt;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getServer_id() {
        return this.server_id;
    }

    public final String getTitle() {
        return this.title;
    }

    // True only when the id is the server id followed by "_undefined"; for example server_id "42"
    // matches channel_group_id "42_undefined". A null server_id concatenates as "null_undefined".
    public final boolean isDefaultGroup() {
        return (server_id + "_undefined").equals(this.channel_group_id);
    }

    public final boolean isFold() {
        return this.isFold;
    }

    public final void setChannel(List<ChannelBean> list) {
        this.channel = list;
    }

    public final void setFold(boolean isFold) {
        this.isFold = isFold;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setServer_id(String serverId) {
        this.server_id = serverId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ChannelGroupBean(title='");
        sb.append(this.title);
        sb.append("', npt='");
        sb.append(this.npt);
        sb.append("', channel=");
        List<ChannelBean> list = this.channel;
        // Prints the number of channels rather than the channels themselves; a null list appends
        // the text null.
        sb.append(list != null ? Integer.valueOf(list.size()) : null);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public void loadFromOld(ChannelGroupBean channelGroupBean) {
        // A null old instance leaves the current fold state as it is; only isFold is carried over,
        // and every other field keeps the newly loaded value.
        if (channelGroupBean != null) {
            this.isFold = channelGroupBean.isFold;
        }
    }
}
