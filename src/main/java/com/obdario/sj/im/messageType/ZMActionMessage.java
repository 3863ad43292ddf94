/*
 * Parses and writes the shared JSON of server event messages: the action, three ids, a data string
 * holding MessageDataBean JSON, and the extra, user, mention and burn settings. The byte
 * constructor calls read and encode calls write; subclasses override both to add their own keys.
 * The Parcel path also goes through encode and the byte constructor, so it carries those keys too.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import com.google.gson.Gson;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the server event messages that only carry an action, the ids it concerns and its data
 * (ZMSysMsg, ZMUserProfile, ZMChannelMember, ZMChannelMsg, ZMChannelProfile, ZMServRole,
 * ZMAudioChl). The JSON keys are those of ZMServMember; "data" is the Gson JSON of a
 * MessageDataBean, as a string. A Parcel carries the same JSON.
 */
public abstract class ZMActionMessage extends MessageContent {
    public static final String TAG = "ZMMessage";
    public String action;
    public String target_id;
    public String channel_id;
    public String server_id;
    public MessageDataBean data;

    protected ZMActionMessage(byte[] bytes) {
        // With null bytes, every field of this class stays null.
        if (bytes == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            // read runs here, before a subclass's field initializers, so any field a subclass
            // fills in read must have no initializer or it would be reset afterwards.
            read(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /** Subclasses with more keys read them here, after calling super. */
    protected void read(JSONObject json) throws JSONException {
        // A null fallback leaves an absent key as null, not an empty string, and write then omits
        // it again.
        action = json.optString("action", null);
        target_id = json.optString("target_id", null);
        channel_id = json.optString("channel_id", null);
        server_id = json.optString("server_id", null);
        if (json.has("data")) data = new Gson().fromJson(json.optString("data"), MessageDataBean.class);
        setExtra(json.optString("extra", null));
        // getJSONObject throws if user or mentionedInfo is not an object, which ends read before
        // the burn settings are set.
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
        setDestruct(json.optBoolean("isBurnAfterRead"));
        setDestructTime(json.optLong("burnDuration"));
    }

    /** Subclasses with more keys write them here, after calling super. */
    protected void write(JSONObject json) throws JSONException {
        json.putOpt("action", action);
        json.putOpt("target_id", target_id);
        json.putOpt("channel_id", channel_id);
        json.putOpt("server_id", server_id);
        // data goes out as a JSON string, not a nested object, the form read parses with Gson.
        if (data != null) json.put("data", new Gson().toJson(data));
        json.putOpt("extra", getExtra());
        json.putOpt("user", getJSONUserInfo());
        json.putOpt("mentionedInfo", getJsonMentionInfo());
        json.put("isBurnAfterRead", isDestruct());
        json.put("burnDuration", getDestructTime());
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            write(json);
        } catch (JSONException e) {
            // A failing key is logged, and encode still returns the keys put before it.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public String getAction() {
        return action;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public MessageDataBean getData() {
        return data;
    }

    @Override
    public List<String> getSearchableWord() {
        // An empty list: these events add no words to message search.
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        // Only the action and the three ids; data and the user are left out.
        return getClass().getSimpleName() + "{action='" + action + "', target_id='" + target_id
                + "', channel_id='" + channel_id + "', server_id='" + server_id + "'}";
    }
}
