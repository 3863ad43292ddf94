/*
 * Card for a combined message; it only passes the Message to the base card.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.ZMCombineMessage;

import io.rong.imlib.model.Message;

/**
 * @description: 合并消息的Card
 */
public final class ZMCombineMessageCard extends BaseCard<ZMCombineMessage> {

    public ZMCombineMessageCard(Message message) {
        super(message);
    }
}
