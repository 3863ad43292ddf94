/*
 * Wraps a multimedia message as a card that reports how many media files it holds and keeps a
 * progress value written through the ImageProgressCard setter.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.data.MediaFileBean;
import com.obdario.sj.im.messageType.MultiMediaMessage;

import io.rong.imlib.model.Message;

import java.util.List;

import unnamed.ImageProgressCard;

/**
 * @description: 多媒体Card 实现进度条
 */
public final class MultimediaCard extends BaseCard<MultiMediaMessage> implements ImageProgressCard {

    public int progress;

    public MultimediaCard(Message message) {
        super(message);
    }

    @Override
    public int getImageCount() {
        MultiMediaMessage messageContent = this.getMessageContent();
        // Zero is returned when the content or its media list is null, so callers always get a
        // count and never a null.
        List<MediaFileBean> mediaList = messageContent != null ? messageContent.getMediaList() : null;
        return mediaList == null ? 0 : mediaList.size();
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void setProgress(int p) {
        this.progress = p;
    }
}
