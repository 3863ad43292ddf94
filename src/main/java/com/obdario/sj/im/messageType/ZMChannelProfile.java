/*
 * Gives the voice channel limit event its own tag; parsing and writing, data.limit included, come
 * from ZMActionMessage.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Channel setting events (AudioOptionChanged); data.limit is the voice channel's new member limit.
 */
@MessageTag("ZM_ChannelProfile")
public class ZMChannelProfile extends ZMActionMessage {
    public ZMChannelProfile(byte[] data) {
        super(data);
    }

    public static final Creator<ZMChannelProfile> CREATOR = new Creator<ZMChannelProfile>() {
        @Override
        public ZMChannelProfile createFromParcel(Parcel source) {
            // Rebuilds from the bytes ZMActionMessage.writeToParcel produced, the same ones encode
            // returns.
            return new ZMChannelProfile(source.createByteArray());
        }

        @Override
        public ZMChannelProfile[] newArray(int size) {
            return new ZMChannelProfile[size];
        }
    };
}
