/*
 * Models the message that a chat message refers to, as parsed from the message's extra JSON:
 * conversation and sender details, a Content with the text, and a UserInfo for the author.
 * emptyReferMsg is a shared sentinel meaning "no reference". isValid checks in a chain: the outer
 * bean rejects the sentinel, a non-positive sentTime, an unset conversationType and empty ids,
 * then asks Content, which asks UserInfo. Getters in Content and UserInfo throw when their field
 * was never set, like Kotlin lateinit properties.
 */
package com.obdario.sj.im.data;

import com.obdario.sj.bean.JSONBean;
import com.obdario.sj.im.entity.MessageContentExtra;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReferMsgBean implements JSONBean {

    public Content content;
    public String contentType = "";
    /**
     * -1 marks "not set"; isValid treats it as invalid, and BaseCard uses it as the default when
     * the JSON lacks the key.
     */
    public int conversationType = -1;
    public String messageUId = "";
    public long sentTime;
    public String targetId = "";
    public String objectName = "";

    public static final Companion Companion = new Companion(null);

    /**
     * Shared by every caller as the "no reference" marker; isValid compares against it, and since
     * equals is not overridden this is an identity check.
     */
    public static final ReferMsgBean emptyReferMsg = new ReferMsgBean();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ReferMsgBean getEmptyReferMsg() {
            return emptyReferMsg;
        }
    }

    public final Content getContent() {
        return this.content;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final int getConversationType() {
        return this.conversationType;
    }

    public final String getMessageUId() {
        return this.messageUId;
    }

    public final String getObjectName() {
        return this.objectName;
    }

    public final long getSentTime() {
        return this.sentTime;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    /**
     * Example: sentTime 5, conversationType 1, messageUId "u", targetId "t" and a Content whose
     * user has userId "x" but name "" gives false, because UserInfo.isValid needs a non-empty
     * name. contentType and objectName are not checked.
     */
    public final boolean isValid() {
        boolean valid = false;
        if (Intrinsics.areEqual(this, emptyReferMsg)) {
            return false;
        }
        if (this.sentTime <= 0 || this.conversationType == -1) {
            return false;
        }
        if (this.messageUId.length() > 0) {
            if (this.targetId.length() > 0) {
                Content content = this.content;
                if (content != null && content.isValid()) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    public final void setContent(Content content) {
        this.content = content;
    }

    /**
     * The string setters reject null, which keeps these fields non-null so the length() calls in
     * isValid cannot hit null.
     */
    public final void setContentType(String contentType) {
        Intrinsics.checkParameterIsNotNull(contentType, "<set-?>");
        this.contentType = contentType;
    }

    public final void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public final void setMessageUId(String messageUId) {
        Intrinsics.checkParameterIsNotNull(messageUId, "<set-?>");
        this.messageUId = messageUId;
    }

    public final void setObjectName(String objectName) {
        Intrinsics.checkParameterIsNotNull(objectName, "<set-?>");
        this.objectName = objectName;
    }

    public final void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public final void setTargetId(String targetId) {
        Intrinsics.checkParameterIsNotNull(targetId, "<set-?>");
        this.targetId = targetId;
    }

    public static final class Content implements JSONBean {
        public String content;
        public MessageContentExtra extra;
        public UserInfo userInfo;

        public final String getContent() {
            String str = content;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("content");
            }
            return str;
        }

        public final MessageContentExtra getExtra() {
            return this.extra;
        }

        public final UserInfo getUserInfo() {
            return this.userInfo;
        }

        /**
         * Only the author is checked: valid means a UserInfo is present and valid, and the content
         * text and extra play no part.
         */
        public final boolean isValid() {
            UserInfo userInfo = this.userInfo;
            if (userInfo != null) {
                return userInfo.isValid();
            }
            return false;
        }

        public final void setContent(String content) {
            Intrinsics.checkParameterIsNotNull(content, "<set-?>");
            this.content = content;
        }

        public final void setExtra(MessageContentExtra messageContentExtra) {
            this.extra = messageContentExtra;
        }

        public final void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static final class UserInfo implements JSONBean {
        public String name;
        public String portraitUrl;
        public String userId;

        public final String getName() {
            String str = name;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("name");
            }
            return str;
        }

        public final String getPortraitUrl() {
            String str = portraitUrl;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("portraitUrl");
            }
            return str;
        }

        public final String getUserId() {
            String str = userId;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userId");
            }
            return str;
        }

        /**
         * An unset userId or name throws instead of returning false; an empty string returns
         * false. portraitUrl is not checked.
         */
        public final boolean isValid() {
            String id = userId;
            if (id == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userId");
            }
            if (id.length() <= 0) {
                return false;
            }
            String userName = name;
            if (userName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("name");
            }
            if (userName.length() > 0) {
                return true;
            }
            return false;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final void setPortraitUrl(String portraitUrl) {
            Intrinsics.checkParameterIsNotNull(portraitUrl, "<set-?>");
            this.portraitUrl = portraitUrl;
        }

        public final void setUserId(String userId) {
            Intrinsics.checkParameterIsNotNull(userId, "<set-?>");
            this.userId = userId;
        }
    }
}
