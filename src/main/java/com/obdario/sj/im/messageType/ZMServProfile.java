/*
 * Message content for the io.rong messaging library carrying an action, target, channel and server
 * ids and a MessageDataBean payload, together with the extra text, user, mention and
 * burn-after-read state from MessageContent. encode turns the fields into a JSON object and
 * returns its UTF-8 bytes, and the byte[] constructor parses those bytes back key by key. For
 * passing between processes, writeToParcel writes the fields and the Parcel constructor, called
 * from CREATOR, reads them in the same order.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;
import android.os.Parcelable;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * The tag value is how the messaging library identifies this payload type, so the same
 * "ZM_ServProfile" is needed on both ends.
 */
@MessageTag("ZM_ServProfile")
public class ZMServProfile extends MessageContent {
    /**
     * Log tag for every RLog error this class writes.
     */
    public static final String TAG = "ZMMessage";
    public String action;
    public String target_id;
    public String channel_id;
    public String server_id;
    public MessageDataBean data;


    /**
     * Converts each "[/u<hex>]" marker into the character at that code point; "[/u1F600]" gives
     * 128512, which becomes a surrogate pair of two chars. Hex wider than an int throws
     * NumberFormatException from parseInt, and above 0x10FFFF toChars throws
     * IllegalArgumentException.
     */
    private String getEmotion(String content) {

        //如果存在UTF-16 表情，则进行字符转移，但可能会出现[/ub]  [ ub] [u/ ub]等假的表情符号
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        StringBuffer sb = new StringBuffer();
        Matcher matcher = pattern.matcher(content);
        int index = 0;
        String code;
        while (matcher.find()) {
            code = matcher.group(1);
            index = 0;
            if (code != null) {
                index = Integer.parseInt(code, 16);
            }
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(index)));
        }
        // Copies the text after the final match; without it that text would be lost.
        matcher.appendTail(sb);
        return sb.toString();
    }


    /**
     * Returns a fresh instance with no fields set; content is not read.
     */
    public static ZMServProfile obtain(String content) {
        ZMServProfile tc = new ZMServProfile();
        return tc;
    }

    public ZMServProfile() {
    }

    /**
     * null input is logged and leaves everything unset; otherwise each key that is present sets
     * its field.
     */
    public ZMServProfile(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jString = null;
        // 消息大于40K时只记录日志
        final int STRING_MAX_LENGTH = 40960;
        try {
            // At 40960 bytes or more the size is only logged, and decoding continues.
            if (data.length >= STRING_MAX_LENGTH)
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            jString = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        if (null == jString) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(jString);
            if (jsonObj.has("action")) {
                setAction(jsonObj.optString("action"));
            }


            // The has() check keeps an absent key as null, where optString alone would give an
            // empty string.
            if (jsonObj.has("target_id")) {
                setTarget_id(jsonObj.optString("target_id"));
            }

            if (jsonObj.has("channel_id")) {
                setChannel_id(jsonObj.optString("channel_id"));
            }


            if (jsonObj.has("server_id")) {
                setServer_id(jsonObj.optString("server_id"));
            }

            // encode stores data as a JSON string, so it is read with optString and handed to
            // JsonUtils.fromJson.
            if (jsonObj.has("data")) {
                setData(JsonUtils.fromJson(jsonObj.optString("data"), MessageDataBean.class));
            }


            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
                // getJSONObject throws if "user" is not an object, which stops parsing and keeps
                // only fields already set.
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
            // Errors are logged and not rethrown, so the caller gets a possibly partly filled
            // object.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public ZMServProfile(String action, String target_id, String channel_id, String server_id, MessageDataBean data) {
        this.setAction(action);
        this.setTarget_id(target_id);
        this.setChannel_id(channel_id);
        this.setServer_id(server_id);
        this.setData(data);
    }

    /**
     * Null or empty strings are left out and come back as null when decoded; both burn-after-read
     * keys are written every time.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.getAction())) {
                jsonObj.put("action", this.getAction());
            }

            if (!TextUtils.isEmpty(this.getTarget_id())) {
                jsonObj.put("target_id", this.getTarget_id());
            }

            if (!TextUtils.isEmpty(this.getChannel_id())) {
                jsonObj.put("channel_id", this.getChannel_id());
            }

            if (!TextUtils.isEmpty(this.getServer_id())) {
                jsonObj.put("server_id", this.getServer_id());
            }

            if (null != this.getData()) {
                // The payload goes in as a string of JSON, not a nested object, matching how the
                // byte[] constructor reads it.
                jsonObj.put("data", JsonUtils.toJson(this.getData()));
            }

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }


            if (null != getJSONUserInfo()) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            if (null != getJsonMentionInfo()) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", this.isDestruct());
            jsonObj.put("burnDuration", this.getDestructTime());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    /**
     * The read order must match writeToParcel exactly: extra, four strings, data, user, mention,
     * flag, time.
     */
    public ZMServProfile(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setAction(ParcelUtils.readFromParcel(in));
        setTarget_id(ParcelUtils.readFromParcel(in));
        setChannel_id(ParcelUtils.readFromParcel(in));
        setServer_id(ParcelUtils.readFromParcel(in));
        setData(ParcelUtils.readFromParcel(in, MessageDataBean.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // The flag is stored as 1 or 0; any value other than 1 reads as false.
        boolean isDesreuct = ParcelUtils.readIntFromParcel(in) == 1;  //阅后即焚标识
        setDestruct(isDesreuct);
        setDestructTime(ParcelUtils.readLongFromParcel(in)); //阅后焚烧时间
    }


    /**
     * 写入 Parcel
     *
     * @param dest  写入
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getAction());
        ParcelUtils.writeToParcel(dest, getTarget_id());
        ParcelUtils.writeToParcel(dest, getChannel_id());
        ParcelUtils.writeToParcel(dest, getServer_id());
        ParcelUtils.writeToParcel(dest, getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);//将阅后即焚标识写入
        ParcelUtils.writeToParcel(dest, getDestructTime()); //把阅后焚烧时间写入
    }

    /**
     * Returns 0 since the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray gives an array of null entries for the platform to fill.
     */
    public static final Parcelable.Creator<ZMServProfile> CREATOR = new Parcelable.Creator<ZMServProfile>() {

        @Override
        public ZMServProfile createFromParcel(Parcel source) {
            return new ZMServProfile(source);
        }

        @Override
        public ZMServProfile[] newArray(int size) {
            return new ZMServProfile[size];
        }
    };

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public MessageDataBean getData() {
        return data;
    }

    public void setData(MessageDataBean data) {
        this.data = data;
    }

    /**
     * Always a new empty list, so nothing from this content is searchable.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<String>();
        return wordList;
    }

    @Override
    public String toString() {
        // Prints the five own fields, data via its own toString.
        return ZMServProfile.class.getSimpleName() +
                "{" +
                "action='" + action + '\'' +
                ", target_id='" + target_id + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", server_id='" + server_id + '\'' +
                ", data=" + data +
                '}';
    }
}
