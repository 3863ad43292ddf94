/*
 * Keeps chat messages in one static, process-wide list and supports one optional listener, which
 * gets the whole list after each addition. The static initializer subscribes MessageObserver's
 * shared instance to MessageStore.EventBus, so messages from that bus are appended too. messagesOf
 * and listenerOf give the observer access to the static list and listener.
 */
package unnamed;

import androidx.lifecycle.Observer;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class MessageCache {
    public static final MessageCache INSTANCE = new MessageCache();
    public static final List<Message> messages = new ArrayList();
    public static Function1<? super List<? extends Message>, Unit> updateListener;
    public static final Observer<ChatMessageEvent> observer = MessageObserver.instance;

    /**
     * The cache argument is ignored; the shared static list is returned.
     */
    public static final List messagesOf(MessageCache cache) {
        return messages;
    }

    public static final Function1 listenerOf(MessageCache cache) {
        return updateListener;
    }

    public final void addMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        messages.add(message);
        Function1<? super List<? extends Message>, Unit> function1 = updateListener;
        if (function1 != null) {
            // The listener gets the live list itself, so later adds and clears change what it
            // holds.
            function1.invoke(messages);
        }
    }

    public final List<Message> getMessages() {
        return messages;
    }

    public final void setMessageUpdateListener(Function1<? super List<? extends Message>, Unit> function) {
        Intrinsics.checkNotNullParameter(function, "messageUpdateListener");
        // Replaces any earlier listener; only one is kept at a time.
        updateListener = function;
    }

    /**
     * Drops the update listener if it is still the given one, so a closed screen is not kept alive.
     */
    public final void removeMessageUpdateListener(Function1<? super List<? extends Message>, Unit> function) {
        if (updateListener == function) {
            updateListener = null;
        }
    }

    public final void clearMessages() {
        // Clearing does not invoke the listener; it next hears of the list on the following add.
        messages.clear();
    }

    static {
        MessageStore.EventBus.addObserver(observer);
    }
}
