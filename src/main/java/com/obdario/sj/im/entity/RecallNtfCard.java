/*
 * Card for a recall notification message; it only passes the Message to the base card.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 *
 * @description:撤回消息的Card
 */
public final class RecallNtfCard extends BaseCard<RecallNotificationMessage> {

    public RecallNtfCard(Message message) {
        super(message);
    }
}
