package com.obdario.sj.im.messageType;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * The "data" of a server event message (ZMServMember, ZMChannelMember, ZMSysMsg ...): who it is
 * about and what changed. Each event fills only the fields it needs. It travels as Gson JSON, also
 * inside a Parcel.
 */
public class MessageDataBean implements Parcelable {
    public String nickname;
    public String show_name;
    public String icon;
    public String uid;
    public String sn;
    public String device;
    public String sound_state;
    public String mike_state;
    public String apply_id;
    public String msg_id;
    public Long sw_id;
    public int limit;
    public Integer my_status;
    public List<String> roles;

    public String getNickname() {
        return nickname;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUid() {
        return uid;
    }

    public String getSn() {
        return sn;
    }

    public String getSound_state() {
        return sound_state;
    }

    public String getMike_state() {
        return mike_state;
    }

    public Long getSw_id() {
        return sw_id;
    }

    /** The same value as msg_id; callers read it under both names. */
    public String getMsgId() {
        return msg_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<MessageDataBean> CREATOR = new Creator<MessageDataBean>() {
        @Override
        public MessageDataBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), MessageDataBean.class);
        }

        @Override
        public MessageDataBean[] newArray(int size) {
            return new MessageDataBean[size];
        }
    };
}
