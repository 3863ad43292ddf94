/*
 * A notification built from a ConversationBean, typed TYPE_MESSAGE, whose id is the conversation's
 * target id.
 */
package com.obdario.sj.bean.notification;

import com.obdario.sj.bean.ConversationBean;

public final class MessageNotificationBean extends NotificationBean {

    public final ConversationBean conversationBean;

    public MessageNotificationBean(ConversationBean conversationBean) {
        // A null icon or a null last message becomes an empty string, so avatar and content are
        // not null from this path; the title passes through unchanged.
        super(conversationBean.getIcon() == null ? "" : conversationBean.getIcon(), conversationBean.getTitle(), conversationBean.getLastMessage() != null ? conversationBean.getLastMessage() : "", TYPE_MESSAGE);
        this.conversationBean = conversationBean;
    }

    @Override
    public String getId() {
        return conversationBean.getTargetId();
    }

    public final ConversationBean getConversationBean() {
        return this.conversationBean;
    }
}
