/*
 * Shows a tip bar that records a pending message action and the message it targets. For the refer
 * action it shows a tip and the sender's name, for edit a tip alone, and for the default action it
 * hides itself. Callers set the state with setTipsType and read it back with getMessage and
 * getMessageAction. The close button calls reset.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdario.sj.R;

import io.rong.imlib.model.UserInfo;

import unnamed.ChatMessage;

public final class InputHelperView extends FrameLayout {
    public ChatMessage<?> message;
    public String messageAction;
    public TextView tipsContent;
    public TextView tipsUserContent;
    public FrameLayout closeButton;

    /**
     * action must not be null, since its hashCode is taken. Each case matches the hash and then
     * confirms with equals. Any other action stores the state and clears the name line, but leaves
     * the tip text and visibility as they were.
     */
    public final void setTipsType(String action, ChatMessage<?> message) {
        this.messageAction = action;
        this.message = message;
        this.tipsUserContent.setText("");
        String type = this.messageAction;
        switch(type.hashCode()) {
            case -1372494427:
                if (type.equals("action_type_default")) {
                    this.setVisibility(View.GONE);
                }
                break;
            case -524811036:
                if (type.equals("action_type_refer")) {
                    this.tipsContent.setText(R.string.refer_message_tips);
                    TextView userView = this.tipsUserContent;
                    String name = null;
                    if (message != null) {
                        UserInfo senderUserInfo = message.getSenderUserInfo();
                        if (senderUserInfo != null) {
                            name = senderUserInfo.getName();
                        }
                    }

                    // A missing message or missing sender info leaves name null, which the
                    // TextView shows as empty text.
                    userView.setText(name);
                    this.setVisibility(View.VISIBLE);
                }
                break;
            case 2060892454:
                if (type.equals("action_type_edit")) {
                    // The name line stays empty for edit, since it was cleared above.
                    this.tipsContent.setText(R.string.edit_message_tips);
                    this.setVisibility(View.VISIBLE);
                }
        }

    }

    /**
     * Only the state and visibility are reset; the tip texts keep their last values until the next
     * setTipsType.
     */
    public final void reset() {
        this.messageAction = "action_type_default";
        this.message = null;
        this.setVisibility(View.GONE);
    }

    public final ChatMessage<?> getMessage() {
        return this.message;
    }

    public final String getMessageAction() {
        return this.messageAction;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public InputHelperView(Context context) {
        this(context, null);
    }

    public InputHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at the default action so getMessageAction does not return null before the first
        // setTipsType.
        this.messageAction = "action_type_default";
        LayoutInflater.from(context).inflate(R.layout.item_input_tips, this, true);
        View view = this.findViewById(R.id.tv_tips_content);
        this.tipsContent = (TextView) view;
        view = this.findViewById(R.id.tv_tips_content_user);
        this.tipsUserContent = (TextView) view;
        view = this.findViewById(R.id.iv_tips_close);
        this.closeButton = (FrameLayout) view;
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                InputHelperView.this.reset();
            }
        });
    }

    static {
        new Companion();
    }
}
