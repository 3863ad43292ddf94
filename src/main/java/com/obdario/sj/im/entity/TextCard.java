/*
 * Card for text and emoji messages that adds the edited version kept in the Message's expansion
 * map and a debug string form. Edited text and mentions are read on each call from
 * new_version_content and new_version_mentions, and the mention parsing matches SendRoleCard's
 * step for step. toString joins the message's debug form with its sent time formatted to
 * milliseconds.
 */
package com.obdario.sj.im.entity;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.MessageUtils;

/**
 * 文字和表情的Card
 */
public final class TextCard extends BaseCard<TextMessage> {

    public TextCard(Message message) {
        super(message);
    }

    public final String getEditText() {
        Message message = this.getMessage();
        Map<String, String> map = message != null ? message.getExpansion() : null;
        // Null when there is no Message, no expansion map or no edited text.
        return map != null ? map.get("new_version_content") : null;
    }

    public final Map<String, String> getEditTextMentions() {
        Message message = this.getMessage();
        Map<String, String> map = message != null ? message.getExpansion() : null;
        String editTextMention = map != null ? map.get("new_version_mentions") : null;
        // A missing or empty mention string yields null rather than an empty map.
        if (editTextMention == null || editTextMention.length() == 0) {
            return null;
        } else {
            try {
                JSONArray mentionJson = new JSONArray(editTextMention);
                if (mentionJson.length() > 0) {
                    Map<String, String> mentionList = (Map) (new LinkedHashMap());
                    // Example: [{"id":"u1","name":"A"},{"id":"u1","name":"B"}] yields {u1=B}; the
                    // LinkedHashMap keeps first-seen order, a later duplicate id overwrites the
                    // name, and a missing id or name becomes an empty string.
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
            // Reached for an empty array or after any parse error, which the catch above swallows.
            return null;
        }
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Message message = this.getMessage();
        // With no Message, String.valueOf turns the null into the text "null", so the builder
        // still gets a prefix.
        StringBuilder prefix = builder.append(String.valueOf(message != null ? MessageUtils.toDebugString(message) : null)).append("{");
        Message message1 = this.getMessage();
        Long sentTime = message1 != null ? Long.valueOf(message1.getSentTime()) : null;
        // Without a Message the sent time handed to the formatter is a null Long; the result is
        // wrapped in braces after the prefix.
        return prefix.append(DateUtils.formatWithMillis(sentTime)).append("}").toString();
    }


}
