/*
 * Card for a post event notification message; it only passes the Message to the base card.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.ZMPostEventNtf;

import io.rong.imlib.model.Message;

/**
 *
 * @description:notification消息的Card
 */
public final class PostNtfCard extends BaseCard<ZMPostEventNtf> {

    public PostNtfCard(Message message) {
        super(message);
    }
}
