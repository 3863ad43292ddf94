/*
 * Carries a contact-related instruction between clients as a message body: an action string, a
 * target id and a MessageDataBean payload, plus the library's base fields such as extra, sender,
 * mentions and burn-after-read settings. encode and the byte[] constructor turn it into and out of
 * UTF-8 JSON. writeToParcel and the Parcel constructor handle in-process transfer, and both must
 * list the values in the same order. getSearchableWord keeps these messages out of keyword search.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * Registers the type under this object name with the library's default flags.
 */
@MessageTag("ZM_Contact")
public class ZMContact extends MessageContent {

    /**
     * Used as the log tag for every log call in this class.
     */
    public static final String TAG = "ZMMessage";
    /**
     * Rebuilds instances through the Parcel constructor, whose read order must match
     * writeToParcel.
     */
    public static final Creator<ZMContact> CREATOR = new Creator<ZMContact>() {

        public ZMContact createFromParcel(Parcel source) {

            return new ZMContact(source);
        }

        public ZMContact[] newArray(int size) {
            return new ZMContact[size];
        }
    };

    /**
     * JSON keys are "action", "target_id" and "data"; the Parcel form carries the same three
     * values right after extra.
     */
    public String action;
    public MessageDataBean data;

    public String target_id;

    /**
     * Does the same token replacement as getEmotion in ZMCombineMessage: each "[/uHEX]" becomes
     * the character with that hex code point.
     */
    private String getEmotion(String text) {

        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String matchstr = m.group(1);
            int value = 0;
            if (matchstr != null) {
                value = Integer.parseInt(matchstr, 16);
            }

            char[] utf16 = Character.toChars(value);
            m.appendReplacement(sb, String.valueOf(utf16));
        }
        m.appendTail(sb);

        return sb.toString();

    }


    /**
     * An empty list means the message adds no keywords for searching.
     */
    @Override
    public List<String> getSearchableWord() {
        return new ArrayList<>();
    }

    /**
     * Returns a message with action, target_id and data all null; fill them through the setters or
     * use the three-argument constructor instead.
     */
    public static ZMContact obtain(String content) {
        ZMContact model = new ZMContact();

        return model;
    }


    /**
     * 将消息的属性封装成 json 字符串，再转换成 byte 数组
     */
    public byte[] encode() {
        // Only fields that carry data are written; string fields that are null or empty are
        // skipped, so they decode back as null.
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.getAction()))
                json.put("action", this.getAction());

            if (!TextUtils.isEmpty(this.target_id))
                json.put("target_id", this.target_id);

            // The bean is serialized with JsonUtils.toJson; the byte[] constructor reads the key
            // as text and parses it back with JsonUtils.fromJson into MessageDataBean.
            if (this.data != null)
                json.put("data", JsonUtils.toJson(this.data));

            if (!TextUtils.isEmpty(getExtra()))
                json.put("extra", getExtra());

            if (this.getJSONUserInfo() != null)
                json.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                json.putOpt("mentionedInfo", this.getJsonMentionInfo());

            // The burn flag and duration are always written, whatever other fields are set.
            json.put("isBurnAfterRead", isDestruct());

            json.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            // Keys added before the exception stay in json and are still returned below.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
            // A null result happens only when UTF-8 encoding fails.
            return null;
        }
    }

    /**
     * 构造函数。
     *
     * @param data 收到为消息的数据，是一段json格式的数据。
     */
    public ZMContact(byte[] data) {
        // Null data, a failed UTF-8 decode or malformed JSON each leave the message with default
        // fields instead of throwing.
        String jsonStr = null;

        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }

        try {
            // Large payloads are only logged; parsing continues.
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

        try {
            // Keys are read in order, and any JSONException after this point stops the rest while
            // keeping fields already set.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("action"))
                this.setAction(jsonObj.optString("action"));

            if (jsonObj.has("target_id"))
                this.setTarget_id(jsonObj.optString("target_id"));

            if (jsonObj.has("data"))
                this.setData(JsonUtils.fromJson(jsonObj.optString("data"), MessageDataBean.class));

            if (jsonObj.has("extra"))
                this.setExtra(jsonObj.optString("extra"));

            // A "user" value that is not a JSON object throws here, so mentionedInfo and the burn
            // settings are skipped.
            if (jsonObj.has("user"))
                this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            if (jsonObj.has("isBurnAfterRead"))
                this.setDestruct(jsonObj.getBoolean("isBurnAfterRead"));

            if (jsonObj.has("burnDuration"))
                this.setDestructTime(jsonObj.getLong("burnDuration"));

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * 给消息赋值。
     *
     * @param in 实现了 Parcelable 接口的对象
     */
    public ZMContact(Parcel in) {
        //这里可继承或自己处理 MessageContent 自带的属性

        //这里可继承或自己处理 MessageContent 自带的 mExtra属性
        setExtra(ParcelUtils.readFromParcel(in));

        //这里可继承或自己处理消息自定义的内容
        setAction(ParcelUtils.readFromParcel(in));
        // In this type the custom fields come right after extra and before user info, unlike
        // ZMCombineMessage, which reads all base values first; writeToParcel follows the same
        // order.
        setTarget_id(ParcelUtils.readFromParcel(in));
        setData(ParcelUtils.readFromParcel(in, MessageDataBean.class));
        //这里可继承或自己处理 MessageContent 自带的 UserInfo（用户信息）
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));

        //这里可继承或自己处理 MessageContent 自带的 MentionedInfo（@信息）
        setMentionedInfo((MentionedInfo) ParcelUtils.readFromParcel(in, MentionedInfo.class));

        //这里可继承或自己处理 MessageContent 自带的 isDestruct（阅后即焚状态）
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);

        //这里可继承或自己处理 MessageContent 自带的 DestructTime（阅后即焚销毁时长）
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Used by obtain; all fields start null.
     */
    public ZMContact() {

    }

    public ZMContact(String action, String target_id, MessageDataBean data) {
        this.setAction(action);
        this.setTarget_id(target_id);
        this.setData(data);
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    public void writeToParcel(Parcel dest, int flags) {

        //这里可继承或自己处理 MessageContent 自带的 mExtra属性
        ParcelUtils.writeToParcel(dest, getExtra());

        //这里可继承或自己处理消息自定义的内容属性
        ParcelUtils.writeToParcel(dest, getAction());
        // The write order is extra, action, target_id, data, user info, mentioned info, burn flag
        // as 1 or 0, then burn duration, mirroring the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getTarget_id());
        ParcelUtils.writeToParcel(dest, getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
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

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    /**
     * Shows only the custom fields; extra, sender and burn settings are left out.
     */
    @Override
    public String toString() {
        return "ZMMessage{" +
                "action='" + action + '\'' +
                ", target_id='" + target_id + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
