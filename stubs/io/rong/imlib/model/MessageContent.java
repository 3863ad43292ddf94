// Stands in for the RongCloud IM SDK (io.rong.*, not served): the base of every message content. A content travels
// as its @MessageTag value plus the JSON that encode() returns, and is rebuilt through its (byte[]) constructor.
// The JSON keys of the shared parts: "user" {id, name, portrait}, "mentionedInfo" {type, userIdList, mentionedContent}.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private String extra;
    private boolean destruct;
    private long destructTime;

    public abstract byte[] encode();

    public List<String> getSearchableWord() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            // Unlike the RongCloud SDK, which also writes the user's "extra" field, this stub puts
            // only id, name and portrait into the user JSON.
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            json.putOpt("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().ordinal());
            if (mentionedInfo.getMentionedUserIdList() != null) {
                json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            }
            json.putOpt("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Also reads the "userId" and "portraitUri" spellings. */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id", json.optString("userId", null));
        if (id == null) {
            return null;
        }
        String portrait = json.optString("portrait", json.optString("portraitUri", null));
        // The user's "extra" key is not read here, while the SDK reads it back into UserInfo.
        return new UserInfo(id, json.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        MentionedInfo.MentionedType type = MentionedInfo.MentionedType.values()[json.optInt("type", 0)];
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIdList");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return new MentionedInfo(type, ids, json.optString("mentionedContent", null));
    }

    /** Puts the shared parts (extra, user, mentions, burn settings) into a subclass's JSON. */
    protected byte[] encodeWith(JSONObject json) {
        try {
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
            json.putOpt("mentionedInfo", getJsonMentionInfo());
            json.put("isBurnAfterRead", destruct);
            json.put("burnDuration", destructTime);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Reads what encodeWith wrote; returns the JSON for the subclass's own keys. */
    protected JSONObject decodeWith(byte[] data) {
        JSONObject json;
        try {
            json = new JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
        extra = json.optString("extra", null);
        JSONObject user = json.optJSONObject("user");
        if (user != null) userInfo = parseJsonToUserInfo(user);
        JSONObject mention = json.optJSONObject("mentionedInfo");
        if (mention != null) mentionedInfo = parseJsonToMentionInfo(mention);
        destruct = json.optBoolean("isBurnAfterRead");
        destructTime = json.optLong("burnDuration");
        return json;
    }
}
