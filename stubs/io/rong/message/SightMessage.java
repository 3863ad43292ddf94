// Stands in for the RongCloud IM SDK (io.rong.*, not served): a short video message ("RC:SightMsg"). The local
// file is uploaded on send; the receiver gets its URL as mediaUrl. Callers set isOriginal by reflection.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;
    private Uri thumbUri;
    private String base64;
    private boolean isOriginal;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = decodeWith(data);
        setMediaUrl(uri(json.optString("sightUrl", null)));
        duration = json.optInt("duration");
        thumbUri = uri(json.optString("thumbUrl", null));
        base64 = json.optString("content", null);
        isOriginal = json.optBoolean("isOriginal");
    }

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage message = new SightMessage();
        message.setLocalPath(localUri);
        message.duration = duration;
        return message;
    }

    public int getDuration() {
        return duration;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("sightUrl", text(getMediaUrl()));
            json.put("duration", duration);
            json.putOpt("thumbUrl", text(thumbUri));
            json.putOpt("content", base64);
            json.put("isOriginal", isOriginal);
        } catch (JSONException ignored) {
        }
        return encodeWith(json);
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel in) {
            return new SightMessage(in.createByteArray());
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
