/*
 * Reads and writes the JSON of text chat messages: one content string plus the extra, user,
 * mention and burn settings. The byte constructor parses the keys that encode writes.
 * writeToParcel reuses encode, so subclass CREATORs rebuild through the byte constructor.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the chat messages that carry one text, content (SendRoleTextMessage,
 * LuckDrawResultMessage, LuckDrawOwnResultMessage), with the JSON keys of LuckDrawEnrollMessage. A
 * Parcel carries the same JSON.
 */
public abstract class ZMTextContent extends MessageContent {
    public static final String TAG = "ZMTextContent";
    public String content;

    protected ZMTextContent(byte[] bytes) {
        // Null bytes leave content null after the log line.
        if (bytes == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            setExtra(json.optString("extra", null));
            // A user or mentionedInfo value that is not an object throws here, so the burn
            // settings after it keep their defaults.
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            setDestruct(json.optBoolean("isBurnAfterRead"));
            // Missing burn keys read as false and 0.
            setDestructTime(json.optLong("burnDuration"));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // putOpt omits a null content or extra, and the constructor reads an absent key back
            // as null.
            json.putOpt("content", content);
            json.putOpt("extra", getExtra());
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
            json.put("isBurnAfterRead", isDestruct());
            json.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        // content is null when its key was absent, and then the list holds one null.
        words.add(content);
        return words;
    }
}
