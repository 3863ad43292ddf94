/*
 * Room relation result that embeds one channel group row column by column and attaches every
 * ChannelBean whose channel_group_id equals the group's; channel starts as an empty list so it is
 * non-null before Room fills it.
 */
package com.obdario.sj.bean.server;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChannelGroupWithChannelList {
    @Embedded
    public ChannelGroupBean channel_group;
    /**
     * The match uses channel_group_id alone; server_id takes no part in it.
     */
    @Relation(entityColumn = "channel_group_id", parentColumn = "channel_group_id")
    public List<ChannelBean> channel = CollectionsKt.emptyList();

    /**
     * Returns the result of CollectionsKt.toList over the field rather than the field itself.
     */
    public final List<ChannelBean> getChannel() {
        return CollectionsKt.toList(this.channel);
    }

    public final ChannelGroupBean getChannel_group() {
        return this.channel_group;
    }

    public final void setChannel(List<ChannelBean> list) {
        this.channel = list;
    }

    public final void setChannel_group(ChannelGroupBean channelGroupBean) {
        this.channel_group = channelGroupBean;
    }
}
