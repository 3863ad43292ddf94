/*
 * Maps each Conversation.ConversationType ordinal to a switch index: GROUP to 1, PRIVATE to 2, and
 * every other type to the array default 0.
 */
package unnamed;

import io.rong.imlib.model.Conversation;

public final class ConversationTypeMap {
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType = new int[Conversation.ConversationType.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.GROUP.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.PRIVATE.ordinal()] = 2;
    }
}
