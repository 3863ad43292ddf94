/*
 * Base card for the start of a chat page: it wraps no message, reports its constructor time as the
 * sent time, prints its simple class name and is never from Rc.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.MessageContent;

/**
 * IM聊天页面的开始卡片
 */
public class WelComeCard extends BaseCard<MessageContent> {

    public final long time;

    public WelComeCard(long time) {
        this.time = time;
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public long getSentTime() {
        // Overrides the base sent time so the card carries the time given at construction.
        return this.time;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean isFromRc() {
        return false;
    }
}
