/*
 * Carries a post-event notification. Besides the action, target, channel and server ids and the
 * MessageDataBean payload it shares with the new-post signal, it holds an integer event type and
 * the post, sponsor, server and channel details that describe the event. getPostMessageContent and
 * getPostMessageTitle turn the type into display text, and isDeleted and isEditable classify it.
 * encode writes the fields and inherited extra, user, mention and burn-after-read settings as
 * UTF-8 JSON that the byte[] constructor reads back. writeToParcel and the Parcel constructor move
 * the same values through an Android Parcel in one fixed order, and CREATOR uses that constructor
 * to rebuild instances.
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
 * 功能模块：发布内容回复信令通知
 */
@MessageTag(value = "ZM_PostEventNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ZMPostEventNtf extends MessageContent {


    /**
     * 日志标签
     */
    public static final String TAG = "ZMPostEventNtf";


    /**
     * type:推送类型，客户端按类型生成推送提示文字
     * post_id:发帖ID
     * post_title:发帖标题
     * sponsor_user_id:发起人 user_id
     * sponsor_user_name:发起人 user_name
     * server_name:服务器名字
     * server_cover:服务器封面
     * channel_name:频道名字
     */
    public String action;
    /**
     * These strings may be null, and encode drops any that are null or empty.
     */
    public String target_id;
    public String channel_id;
    public String server_id;
    public MessageDataBean data;
    public String msg;
    /**
     * -1 marks the type as unset. encode omits it, getPostMessageContent returns null for it, and
     * getPostMessageTitle gives the plain server#channel form. The display methods map values 0, 1
     * and 3 through 9.
     */
    public int type = -1;
    public String post_id;
    public String post_title;
    public String sponsor_user_id;
    public String sponsor_user_name;
    public String server_name;
    public String server_cover;
    public String channel_name;
    /**
     * Defaults to 0 and is written by encode without a check, unlike the optional string fields.
     */
    public int is_push = 0;

    /**
     * 帖子推送提示，按 type 拼接文案，其他类型返回 null
     */
    public String getPostMessageContent() {
        // Types 0, 1, 3, 4 and 9 name sponsor_user_name, and types 5 to 8 name channel_name
        // instead; all of them use post_title. Any other value, including 2 and the unset -1,
        // matches no case and returns null. A null name or title is formatted as the text null, so
        // type 9 with a null sponsor_user_name yields a message that begins with null.
        String msg = null;
        switch (type) {
            case 0:
                msg = String.format("%s回复了您的%s", sponsor_user_name, post_title);
                break;
            case 1:
                msg = String.format("%s回复了您在 %s 发布的回复", sponsor_user_name, post_title);
                break;
            case 3:
                msg = String.format("%s给您的 %s 添加新表情反应", sponsor_user_name, post_title);
                break;
            case 4:
                msg = String.format("%s赞了您在 %s 发布的回复", sponsor_user_name, post_title);
                break;
            case 5:
                msg = String.format("您在%s，发布的%s，已审核通过上线", channel_name, post_title);
                break;
            case 6:
                msg = String.format("您在%s，发布的%s，审核失败，需要重新修改", channel_name, post_title);
                break;
            case 7:
                msg = String.format("您在%s，发布的%s，已被删除", channel_name, post_title);
                break;
            case 8:
                msg = String.format("您在%s，发布的%s，严重违规，已被删除", channel_name, post_title);
                break;
            case 9:
                msg = String.format("%s赞了您在 %s 发布的帖子", sponsor_user_name, post_title);
                break;
        }
        return msg;
    }

    /**
     * 帖子推送标题
     * 5.审核通过
     * 6.审核失败
     * 7、8.帖子被删除
     * 其他类型为 服务器名#频道名
     */
    public String getPostMessageTitle() {
        // Defaults to server_name#channel_name; for example, server "S" and channel "C" give
        // "S#C". Types 5, 6, 7 and 8 put a fixed label before the same pair, and 7 and 8 share one
        // label. A null name is formatted as the text null.
        String title = String.format("%s#%s", server_name, channel_name);
        switch (type) {
            case 5:
                title = String.format("帖\u2f26审核通过 %s#%s", server_name, channel_name);
                break;
            case 6:
                title = String.format("帖\u2f26审核失败 %s#%s", server_name, channel_name);
                break;
            case 7:
            case 8:
                title = String.format("帖\u2f26被删除 %s#%s", server_name, channel_name);
                break;
        }
        return title;
    }

    /**
     * 判断帖子是否被删除，type = 7或者8
     * true:帖子被删除
     */
    public boolean isDeleted() {
        // Types 7 and 8 are the two deletion cases that the content and title methods also treat
        // as deletions.
        if (type == 7 || type == 8) {
            return true;
        }
        return false;
    }

    public boolean isEditable() {
        // Only type 6 counts as editable; it is the review-failed case whose message asks for the
        // post to be revised.
        if (type == 6) {
            return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getSponsor_user_id() {
        return sponsor_user_id;
    }

    public void setSponsor_user_id(String sponsor_user_id) {
        this.sponsor_user_id = sponsor_user_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSponsor_user_name() {
        return sponsor_user_name;
    }

    public void setSponsor_user_name(String sponsor_user_name) {
        this.sponsor_user_name = sponsor_user_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_cover() {
        return server_cover;
    }

    public void setServer_cover(String server_cover) {
        this.server_cover = server_cover;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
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

    public static ZMPostEventNtf obtain(String content) {
        ZMPostEventNtf msg = new ZMPostEventNtf();
        return msg;
    }

    /**
     * Null or empty strings are left out, and type is left out while it is -1. is_push and the
     * burn-after-read flag and duration are written without a check. A notification with type 0
     * therefore encodes "type":0, but an untouched one has no type key and decodes back to -1.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(action)) {
                jsonObj.put("action", getAction());
            }
            if (!TextUtils.isEmpty(target_id)) {
                jsonObj.put("target_id", target_id);
            }
            if (!TextUtils.isEmpty(channel_id)) {
                jsonObj.put("channel_id", channel_id);
            }
            if (!TextUtils.isEmpty(server_id)) {
                jsonObj.put("server_id", server_id);
            }
            if (data != null) {
                // The payload is nested as whatever JsonUtils.toJson returns, and decoding reads
                // it back through optString before passing it to JsonUtils.fromJson.
                jsonObj.put("data", JsonUtils.toJson(data));
            }
            if (!TextUtils.isEmpty(msg)) {
                jsonObj.put("msg", msg);
            }
            if (type != -1) {
                jsonObj.put("type", type);
            }
            if (!TextUtils.isEmpty(post_id)) {
                jsonObj.put("post_id", post_id);
            }
            if (!TextUtils.isEmpty(post_title)) {
                jsonObj.put("post_title", post_title);
            }
            if (!TextUtils.isEmpty(server_id)) {
                jsonObj.put("server_id", server_id);
            }
            if (!TextUtils.isEmpty(sponsor_user_id)) {
                jsonObj.put("sponsor_user_id", sponsor_user_id);
            }
            if (!TextUtils.isEmpty(sponsor_user_name)) {
                jsonObj.put("sponsor_user_name", sponsor_user_name);
            }
            if (!TextUtils.isEmpty(server_name)) {
                jsonObj.put("server_name", server_name);
            }
            if (!TextUtils.isEmpty(server_cover)) {
                jsonObj.put("server_cover", server_cover);
            }
            if (!TextUtils.isEmpty(channel_name)) {
                jsonObj.put("channel_name", channel_name);
            }
            jsonObj.put("is_push", is_push);
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            // Logs and continues, so keys added before the failing put are still serialized.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // Reached only when the UTF-8 conversion throws, and the caller then gets null.
        return null;
    }

    /**
     * Returns a new empty list, so this notification supplies no search words.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> list = new ArrayList<>();
        return list;
    }

    @Override
    public String toString() {
        return "ZMPostEventNtf{" + "action='" + action + '\'' + ", target_id='" + target_id + '\'' + ", channel_id='" + channel_id + '\'' + ", server_id='" + server_id + '\'' + ", data=" + data + ", type='" + type + '\'' + ", post_id='" + post_id + '\'' + ", post_title='" + post_title + '\'' + ", sponsor_user_name='" + sponsor_user_name + '\'' + ", server_name='" + server_name + '\'' + ", server_cover='" + server_cover + '\'' + ", channel_name='" + channel_name + '\'' + ", is_push='" + is_push + '\'' + '}';
    }

    /**
     * 构造函数，解析 encode 生成的 JSON 数据。
     *
     * @param data 消息内容的 UTF-8 字节
     */
    public ZMPostEventNtf(byte[] data) {

        // A null array leaves every field at its default, with type -1 and is_push 0.
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;

        try {
            // The 40KB check only logs, and the input is still decoded.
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

        // Every key is optional, and an absent one keeps the field's default, so a missing type
        // stays -1 and a missing is_push stays 0. A JSONException ends parsing at the failing key
        // and keeps the fields set before it. The type, post and name keys are read after user,
        // mentionedInfo and the burn settings, so a malformed user object also leaves all of those
        // unset.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("action")) {
                setAction(jsonObj.optString("action"));
            }
            if (jsonObj.has("target_id")) {
                setTarget_id(jsonObj.optString("target_id"));
            }
            if (jsonObj.has("channel_id")) {
                channel_id = jsonObj.optString("channel_id");
            }
            if (jsonObj.has("server_id")) {
                server_id = jsonObj.optString("server_id");
            }
            if (jsonObj.has("data")) {
                setData(JsonUtils.fromJson(jsonObj.optString("data"), MessageDataBean.class));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("user")) {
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

            if (jsonObj.has("msg")) {
                setMsg(jsonObj.getString("msg"));
            }

            if (jsonObj.has("type")) {
                // optInt yields 0 when the value cannot be read as a number, and 0 is a mapped
                // type, so a non-numeric type decodes as 0 rather than staying -1.
                setType(jsonObj.optInt("type"));
            }

            if (jsonObj.has("post_id")) {
                post_id = jsonObj.optString("post_id");
            }

            if (jsonObj.has("post_title")) {
                post_title = jsonObj.optString("post_title");
            }

            if (jsonObj.has("sponsor_user_id")) {
                sponsor_user_id = jsonObj.optString("sponsor_user_id");
            }
            if (jsonObj.has("sponsor_user_name")) {
                sponsor_user_name = jsonObj.optString("sponsor_user_name");
            }
            if (jsonObj.has("server_name")) {
                server_name = jsonObj.optString("server_name");
            }
            if (jsonObj.has("server_cover")) {
                server_cover = jsonObj.optString("server_cover");
            }
            if (jsonObj.has("channel_name")) {
                channel_name = jsonObj.optString("channel_name");
            }
            if (jsonObj.has("is_push")) {
                is_push = jsonObj.optInt("is_push");
            }


        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 0
     */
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
        // These twenty writes must match the Parcel constructor's reads one for one. The ten
        // values shared with the new-post signal come first, then msg, type, post_id, post_title,
        // sponsor id and name, server_name, server_cover, channel_name and is_push. Moving or
        // adding one without the same change in the reader shifts every later value into the wrong
        // field.
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getAction());
        ParcelUtils.writeToParcel(dest, getTarget_id());
        ParcelUtils.writeToParcel(dest, channel_id);
        ParcelUtils.writeToParcel(dest, server_id);
        ParcelUtils.writeToParcel(dest, getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        // The boolean travels as an int, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getDestructTime());
        ParcelUtils.writeToParcel(dest, getMsg());
        // The type is written as it stands, including -1, so the unset state survives a Parcel
        // round trip.
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getPost_id());
        ParcelUtils.writeToParcel(dest, getPost_title());
        ParcelUtils.writeToParcel(dest, getSponsor_user_id());
        ParcelUtils.writeToParcel(dest, getSponsor_user_name());
        ParcelUtils.writeToParcel(dest, getServer_name());
        ParcelUtils.writeToParcel(dest, getServer_cover());
        ParcelUtils.writeToParcel(dest, getChannel_name());
        ParcelUtils.writeToParcel(dest, getIs_push());
    }

    /**
     * Android rebuilds instances from a Parcel through this static field, which passes the Parcel
     * to the Parcel constructor.
     */
    public static final Creator<ZMPostEventNtf> CREATOR = new Creator<ZMPostEventNtf>() {

        @Override
        public ZMPostEventNtf createFromParcel(Parcel source) {
            return new ZMPostEventNtf(source);
        }

        @Override
        public ZMPostEventNtf[] newArray(int size) {
            return new ZMPostEventNtf[size];
        }
    };


    /**
     * Starts with null strings, type -1 and is_push 0.
     */
    public ZMPostEventNtf() {
        super();
    }

    /**
     * 构造函数，通过 Parcel 传入已有数据，实现序列化。
     *
     * @param in 读取数据的 Parcel
     */
    public ZMPostEventNtf(Parcel in) {

        // Reads in exactly the order writeToParcel wrote.
        setExtra(ParcelUtils.readFromParcel(in));
        setAction(ParcelUtils.readFromParcel(in));
        setTarget_id(ParcelUtils.readFromParcel(in));
        channel_id = ParcelUtils.readFromParcel(in);
        server_id = ParcelUtils.readFromParcel(in);
        setData(ParcelUtils.readFromParcel(in, MessageDataBean.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
        setMsg(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readIntFromParcel(in));
        setPost_id(ParcelUtils.readFromParcel(in));
        setPost_title(ParcelUtils.readFromParcel(in));
        setSponsor_user_id(ParcelUtils.readFromParcel(in));
        setSponsor_user_name(ParcelUtils.readFromParcel(in));
        setServer_name(ParcelUtils.readFromParcel(in));
        setServer_cover(ParcelUtils.readFromParcel(in));
        setChannel_name(ParcelUtils.readFromParcel(in));
        setIs_push(ParcelUtils.readIntFromParcel(in));
    }

    /**
     * Sets only the shared ids and payload, leaving type at -1 and is_push at 0.
     * getPostMessageContent therefore returns null for such an instance until setType is called.
     */
    public ZMPostEventNtf(String action, String targetId, String channel_id, String server_id, MessageDataBean data) {
        setAction(action);
        setTarget_id(targetId);
        this.channel_id = channel_id;
        this.server_id = server_id;
        setData(data);
    }

    /**
     * 将 [/u十六进制码] 形式的表情编码替换为对应字符
     */
    private String getEmotion(String msg) {
        String regEx = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(msg);
        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            String codeString = m.group(1);
            int code = 0;
            if (codeString != null) {
                code = Integer.parseInt(codeString, 16);
            }
            m.appendReplacement(buffer, String.valueOf(Character.toChars(code)));
        }
        m.appendTail(buffer);
        return buffer.toString();
    }
}
