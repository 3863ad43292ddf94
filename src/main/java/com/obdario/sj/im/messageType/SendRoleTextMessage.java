/*
 * Gives a role-picking bot message its own tag; all reading, writing and searching come from
 * ZMTextContent.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * A bot's message in a channel that offers roles to pick (SendRoleCard).
 */
@MessageTag(value = "ZM:SendRole", flag = MessageTag.ISCOUNTED)
public class SendRoleTextMessage extends ZMTextContent {
    /**
     * The base constructor parses content, extra, user and the burn settings.
     */
    public SendRoleTextMessage(byte[] data) {
        super(data);
    }

    public static final Creator<SendRoleTextMessage> CREATOR = new Creator<SendRoleTextMessage>() {
        @Override
        public SendRoleTextMessage createFromParcel(Parcel source) {
            // Rebuilds from the encode bytes that ZMTextContent.writeToParcel wrote.
            return new SendRoleTextMessage(source.createByteArray());
        }

        @Override
        public SendRoleTextMessage[] newArray(int size) {
            return new SendRoleTextMessage[size];
        }
    };
}
