/*
 * Defines the ZM:LuckDrawEnroll message content: a text payload plus the extra, user, mention and
 * burn-after-read fields of MessageContent. New instances come from obtain or a constructor,
 * received ones from UTF-8 JSON bytes, and copies from a Parcel. encode writes content, extra,
 * user, mentionedInfo, isBurnAfterRead and burnDuration, the same keys the byte decoder reads, and
 * rewrites [/uXXXX] placeholders in the content into the characters they name. The Parcel path
 * keeps the content exactly as stored, and getSearchableWord exposes that stored content for
 * search.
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

/**
 * 抽奖活动消息
 */
@MessageTag(value = "ZM:LuckDrawEnroll", flag = 3)
public class LuckDrawEnrollMessage extends MessageContent {

    public final static String TAG = "LuckDrawEnrollMessage";

    /**
     * 消息的文本内容
     */
    public String content;

    /**
     * 用给定的文本内容创建消息。
     *
     * @param content 消息文本内容
     */
    public LuckDrawEnrollMessage(String content){
        setContent(content);
    }

    /**
     * Leaves every field at its default; obtain uses this and then sets the content.
     */
    public LuckDrawEnrollMessage() {
    }

    /**
     * 将 UTF-8 编码的 JSON 数据解析为 {@link LuckDrawEnrollMessage}。
     *
     * @param byteArr 需要解析的消息数据。
     */
    public LuckDrawEnrollMessage(byte[] byteArr) {
        // Null data leaves the message empty and only logs.
        if (byteArr == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;
        try {
            // Payloads of 40960 bytes or more are only logged; parsing still goes ahead.
            if(byteArr.length >= 1024 * 40) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + byteArr.length);
            }
            jsonStr = new String(byteArr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // jsonStr is null only when the UTF-8 conversion threw.
        if (jsonStr == null) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                setContent(jsonObject.optString("content"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                // getJSONObject, getBoolean and getLong throw when a present key has the wrong
                // type; the catch below then stops parsing, so keys after the bad one stay unset
                // while earlier ones are kept.
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("isBurnAfterRead")) {
                setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }
            if (jsonObject.has("burnDuration")) {
                setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());

        }

    }

    /**
     * 获取消息的文本内容。
     *
     * @return 消息的文本内容。
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置消息的文本内容。
     *
     * @param content 消息的文本内容。
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 创建一个 LuckDrawEnrollMessage 对象。
     *
     * @param content 消息内容。
     * @return LuckDrawEnrollMessage 对象。
     */
    public static LuckDrawEnrollMessage obtain(String content) {
        LuckDrawEnrollMessage model = new LuckDrawEnrollMessage();
        model.setContent(content);
        return model;
    }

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
        // Writes extra, content, user, mentions, the destruct flag as 1 or 0, then the destruct
        // time; the Parcel constructor reads in exactly this order, so both must change together.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, Integer.valueOf(isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, Long.valueOf(getDestructTime()));
    }

    public static final Creator<LuckDrawEnrollMessage> CREATOR = new Creator<LuckDrawEnrollMessage>() {

        @Override
        public LuckDrawEnrollMessage createFromParcel(Parcel source) {
            return new LuckDrawEnrollMessage(source);
        }

        @Override
        public LuckDrawEnrollMessage[] newArray(int size) {
            return new LuckDrawEnrollMessage[size];
        }
    };

    /**
     * Mirrors writeToParcel's order; moving one read shifts every later field onto the wrong
     * value.
     */
    public LuckDrawEnrollMessage(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // The flag was written as 1 or 0, so only 1 means true.
        setDestruct(ParcelUtils.readIntFromParcel(in).intValue() == 1 ? true : false);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * 将类的数据编码为 UTF-8 的 JSON 数据。
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Content goes out through getEmotion, so the JSON holds real characters while the
            // content field keeps its placeholders.
            if (!TextUtils.isEmpty(getContent()))
                jsonObj.put("content", getEmotion(getContent()));
            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            // The burn fields are written on every encode, even when never set, unlike the
            // conditional keys above.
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

        // Reached only when the UTF-8 conversion fails.
        return null;
    }

    /**
     * 对消息内容中存在符号[/u1F603]，需要转化为emoji表情
     *
     * @param source
     * @return
     */
    private String getEmotion(String source) {
        // Matches [/u, then one or more hex digits of either case, then ]; group 1 is the hex
        // text.
        String regex = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        StringBuffer buffer = new StringBuffer();
        // Example: for hi[/u1F603] the hex 1F603 parses to 128515, above 0xFFFF, so
        // Character.toChars returns a surrogate pair and the result is hi followed by two chars;
        // text between matches is copied by appendReplacement and appendTail.
        while (matcher.find()) {
            String hex = matcher.group(1);
            int cp = 0;
            if (hex != null) {
                cp = Integer.parseInt(hex, 16);
            }
            matcher.appendReplacement(buffer, String.valueOf(Character.toChars(cp)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();

    }

    @Override
    public List<String> getSearchableWord() {
        // The list holds just the stored content, which is null if no content was ever set.
        List<String> word = new ArrayList<>();
        word.add(content);
        return word;
    }
}
