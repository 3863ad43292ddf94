package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Channel member events (Join, Left, ChlOptionChanged, BotSendRoleUpdate, UrlParserOuterLink); data
 * holds the member (uid, sn, sw_id, sound/mike state, icon, nickname) or the message (msg_id).
 */
@MessageTag("ZM_ChannelMember")
public class ZMChannelMember extends ZMActionMessage {
    public ZMChannelMember(byte[] data) {
        super(data);
    }

    public static final Creator<ZMChannelMember> CREATOR = new Creator<ZMChannelMember>() {
        @Override
        public ZMChannelMember createFromParcel(Parcel source) {
            return new ZMChannelMember(source.createByteArray());
        }

        @Override
        public ZMChannelMember[] newArray(int size) {
            return new ZMChannelMember[size];
        }
    };
}
