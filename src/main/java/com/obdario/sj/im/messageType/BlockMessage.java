/*
 * Defines the RC:InterceptMsg content that reports a blocked message through three values: that
 * message's uid, a block type and an optional extra string. It is built from UTF-8 JSON bytes
 * using the keys msgUId, interceptType and extra, or from a Parcel, and is written back out by
 * encode as JSON or by writeToParcel. The JSON and Parcel paths each keep their own field order
 * that the matching reader must follow. Decode failures are logged through RLog and leave the
 * affected fields unset rather than throwing.
 */
package com.obdario.sj.im.messageType;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageBlockType;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云拦截消息
 *
 */
@MessageTag(value = "RC:InterceptMsg", flag = 16)
public class BlockMessage extends MessageContent {
    /**
     * Uid of the blocked message; null until a decoder or setter fills it.
     */
    public String blockMsgUId;
    /**
     * Block type; stays null when the JSON lacks interceptType, while the Parcel path writes
     * UNKNOWN in that case.
     */
    public MessageBlockType messageBlockType;

    /**
     * Log tag, the class's fully qualified name.
     */
    public static final String TAG = BlockMessage.class.getCanonicalName();

    public static final String JSON_KEY_MSG_UID = "msgUId";
    public static final String JSON_KEY_INTERCEPT_TYPE = "interceptType";

    public BlockMessage(byte[] data) {
        // Null input leaves every field unset and only logs.
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, jsonStr stays null and the empty check below returns.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        if (TextUtils.isEmpty(jsonStr)) {
            RLog.e(TAG, "jsonStr is null or empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each key is applied only when present, so a partial object sets just those fields.
            if (jsonObject.has(JSON_KEY_MSG_UID))
                setBlockMsgUId(jsonObject.optString(JSON_KEY_MSG_UID));
            if (jsonObject.has(JSON_KEY_INTERCEPT_TYPE))
                setInterceptType(MessageBlockType.valueOf(jsonObject.optInt(JSON_KEY_INTERCEPT_TYPE)));
            if (jsonObject.has("extra"))
                setExtra(jsonObject.optString("extra"));
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed JSON leaves all three
            // fields unset.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String getBlockMsgUId() {
        return blockMsgUId;
    }

    public void setBlockMsgUId(String uId) {
        this.blockMsgUId = uId;
    }

    public MessageBlockType getInterceptType() {
        return messageBlockType;
    }

    public void setInterceptType(MessageBlockType messageBlockType) {
        this.messageBlockType = messageBlockType;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty uid or extra and a null type are left out, so decoding such output
            // gives back nulls for them.
            if (!TextUtils.isEmpty(getBlockMsgUId())) {
                jsonObject.put(JSON_KEY_MSG_UID, getBlockMsgUId());
            }
            if (getInterceptType() != null) {
                jsonObject.put(JSON_KEY_INTERCEPT_TYPE, getInterceptType().value);
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObject.put("extra", getExtra());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // Returns null only if the UTF-8 conversion fails.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getBlockMsgUId());
        // Writes the uid, then the type's int value, with UNKNOWN written for a null type, then the
        // extra. The Parcel constructor must read in this same order.
        ParcelUtils.writeToParcel(dest, Integer.valueOf((messageBlockType == null ? MessageBlockType.UNKNOWN : messageBlockType).value));
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BlockMessage> CREATOR = new Parcelable.Creator<BlockMessage>() {
        @Override
        public BlockMessage createFromParcel(Parcel source) {
            return new BlockMessage(source);
        }

        @Override
        public BlockMessage[] newArray(int size) {
            return new BlockMessage[size];
        }
    };

    /**
     * Reads back in writeToParcel's order: the uid string, then the type's int, then the extra.
     */
    public BlockMessage(Parcel in) {
        setBlockMsgUId(ParcelUtils.readFromParcel(in));
        setInterceptType(MessageBlockType.valueOf(ParcelUtils.readIntFromParcel(in).intValue()));
        setExtra(ParcelUtils.readFromParcel(in));
    }
}
