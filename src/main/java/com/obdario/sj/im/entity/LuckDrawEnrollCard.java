/*
 * Card for LuckDrawEnrollMessage that reads edited text and its mentions from the message's
 * expansion map: "new_version_content" gives the text, and "new_version_mentions" holds a JSON
 * array of objects with id and name.
 */
package com.obdario.sj.im.entity;

import com.obdario.sj.im.messageType.LuckDrawEnrollMessage;

import io.rong.imlib.model.Message;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LuckDrawEnrollCard extends BaseCard<LuckDrawEnrollMessage> {

    public LuckDrawEnrollCard(Message message) {
        super(message);
    }

    public final String getEditText() {
        Message message = getMessage();
        if (message != null) {
            Map<String, String> expansion = message.getExpansion();
            if (expansion != null) {
                return expansion.get("new_version_content");
            }
        }
        return null;
    }

    /**
     * Returns null when the key is missing or empty, the array is empty, or any JSON error occurs.
     * Missing id or name become "". A repeated id keeps its first position but the last name:
     * [{"id":"a","name":"A"},{"id":"a","name":"B"}] gives {a=B}.
     */
    public final Map<String, String> getEditTextMentions() {
        Message message = getMessage();
        String str = null;
        Map<String, String> expansion = message != null ? message.getExpansion() : null;
        if (expansion != null) {
            str = expansion.get("new_version_mentions");
        }

        String mentions = str;
        if (mentions == null || mentions.length() == 0) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(mentions);
            if (array.length() > 0) {
                Map<String, String> mentionMap = new LinkedHashMap<>();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String id = item.optString("id");
                    String name = item.optString("name");
                    mentionMap.put(id, name);
                }
                return mentionMap;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
