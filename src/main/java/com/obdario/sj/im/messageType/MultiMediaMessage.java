/*
 * Carries several media items as one chat message and turns them into bytes and back. Incoming
 * bytes go through decodeWith, and their mediaList array is read with Gson into MediaFileBean
 * objects. Outgoing messages are built by obtain, written item by item into a JSON array by
 * encode, and handed to encodeWith. The Parcel form is the encode bytes read back through the byte
 * constructor, so both paths share one format.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdario.sj.im.data.MediaFileBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Several images and videos in one chat message (MultimediaCard); each item is a MediaFileBean
 * under "mediaList" (keys type/key/thumb/duration/w/h).
 */
@MessageTag(value = "ZM:MultiMediaMsg", flag = MessageTag.ISCOUNTED)
public class MultiMediaMessage extends MessageContent {
    private static final Gson GSON = new Gson();
    private List<MediaFileBean> mediaList = new ArrayList<>();

    private MultiMediaMessage() {
    }

    public MultiMediaMessage(byte[] data) {
        JSONArray list = decodeWith(data).optJSONArray("mediaList");
        // Without a mediaList array the list stays the empty one from the field initializer, never
        // null.
        if (list != null) {
            mediaList = GSON.fromJson(list.toString(), new TypeToken<List<MediaFileBean>>() {
            }.getType());
        }
    }

    public static MultiMediaMessage obtain(List<MediaFileBean> mediaList) {
        MultiMediaMessage message = new MultiMediaMessage();
        // The caller's list is copied, so later edits to it don't reach the message; null gives an
        // empty list.
        if (mediaList != null) message.mediaList = new ArrayList<>(mediaList);
        return message;
    }

    /**
     * Returns the field itself, so changes to this list show up in the next encode.
     */
    public List<MediaFileBean> getMediaList() {
        return mediaList;
    }

    /** The content as JSON (what encode writes). */
    public JSONObject encodeJSON() {
        try {
            // If the encoded bytes don't parse as JSON, an empty object comes back instead of an
            // exception.
            return new JSONObject(new String(encode(), java.nio.charset.StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (MediaFileBean item : mediaList) {
                JSONObject o = new JSONObject();
                // putOpt skips a null value, so an item's missing fields become absent keys rather
                // than JSON nulls.
                o.putOpt("type", item.type);
                o.putOpt("key", item.key);
                o.putOpt("thumb", item.thumb);
                o.putOpt("duration", item.duration);
                o.putOpt("w", item.w);
                o.putOpt("h", item.h);
                list.put(o);
            }
            json.put("mediaList", list);
        } catch (JSONException ignored) {
        }
        return encodeWith(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<MultiMediaMessage> CREATOR = new Creator<MultiMediaMessage>() {
        @Override
        public MultiMediaMessage createFromParcel(Parcel source) {
            return new MultiMediaMessage(source.createByteArray());
        }

        @Override
        public MultiMediaMessage[] newArray(int size) {
            return new MultiMediaMessage[size];
        }
    };
}
