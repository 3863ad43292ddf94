/*
 * Rong IM message content for a user's own luck draw result, registered under the tag
 * "ZM:LuckDrawOwnResult" and counted as unread. It is decoded through the inherited byte
 * constructor, and CREATOR rebuilds it from a parcel.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * A user's own luck draw result.
 */
@MessageTag(value = "ZM:LuckDrawOwnResult", flag = MessageTag.ISCOUNTED)
public class LuckDrawOwnResultMessage extends ZMTextContent {
    /**
     * The encoded content bytes go straight to ZMTextContent.
     */
    public LuckDrawOwnResultMessage(byte[] data) {
        super(data);
    }

    public static final Creator<LuckDrawOwnResultMessage> CREATOR = new Creator<LuckDrawOwnResultMessage>() {
        @Override
        public LuckDrawOwnResultMessage createFromParcel(Parcel source) {
            // Expects the parcel to hold the whole encoded content as one byte array.
            return new LuckDrawOwnResultMessage(source.createByteArray());
        }

        @Override
        public LuckDrawOwnResultMessage[] newArray(int size) {
            return new LuckDrawOwnResultMessage[size];
        }
    };
}
