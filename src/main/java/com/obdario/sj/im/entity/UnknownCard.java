/*
 * Card for a message whose content type is not recognised, stamping it with the RC:UnknownMsg
 * object name.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

/**
 * @description: UnknownCard
 */
public final class UnknownCard extends BaseCard<UnknownMessage> {

    public UnknownCard(Message message) {
        super(message);
        // Changes the caller's Message object in place once the base constructor has run; a null
        // message fails here.
        message.setObjectName("RC:UnknownMsg");
    }
}
