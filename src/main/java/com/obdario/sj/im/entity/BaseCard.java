/*
 * Wraps an io.rong Message as a ChatMessage for the chat UI, reading ids, channel, chat type, send
 * status, time, content and sender from it with fallbacks when no Message is attached. Two lazy
 * caches, contentExtra and referMsgBean, are filled from the content's extra JSON string on first
 * use and then reused; replacing the message with setMessage leaves both as they were. Equality
 * and hash both use the message UID together with the message id. Subclasses fix the content type
 * T and may override getImageCount.
 */
package com.obdario.sj.im.entity;

import android.text.TextUtils;

import com.obdario.sj.bean.JSONBean;
import com.obdario.sj.im.data.ReferMsgBean;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ChatHelper;
import unnamed.ChatMessage;
import unnamed.DateUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.JsonUtils;
import unnamed.UserInfoHolder;

public class BaseCard<T> implements ChatMessage<T>, JSONBean {
    /**
     * Lazy cache for getContentExtrasBean; it stays null while parsing fails, so the parse is
     * tried again on each call.
     */
    public MessageContentExtra contentExtra;

    public Message message;

    /**
     * Lazy cache for getReferMsg; after a failed or invalid parse it holds the emptyReferMsg
     * sentinel, so the JSON is parsed at most once.
     */
    public ReferMsgBean referMsgBean;

