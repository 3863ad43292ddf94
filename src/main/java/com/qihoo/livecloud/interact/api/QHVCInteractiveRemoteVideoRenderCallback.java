package com.qihoo.livecloud.interact.api;

import java.nio.ByteBuffer;

/**
 * The app's buffers for a remote user's frames: the engine asks for one, fills it and queues it.
 */
public interface QHVCInteractiveRemoteVideoRenderCallback {
    int dequeueInputBuffer(int size, int width, int height);

    ByteBuffer getInputBuffer(int id);

    void queueInputBuffer(int id, String uid, int size, int width, int height);
}
