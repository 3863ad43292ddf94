/*
 * Card bound to GIFMessage content that reports a single image for image-count checks.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

public final class GifCard extends BaseCard<GIFMessage> {
    @Override
    public int getImageCount() {
        return 1;
    }

    public GifCard(Message message) {
        super(message);
    }
}