    /**
     * Null until setMergeType is called.
     */
    public MessageMergeType messageMergeType;

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a ChatMessage falls back to identity comparison.
        if (obj == null || !(obj instanceof ChatMessage)) {
            return super.equals(obj);
        }
        // Two cards without a Message have null UID and null id on both sides, so they compare
        // equal.
        return Intrinsics.areEqual(getMessageUid(), ((ChatMessage<?>) obj).getMessageUid()) && Intrinsics.areEqual(getMessageId(), ((ChatMessage<?>) obj).getMessageId());
    }

    @Override
    public int hashCode() {
        String uid = getMessageUid();
        Integer id = getMessageId();
        // Built from the same two values as equals, so equal cards share a hash; nulls count as 0.
        return 31 * (uid == null ? 0 : uid.hashCode()) + (id == null ? 0 : id.hashCode());
    }

    @Override
    public String getChannelId() {
        String channelId;
        Message message = this.message;
        return (message == null || (channelId = message.getChannelId()) == null) ? "" : channelId;
    }

    @Override
    public int getChatType() {
        Message message = this.message;
        if (message != null) {
            Conversation.ConversationType conversationType = message.getConversationType();
            if (conversationType != null) {
                return conversationType.getValue();
            }
        }
        // 3 is the fallback when there is no Message or it has no conversation type.
        return 3;
    }

    public String getContentExtras() {
        MessageContent content;
        Message message = this.message;
        if (message == null || (content = message.getContent()) == null) {
            return "";
        }
        String extra = content.getExtra();
        return extra == null ? "" : extra;
    }

    @Override
    public MessageContentExtra getContentExtrasBean() {
        // Parse exceptions are swallowed, so a bad extra string yields null instead of an error.
        if (this.contentExtra == null) {
            try {
                this.contentExtra = (MessageContentExtra) JsonUtils.fromJson(getContentExtras(), MessageContentExtra.class);
            } catch (Exception e) {
            }
        }
        return this.contentExtra;
    }

    @Override
    public Map<String, String> getExpansion() {
        Message message = this.message;
        if (message != null) {
            return message.getExpansion();
        }
        return null;
    }

    @Override
    public MessageMergeType getMergeType() {
        return this.messageMergeType;
    }

    public final Message getMessage() {
        return this.message;
    }

    @Override
    public T getMessageContent() {
        Message message = this.message;
        if (message != null) {
            Object content = message.getContent();
            // Any non-null content passes this check, so the cast to T is unchecked; a mismatched
            // type surfaces only where the caller uses the value.
            if (content instanceof Object) {
                return (T) content;
            }
        }
        return null;
    }

    @Override
    public Integer getMessageId() {
        Message message = this.message;
        if (message != null) {
            return Integer.valueOf(message.getMessageId());
        }
        return null;
    }

    @Override
    public String getMessageUid() {
        Message message = this.message;
        if (message != null) {
            return message.getUId();
        }
        return null;
    }

    @Override
    public String getObjectName() {
        Message message = this.message;
        if (message != null) {
            return message.getObjectName();
        }
        return null;
    }

    @Override
    public Message getRcMessage() {
        return this.message;
    }

    /**
     * Reads the "referMsg" object from the content extra JSON, builds a ReferMsgBean from it, and
     * caches either that bean or the sentinel. Returns null both when there is no reference and
     * when the parsed one fails isValid.
     */
    public ReferMsgBean getReferMsg() {
        if (this.referMsgBean == null) {
            String contentExtras = getContentExtras();
            if (TextUtils.isEmpty(contentExtras)) {
                this.referMsgBean = ReferMsgBean.Companion.getEmptyReferMsg();
            } else {
                try {
                    // Malformed JSON is caught by the outer handler and caches the sentinel.
                    JSONObject referObject = new JSONObject(contentExtras).optJSONObject("referMsg");
                    if (referObject == null) {
                        this.referMsgBean = ReferMsgBean.Companion.getEmptyReferMsg();
                    } else {
                        ReferMsgBean bean = new ReferMsgBean();
                        // contentType and objectName both come from "objectName", but only
                        // objectName falls back to "messageType" when that is empty.
                        String contentType = referObject.optString("objectName", "");
                        bean.setContentType(contentType);
                        bean.setConversationType(referObject.optInt("conversationType", -1));
                        String targetId = referObject.optString("targetId", "");
                        bean.setTargetId(targetId);
                        String messageUId = referObject.optString("messageUId", "");
                        bean.setMessageUId(messageUId);
                        bean.setSentTime(referObject.optLong("sentTime", 0));
                        String objectName = referObject.optString("objectName", "");
                        if (TextUtils.isEmpty(objectName)) {
                            objectName = referObject.optString("messageType", "");
                        }
                        bean.setObjectName(objectName);
                        JSONObject contentObj = referObject.optJSONObject("content");
                        if (contentObj != null) {
                            ReferMsgBean.Content content = new ReferMsgBean.Content();
                            String contentText = contentObj.optString("content", "");
                            content.setContent(contentText);
                            JSONObject userObj = contentObj.optJSONObject("user");
                            if (userObj != null) {
                                ReferMsgBean.UserInfo userInfo = new ReferMsgBean.UserInfo();
                                // Keys are tried in order: "userId", then "id"; for the portrait
                                // it is "portraitUrl", "portraitUri", then "portrait". The first
                                // non-empty value wins, and "" is kept if none match.
                                String uid = userObj.optString("userId", "");
                                if (TextUtils.isEmpty(uid)) {
                                    uid = userObj.optString("id", "");
                                }
                                userInfo.setUserId(uid);
                                String portrait = userObj.optString("portraitUrl", "");
                                if (TextUtils.isEmpty(portrait)) {
                                    portrait = userObj.optString("portraitUri", "");
                                    if (TextUtils.isEmpty(portrait)) {
                                        portrait = userObj.optString("portrait", "");
                                    }
                                }
                                userInfo.setPortraitUrl(portrait);
                                String name = userObj.optString("name", "");
                                userInfo.setName(name);
                                content.setUserInfo(userInfo);
                            }
                            bean.setContent(content);
                            // optString returns "" for a missing key, so the nested parse is
                            // skipped. A parse failure here is swallowed and leaves extra null,
                            // which does not affect validity.
                            String extra = contentObj.optString("extra");
                            if (!TextUtils.isEmpty(extra)) {
                                try {
                                    ReferMsgBean.Content referContent = bean.getContent();
                                    if (referContent != null) {
                                        referContent.setExtra((MessageContentExtra) JsonUtils.fromJson(extra, MessageContentExtra.class));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        this.referMsgBean = bean.isValid() ? bean : ReferMsgBean.Companion.getEmptyReferMsg();
                    }
                } catch (Exception e) {
                    this.referMsgBean = ReferMsgBean.Companion.getEmptyReferMsg();
                }
            }
        }
        ReferMsgBean result = this.referMsgBean;
        // The sentinel never passes isValid, so a cached sentinel turns into null here.
        if (result == null || !result.isValid()) {
            return null;
        }
        return result;
    }

    @Override
    public UserInfo getSenderUserInfo() {
        Message message = this.message;
        if (message != null) {
            MessageContent content = message.getContent();
            if (content != null) {
                return content.getUserInfo();
            }
        }
        return null;
    }

    @Override
    public int getSentStatus() {
        Message message = this.message;
        if (message != null) {
            Message.SentStatus sentStatus = message.getSentStatus();
            if (sentStatus != null) {
                return sentStatus.getValue();
            }
        }
        // 30 is the fallback when there is no Message or no sent status.
        return 30;
    }

    @Override
    public long getSentTime() {
        Message message = this.message;
        return message != null ? message.getSentTime() : 0L;
    }

    @Override
    public String getTargetId() {
        String targetId;
        Message message = this.message;
        return (message == null || (targetId = message.getTargetId()) == null) ? "" : targetId;
    }

    @Override
    public int getImageCount() {
        // No images by default; GifCard and ImageCard return 1.
        return 0;
    }

    /**
     * True when the current user id is in the mention list or ChatHelper reports a mention, and
     * the mention type is not NONE. When MentionedInfo is missing the type is null, which is not
     * NONE, so a ChatHelper-only mention still returns true.
     */
    @Override
    public boolean isAtMe() {
        MentionedInfo mentionedInfo;
        MentionedInfo typeInfo;
        MessageContent content;
        MessageContent currentContent;
        Message message = this.message;
        List<String> mentionedUserIdList = (message == null || (content = message.getContent()) == null || (mentionedInfo = content.getMentionedInfo()) == null) ? null : mentionedInfo.getMentionedUserIdList();
        if ((mentionedUserIdList != null && mentionedUserIdList.contains(UserInfoHolder.Companion.getCurrentUserId())) || ChatHelper.INSTANCE.isMentioned(this.message)) {
            Message currentMessage = this.message;
            MentionedInfo.MentionedType type = (currentMessage == null || (currentContent = currentMessage.getContent()) == null || (typeInfo = currentContent.getMentionedInfo()) == null) ? null : typeInfo.getType();
            if (type != MentionedInfo.MentionedType.NONE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFromRc() {
        // Delegates to the shared ChatMessage.MessageChecks.isSupported check.
        return ChatMessage.MessageChecks.isSupported(this);
    }

    @Override
    public void setMergeType(MessageMergeType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.messageMergeType = type;
    }

    public final void setMessage(Message message) {
        this.message = message;
    }

    public BaseCard(Message message) {
        this.message = message;
    }

    /**
     * Kotlin default-argument bridge: when bit 0 of mask is set, the message argument is replaced
     * with null.
     */
    public BaseCard(Message message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    /**
     * Gives a card with no Message, so every accessor returns its fallback.
     */
    public BaseCard() {
        this((Message) null, 1, (DefaultConstructorMarker) null);
    }

    @Override
    public String toString() {
        Message message = this.message;
        // Format is objectName{formatted sentTime}; with no Message both parts are built from
        // null.
        StringBuilder append = new StringBuilder().append(String.valueOf(message != null ? message.getObjectName() : null)).append("{");
        Message currentMessage = this.message;
        return append.append(DateUtils.formatWithMillis(currentMessage != null ? Long.valueOf(currentMessage.getSentTime()) : null)).append("}").toString();
    }
}
