/*
 * Carries a new-post signal through the Rong IM message layer: action, target, channel and server
 * ids plus a MessageDataBean payload. encode turns these fields and the inherited extra, user,
 * mention and burn-after-read settings into UTF-8 JSON, and the byte[] constructor reads that JSON
 * back key by key. writeToParcel and the Parcel constructor move the same values across an Android
 * Parcel in one fixed order. CREATOR is what the Parcelable mechanism calls to rebuild an
 * instance, and it hands the Parcel to the Parcel constructor.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * 功能模块：发布信令通知
 */
@MessageTag("ZM_NewPost")
public class ZMNewPost extends MessageContent {

    /**
     * 日志标签
     */
    public static final String TAG = "ZMNewPost";


    /**
     * The public fields are read directly by encode, toString and the Parcel path as well as
     * through the accessors. Any of them may be null, and encode treats an empty string as absent.
     */
    public String action;
    public String target_id;
    public String channel_id;
    public String server_id;
    public MessageDataBean data;

    /**
     * Builds an outgoing signal. channel_id and server_id are assigned directly and the other
     * fields go through their setters, which only assign, so the effect is the same.
     */
    public ZMNewPost(String action, String targetId, String channel_id, String server_id, MessageDataBean data) {
        setAction(action);
        setTarget_id(targetId);
        this.channel_id = channel_id;
        this.server_id = server_id;
        setData(data);
    }

    public static ZMNewPost obtain(String content) {
        ZMNewPost msg = new ZMNewPost();
        return msg;
    }

    /**
     * Null or empty strings and a null data are skipped, so a field set to "" comes back as null
     * after a round trip through the byte[] constructor. The burn-after-read flag and duration are
     * written without a check.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(action)) {
                jsonObj.put("action", getAction());
            }
            if (!TextUtils.isEmpty(target_id)) {
                jsonObj.put("target_id", target_id);
            }
            if (!TextUtils.isEmpty(channel_id)) {
                jsonObj.put("channel_id", channel_id);
            }
            if (!TextUtils.isEmpty(server_id)) {
                jsonObj.put("server_id", server_id);
            }
            if (data != null) {
                // The payload is nested as whatever JsonUtils.toJson returns. The decoder reads it
                // back as text through optString before passing it to JsonUtils.fromJson.
                jsonObj.put("data", JsonUtils.toJson(data));
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // Reached only when the UTF-8 conversion throws, and the caller then gets null instead of
        // bytes.
        return null;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public MessageDataBean getData() {
        return data;
    }

    public void setData(MessageDataBean data) {
        this.data = data;
    }

    /**
     * Returns a new empty list, so this content supplies no search words.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<>();
        return list;
    }

    @Override
    public String toString() {
        return "ZMNewPost{" + "action='" + action + '\'' + ", target_id='" + target_id + '\'' + ", channel_id='" + channel_id + '\'' + ", server_id='" + server_id + '\'' + ", data=" + data + '}';
    }

    /**
     * 构造函数，解析 encode 生成的 JSON 数据。
     *
     * @param data 消息内容的 UTF-8 字节
     */
    public ZMNewPost(byte[] data) {

        // A null array leaves every field at its default instead of throwing.
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;

        try {
            // The 40KB check only logs, and oversized input is still decoded.
            if (data.length >= 1024 * 40) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }

        // Every key is optional, and an absent key leaves its field untouched. A JSONException
        // ends parsing at the failing key, for example when "user" is not an object or
        // isBurnAfterRead is not a boolean; fields set before it are kept and the rest are
        // skipped.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action")) {
                setAction(jsonObj.optString("action"));
            }
            if (jsonObj.has("target_id")) {
                setTarget_id(jsonObj.optString("target_id"));
            }
            if (jsonObj.has("channel_id")) {
                channel_id = jsonObj.optString("channel_id");
            }
            if (jsonObj.has("server_id")) {
                server_id = jsonObj.optString("server_id");
            }
            if (jsonObj.has("data")) {
                setData(JsonUtils.fromJson(jsonObj.optString("data"), MessageDataBean.class));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            if (jsonObj.has("isBurnAfterRead")) {
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }

            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }


        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor: extra, action, target_id,
        // channel_id, server_id, data, user, mentions, destruct flag, destruct time. Adding or
        // moving a value here needs the same change in the reader, or every later value lands in
        // the wrong field.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getAction());
        ParcelUtils.writeToParcel(dest, getTarget_id());
        ParcelUtils.writeToParcel(dest, channel_id);
        ParcelUtils.writeToParcel(dest, server_id);
        ParcelUtils.writeToParcel(dest, getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The boolean travels as an int, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());

    }

    /**
     * Android rebuilds instances from a Parcel through this static field, which passes the Parcel
     * to the Parcel constructor.
     */
    public static final Creator<ZMNewPost> CREATOR = new Creator<ZMNewPost>() {

        @Override
        public ZMNewPost createFromParcel(Parcel source) {
            return new ZMNewPost(source);
        }

        @Override
        public ZMNewPost[] newArray(int size) {
            return new ZMNewPost[size];
        }
    };


    /**
     * Leaves every field null until it is set.
     */
    public ZMNewPost() {
        super();
    }

    /**
     * 构造函数，通过 Parcel 传入已有数据，实现序列化。
     *
     * @param in 读取数据的 Parcel
     */
    public ZMNewPost(Parcel in) {

        // Reads in exactly the order writeToParcel wrote.
        setExtra(ParcelUtils.readFromParcel(in));
        setAction(ParcelUtils.readFromParcel(in));
        setTarget_id(ParcelUtils.readFromParcel(in));
        channel_id = ParcelUtils.readFromParcel(in);
        server_id = ParcelUtils.readFromParcel(in);
        setData(ParcelUtils.readFromParcel(in, MessageDataBean.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));

    }


}
