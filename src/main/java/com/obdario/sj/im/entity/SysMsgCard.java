/*
 * Card for a system message; it only passes the Message to the base card.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.ZMSysMsg;

import io.rong.imlib.model.Message;

/**
 *
 * @description:sysMessage的卡片信息
 */
public final class SysMsgCard extends BaseCard<ZMSysMsg> {

    public SysMsgCard(Message message) {
        super(message);
    }
}
