/*
 * Rong IM message content for a channel's luck draw result, registered under the tag
 * "ZM:LuckDrawResult" and counted as unread. It is decoded through the inherited byte constructor,
 * and CREATOR rebuilds it from a parcel.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * The result of a channel's luck draw (LuckDrawResultCard).
 */
@MessageTag(value = "ZM:LuckDrawResult", flag = MessageTag.ISCOUNTED)
public class LuckDrawResultMessage extends ZMTextContent {
    /**
     * Passes the encoded content bytes to ZMTextContent.
     */
    public LuckDrawResultMessage(byte[] data) {
        super(data);
    }

    public static final Creator<LuckDrawResultMessage> CREATOR = new Creator<LuckDrawResultMessage>() {
        @Override
        public LuckDrawResultMessage createFromParcel(Parcel source) {
            // Reads the encoded content back as a single byte array.
            return new LuckDrawResultMessage(source.createByteArray());
        }

        @Override
        public LuckDrawResultMessage[] newArray(int size) {
            return new LuckDrawResultMessage[size];
        }
    };
}
