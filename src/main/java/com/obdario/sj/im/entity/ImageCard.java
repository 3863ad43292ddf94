/*
 * Card bound to ImageMessage content that reports a single image for image-count checks.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public final class ImageCard extends BaseCard<ImageMessage> {
    @Override
    public int getImageCount() {
        return 1;
    }

    public ImageCard(Message message) {
        super(message);
    }
}
