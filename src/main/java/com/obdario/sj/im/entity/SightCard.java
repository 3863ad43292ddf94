/*
 * Card for a short video message that keeps a progress value, written through the
 * ImageProgressCard setter and read back by getProgress.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import unnamed.ImageProgressCard;

/**
 * @description: 小视频消息的Card，带进度
 */
public final class SightCard extends BaseCard<SightMessage> implements ImageProgressCard {

    public int progress;

    public SightCard(Message message) {
        super(message);
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void setProgress(int p) {
        this.progress = p;
    }
}
