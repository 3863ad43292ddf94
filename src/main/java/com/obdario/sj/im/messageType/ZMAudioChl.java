package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Voice channel events (AudioJoin, AudioLeft, AudioMike, AudioSound, AudioKick); data holds the
 * member (sw_id, sn, uid).
 */
@MessageTag("ZM_AudioChl")
public class ZMAudioChl extends ZMActionMessage {
    public ZMAudioChl(byte[] data) {
        super(data);
    }

    public static final Creator<ZMAudioChl> CREATOR = new Creator<ZMAudioChl>() {
        @Override
        public ZMAudioChl createFromParcel(Parcel source) {
            return new ZMAudioChl(source.createByteArray());
        }

        @Override
        public ZMAudioChl[] newArray(int size) {
            return new ZMAudioChl[size];
        }
    };
}
