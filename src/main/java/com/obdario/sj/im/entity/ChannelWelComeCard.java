/*
 * Welcome card carrying a channel name; the j argument goes unchanged to the WelComeCard
 * constructor.
 */
package com.obdario.sj.im.entity;

public final class ChannelWelComeCard extends WelComeCard {

    public final String channelName;

    public final String getChannelName() {
        return this.channelName;
    }

    public ChannelWelComeCard(String channelName, long j) {
        super(j);
        this.channelName = channelName;
    }
}
