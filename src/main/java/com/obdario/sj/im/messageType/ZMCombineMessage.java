/*
 * Carries a combined-message card as an instant-messaging message body: a target's id, name, icon
 * and channel, a server name, a title, a text body, an icon, a url, an h5 value and a list of
 * strings. The content travels in two forms that must mirror each other. encode and the byte[]
 * constructor turn it into and out of UTF-8 JSON, where absent keys simply leave fields unset.
 * writeToParcel and the Parcel constructor handle in-process transfer, where position is
 * everything. Instances come from obtain, from the decoding constructors or from the setters.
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

/**
 * Registers the type under its object name; the flags ask the messaging library to store these
 * messages and count them as unread.
 */
@MessageTag(value = "ZM:CombineMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ZMCombineMessage extends MessageContent {

    /**
     * Parcel rebuilding goes through the Parcel constructor, so the read order written there is
     * the contract this CREATOR depends on.
     */
    public static final Creator<ZMCombineMessage> CREATOR = new Creator<ZMCombineMessage>() {

        public ZMCombineMessage createFromParcel(Parcel source) {

            return new ZMCombineMessage(source);
        }

        public ZMCombineMessage[] newArray(int size) {
            return new ZMCombineMessage[size];
        }
    };
    public static final String TAG = "LuckDrawOwnResultMessage";
    /**
     * The custom fields are public and also reachable through the setters; string fields that are
     * null or empty are dropped by encode, so after a JSON round trip they come back as null.
     */
    public String content;

    public String targetIcon;
    public String url;
    public String targetId;
    public String targetName;
    public String channelId;
    public String serverName;
    public String title;
    public String icon;
    public String h5;
    /**
     * encode stores JsonUtils.toJson of this list under "list", and the byte constructor reads
     * that key back as text through JsonUtils.toStringList.
     */
    public List<String> list;

    public ZMCombineMessage() {
    }

    /**
     * Replaces each "[/uHEX]" token with the character for that hex code point and copies all
     * other text unchanged.
     */
    private String getEmotion(String text) {

        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        // Example: for "a[/u1F600]b", group 1 is "1F600" and parseInt gives 0x1F600;
        // Character.toChars yields a two-char surrogate pair, which replaces the token between 'a'
        // and 'b'.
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
     * 构造合并消息
     */
    public static ZMCombineMessage obtain(String targetId, String channelId, String targetName,
                                          String serverName, String targetIcon, String url, String title, String content, String icon, String h5, List<String> list) {

        // Sets fields through the setters without checking them; any null argument leaves that
        // field null, and encode then leaves its key out.
        ZMCombineMessage model = new ZMCombineMessage();

        model.setTargetId(targetId);
        model.setChannelId(channelId);
        model.setTargetName(targetName);
        model.setServerName(serverName);
        model.setTargetIcon(targetIcon);
        model.setUrl(url);
        model.setTitle(title);
        model.setContent(content);
        model.setIcon(icon);
        model.setH5(h5);
        model.setList(list);
        return model;
    }

    /**
     * 构造函数。
     *
     * @param data 收到为消息的数据，是一段json格式的数据。
     */
    public ZMCombineMessage(byte[] data) {
        // Decodes the JSON produced by encode; every early return or caught error leaves the
        // fields that were not yet read at their defaults instead of throwing.
        String jsonStr = null;

        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }

        try {
            // Payloads of 40960 bytes or more are only logged; decoding still goes ahead.
            if (data.length >= 1024 * 40) {
                RLog.e("ZMCombineMessage", "TextMessage length is larger than 40KB, length :" + data.length);
            }

            // If UTF-8 decoding throws, jsonStr stays null and the check below returns with an
            // empty message.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ZMCombineMessage", "UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            RLog.e("ZMCombineMessage", "jsonStr is null ");
            return;
        }

        try {
            // Malformed JSON throws here, jumps to the catch at the end and leaves every field
            // unset.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is read only if present, so a missing key keeps the field's current value
            // rather than overwriting it with a default.
            if (jsonObj.has("targetName"))
                this.setTargetName(jsonObj.optString("targetName"));

            if (jsonObj.has("targetIcon"))
                this.setTargetIcon(jsonObj.optString("targetIcon"));

            if (jsonObj.has("targetId"))
                this.setTargetId(jsonObj.optString("targetId"));

            if (jsonObj.has("channelId"))
                this.setChannelId(jsonObj.optString("channelId"));

            if (jsonObj.has("serverName"))
                this.setServerName(jsonObj.optString("serverName"));

            if (jsonObj.has("url"))
                this.setUrl(jsonObj.optString("url"));

            if (jsonObj.has("title"))
                this.setTitle(jsonObj.optString("title"));

            if (jsonObj.has("content"))
                this.setContent(jsonObj.optString("content"));

            if (jsonObj.has("icon"))
                this.setIcon(jsonObj.optString("icon"));

            if (jsonObj.has("h5"))
                this.setH5(jsonObj.optString("h5"));

            if (jsonObj.has("list"))
                this.setList(JsonUtils.toStringList(jsonObj.optString("list")));



            if (jsonObj.has("extra"))
                this.setExtra(jsonObj.optString("extra"));

            // getJSONObject throws when "user" is not an object, which skips mentionedInfo and the
            // burn settings, while the fields already read stay set.
            if (jsonObj.has("user"))
                this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                this.setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            // getBoolean and getLong throw on values they cannot convert; that ends parsing early
            // in the same way.
            if (jsonObj.has("isBurnAfterRead"))
                this.setDestruct(jsonObj.getBoolean("isBurnAfterRead"));

            if (jsonObj.has("burnDuration"))
                this.setDestructTime(jsonObj.getLong("burnDuration"));

        } catch (JSONException e) {
            RLog.e("LuckDrawOwnResultMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Returns a message with every field null; the caller fills it through the setters.
     */
    public static ZMCombineMessage obtain() {
        ZMCombineMessage model = new ZMCombineMessage();

        return model;
    }

    /**
     * 给消息赋值。
     *
     * @param in 实现了 Parcelable 接口的对象
     */
    public ZMCombineMessage(Parcel in) {
        //这里可继承或自己处理 MessageContent 自带的属性

        //这里可继承或自己处理 MessageContent 自带的 mExtra属性
        setExtra(ParcelUtils.readFromParcel(in));

        //这里可继承或自己处理 消息的 UserInfo（用户信息）
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));

        //这里可继承或自己处理 消息的 MentionedInfo（@信息）
        setMentionedInfo((MentionedInfo) ParcelUtils.readFromParcel(in, MentionedInfo.class));

        //这里可继承或自己处理 消息的 isDestruct（阅后即焚状态）
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);

        //这里可继承或自己处理 消息的 DestructTime（阅后即焚销毁时长）
        setDestructTime(ParcelUtils.readLongFromParcel(in));

        // The custom fields are read after the five base values, in exactly the order
        // writeToParcel writes them, ending with the string list.
        setTargetId(ParcelUtils.readFromParcel(in));
        setTargetName(ParcelUtils.readFromParcel(in));
        setTargetIcon(ParcelUtils.readFromParcel(in));
        setChannelId(ParcelUtils.readFromParcel(in));
        setServerName(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setTitle(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setIcon(ParcelUtils.readFromParcel(in));
        setH5(ParcelUtils.readFromParcel(in));
        setList(ParcelUtils.readListFromParcel(in, String.class));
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
        //这里可继承或自己处理 MessageContent 自带的 UserInfo 属性
        ParcelUtils.writeToParcel(dest, getUserInfo());
        //这里可继承或自己处理 MessageContent 自带的 MentionedInfo 属性
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        //这里可继承或自己处理 MessageContent 自带的 isDestruct（阅后即焚状态）属性
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        //这里可继承或自己处理 MessageContent 自带的 DestructTime（阅后即焚销毁时长）属性
        ParcelUtils.writeToParcel(dest, getDestructTime());

        //这里可继承或自己处理消息自定义的内容属性
            ParcelUtils.writeToParcel(dest, getTargetId());
            // This follows the targetId write above: the custom fields go out after the base
            // values in the order the Parcel constructor reads them. Reordering, adding or
            // dropping one on only one side shifts every later read.
            ParcelUtils.writeToParcel(dest, getTargetName());
            ParcelUtils.writeToParcel(dest, getTargetIcon());
            ParcelUtils.writeToParcel(dest, getChannelId());
            ParcelUtils.writeToParcel(dest, getServerName());
            ParcelUtils.writeToParcel(dest, getUrl());
            ParcelUtils.writeToParcel(dest, getTitle());
            ParcelUtils.writeToParcel(dest, getContent());
            ParcelUtils.writeToParcel(dest, getIcon());
            ParcelUtils.writeToParcel(dest, getH5());
            // Written last, matching readListFromParcel at the end of the Parcel constructor.
            ParcelUtils.writeToParcel(dest, getList());
    }


    /**
     * Builds a JSON object with only the fields that carry data and returns it as UTF-8 bytes; the
     * byte[] constructor is its counterpart.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // TextUtils.isEmpty drops both null and "" values, so an empty title is encoded the
            // same as no title.
            if (!TextUtils.isEmpty(getTargetName()))
                jsonObj.put("targetName", getTargetName());

            if (!TextUtils.isEmpty(getTargetIcon()))
                jsonObj.put("targetIcon", getTargetIcon());

            if (!TextUtils.isEmpty(getTargetId()))
                jsonObj.put("targetId", getTargetId());

            if (!TextUtils.isEmpty(getChannelId()))
                jsonObj.put("channelId", getChannelId());

            if (!TextUtils.isEmpty(getServerName()))
                jsonObj.put("serverName", getServerName());

            if (!TextUtils.isEmpty(getUrl()))
                jsonObj.put("url", getUrl());

            if (!TextUtils.isEmpty(getTitle()))
                jsonObj.put("title", getTitle());

            if (!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getContent());

            if (!TextUtils.isEmpty(getIcon()))
                jsonObj.put("icon", getIcon());

            if (!TextUtils.isEmpty(getH5()))
                jsonObj.put("h5", getH5());

            // The list is written whenever it is non-null, even when it is empty, unlike the
            // string fields.
            if (getList() != null)
                jsonObj.put("list", JsonUtils.toJson(getList()));

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

            // The burn flag and duration are always written, so a decoded message always gets them
            // back.
            jsonObj.put("isBurnAfterRead", isDestruct());

            jsonObj.put("burnDuration", getDestructTime());

        } catch (JSONException e) {
            // On JSONException the keys added so far remain in jsonObj and are still encoded
            // below.
            RLog.e("ZMCombineMessage", "JSONException " + e.getMessage());
        }


        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ZMCombineMessage", "UnsupportedEncodingException ", e);
        }

        // Only reached when UTF-8 encoding throws.
        return null;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    public String getH5() {
        return h5;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getList() {
        return list;
    }

    public String getServerName() {
        return serverName;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
