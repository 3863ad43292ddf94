/*
 * Card for a send-role text message that also exposes an edited version kept in the Message's
 * expansion map. The edited text and its mentions are read fresh on each call from the keys
 * new_version_content and new_version_mentions, so nothing is cached on the card. The mentions
 * arrive as a JSON array of objects with id and name fields.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.SendRoleTextMessage;

import io.rong.imlib.model.Message;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendRoleCard extends BaseCard<SendRoleTextMessage> {

    public SendRoleCard(Message message) {
        super(message);
    }

    /**
     * 编辑后的新版本内容
     */
    public final String getEditText() {
        Message message = this.getMessage();
        Map<String, String> map = message != null ? message.getExpansion() : null;
        // Null when there is no Message, no expansion map or no edited text.
        return map != null ? map.get("new_version_content") : null;
    }

    /**
     * 编辑后内容中@的用户，id到名称的映射；没有或解析失败时为null
     */
    public final Map<String, String> getEditTextMentions() {
        Message message = this.getMessage();
        Map<String, String> map = message != null ? message.getExpansion() : null;
        String editTextMention = map != null ? map.get("new_version_mentions") : null;
        // A missing or empty mention string means no mentions and is returned as null, not as an
        // empty map.
        if (editTextMention == null || editTextMention.length() == 0) {
            return null;
        } else {
            try {
                JSONArray mentionJson = new JSONArray(editTextMention);
                if (mentionJson.length() > 0) {
                    Map<String, String> mentionList = new LinkedHashMap();
                    // Example: [{"id":"u1","name":"A"},{"id":"u2"}] yields {u1=A, u2=} in array
                    // order, since optString gives an empty string for a missing key; a repeated
                    // id keeps its first position but takes the later name.
                    int length = mentionJson.length() - 1;

                    for (int i = 0; i <= length; ++i) {
                        JSONObject mention = mentionJson.getJSONObject(i);
                        String id = mention.optString("id");
                        String name = mention.optString("name");
                        mentionList.put(id, name);
                    }
                    return mentionList;
                }
            } catch (Exception exception) {
            }
            // An empty array ends here, as does any swallowed parse error such as text that is not
            // an array or an element that is not an object.
            return null;
        }
    }
}
