/*
 * Bus observer that appends each incoming chat message to MessageCache's shared list and notifies
 * its listener, skipping three object-name types.
 */
package unnamed;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class MessageObserver<T> implements Observer<ChatMessageEvent> {
    /**
     * The one shared instance, which MessageCache subscribes to the event bus.
     */
    public static final MessageObserver instance = new MessageObserver<>();

    @Override
    public final void onChanged(ChatMessageEvent chatMessageEvent) {
        // Messages named RC:RcNtf, RC:chrmKVNotiMsg or RC:RcCmd are dropped; all others are
        // appended and reported the same way addMessage does.
        if (!Intrinsics.areEqual(chatMessageEvent.getMessage().getObjectName(), "RC:RcNtf") && !Intrinsics.areEqual(chatMessageEvent.getMessage().getObjectName(), "RC:chrmKVNotiMsg") && !Intrinsics.areEqual(chatMessageEvent.getMessage().getObjectName(), "RC:RcCmd")) {
            MessageCache.messagesOf(MessageCache.INSTANCE).add(chatMessageEvent.getMessage());
            Function1 listener = MessageCache.listenerOf(MessageCache.INSTANCE);
            if (listener != null) {
                listener.invoke(MessageCache.messagesOf(MessageCache.INSTANCE));
            }
        }
    }
}
