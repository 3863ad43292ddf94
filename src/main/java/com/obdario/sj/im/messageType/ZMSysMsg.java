package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System notices about a server (JoinRequest, JoinReject, Blocked, OwnerChanged, ReviewRejected):
 * msg is the text shown to the user, data.apply_id the join request to answer.
 */
@MessageTag("ZM_SysMsg")
public class ZMSysMsg extends ZMActionMessage {
    public String msg;

    public ZMSysMsg(byte[] data) {
        super(data);
    }

    @Override
    protected void read(JSONObject json) throws JSONException {
        super.read(json);
        msg = json.optString("msg", null);
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        super.write(json);
        json.putOpt("msg", msg);
    }

    public static final Creator<ZMSysMsg> CREATOR = new Creator<ZMSysMsg>() {
        @Override
        public ZMSysMsg createFromParcel(Parcel source) {
            return new ZMSysMsg(source.createByteArray());
        }

        @Override
        public ZMSysMsg[] newArray(int size) {
            return new ZMSysMsg[size];
        }
    };
}
