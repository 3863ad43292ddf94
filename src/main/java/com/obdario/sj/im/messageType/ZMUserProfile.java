package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the user target_id (Login, Updated, StateChanged, ServListChanged): data holds the
 * profile (nickname, icon, my_status) or the device logged in from; mid is that device's id.
 */
@MessageTag("ZM_UserProfile")
public class ZMUserProfile extends ZMActionMessage {
    public String mid;

    public ZMUserProfile(byte[] data) {
        super(data);
    }

    @Override
    protected void read(JSONObject json) throws JSONException {
        super.read(json);
        mid = json.optString("mid", null);
    }

    @Override
    protected void write(JSONObject json) throws JSONException {
        super.write(json);
        json.putOpt("mid", mid);
    }

    public static final Creator<ZMUserProfile> CREATOR = new Creator<ZMUserProfile>() {
        @Override
        public ZMUserProfile createFromParcel(Parcel source) {
            return new ZMUserProfile(source.createByteArray());
        }

        @Override
        public ZMUserProfile[] newArray(int size) {
            return new ZMUserProfile[size];
        }
    };
}
