/*
 * Holds the other party's uid, name and icon for the opening card of a one-to-one chat, passing
 * the card time up to WelComeCard; the three fields are set once in the constructor.
 */
package com.obdario.sj.im.entity;

/**
 * One到One的起始卡片
 *
 */
public final class MessageWelComeCard extends WelComeCard {

    public final String uid;
    public final String name;
    public final String icon;

    public MessageWelComeCard(String uid, String name, String icon, long time) {
        super(time);
        this.uid = uid;
        this.name = name;
        this.icon = icon;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUid() {
        return this.uid;
    }
}
