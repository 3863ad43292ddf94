/*
 * An immutable base for notification entries. Avatar, name, content and a type code are set once
 * in the constructor, and subclasses supply getId. TYPE_SERVER is 0 and TYPE_MESSAGE is 1.
 * Companion carries no state; its marker constructor only delegates.
 */
package com.obdario.sj.bean.notification;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NotificationBean {

    public static final Companion Companion = new Companion(null);
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SERVER = 0;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String avatar;
    public final String name;
    public final String content;
    public final int type;

    public NotificationBean(String avatar, String name, String content, int type) {
        this.avatar = avatar;
        this.name = name;
        this.content = content;
        this.type = type;
    }

    /**
     * Each subclass builds the id from its own source data, such as a conversation target id, or
     * server and channel ids joined by "#".
     */
    public abstract String getId();

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getName() {
        return this.name;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getType() {
        return this.type;
    }
}
