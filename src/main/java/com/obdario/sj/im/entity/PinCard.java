/*
 * Builds a pin card straight from a channel message instead of a Message, copying its nickname,
 * channel id and message id into final fields.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.MessageDataBean;
import com.obdario.sj.im.messageType.ZMChannelMsg;

/**
 * Pin消息的Card
 *
 */
public final class PinCard extends BaseCard<ZMChannelMsg> {

    public final String nickname;
    public final String channelId2;
    public final String id;

    public PinCard(ZMChannelMsg message) {
        // There is no Message here, so null goes to the base; the channel message itself must be
        // non-null because getData is called on it directly.
        super(null);
        MessageDataBean data = message.getData();
        String nickname = data != null ? data.getNickname() : null;
        // Falls back to "有人" when the data block or its nickname is missing.
        this.nickname = nickname == null ? "有人" : nickname;
        this.channelId2 = message.getChannel_id();
        MessageDataBean data1 = message.getData();
        // The id stays null when the message carries no data block.
        this.id = data1 == null ? null : data1.getMsgId();
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getChannelId2() {
        return this.channelId2;
    }

    public final String getId() {
        return this.id;
    }
}
