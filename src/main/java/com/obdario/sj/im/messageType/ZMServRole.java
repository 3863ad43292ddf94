/*
 * Gives the server role update event its own tag; its fields and JSON format come from
 * ZMActionMessage.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Server role events (ServRoleUpdated): the roles of server_id changed.
 */
@MessageTag("ZM_ServRole")
public class ZMServRole extends ZMActionMessage {
    public ZMServRole(byte[] data) {
        super(data);
    }

    public static final Creator<ZMServRole> CREATOR = new Creator<ZMServRole>() {
        @Override
        public ZMServRole createFromParcel(Parcel source) {
            // Parses the encode bytes written by ZMActionMessage.writeToParcel.
            return new ZMServRole(source.createByteArray());
        }

        @Override
        public ZMServRole[] newArray(int size) {
            return new ZMServRole[size];
        }
    };
}
