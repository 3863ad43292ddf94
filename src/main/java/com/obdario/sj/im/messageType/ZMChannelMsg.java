package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Channel message events (PinCreated, PinRemoved); data holds who did it (nickname) and the message
 * (msg_id).
 */
@MessageTag("ZM_ChannelMsg")
public class ZMChannelMsg extends ZMActionMessage {
    public ZMChannelMsg(byte[] data) {
        super(data);
    }

    public static final Creator<ZMChannelMsg> CREATOR = new Creator<ZMChannelMsg>() {
        @Override
        public ZMChannelMsg createFromParcel(Parcel source) {
            return new ZMChannelMsg(source.createByteArray());
        }

        @Override
        public ZMChannelMsg[] newArray(int size) {
            return new ZMChannelMsg[size];
        }
    };
}
