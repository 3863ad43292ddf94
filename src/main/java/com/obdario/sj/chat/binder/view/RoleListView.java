/*
 * Shows a RoleItem as an emoji chosen from the item's name, an optional content line and up to two
 * RoleView badges with a joining label between them. setData stores the item and calls setRole,
 * which reads it back from the field, so setRole before any setData does nothing. Child views are
 * cached by id on first lookup.
 */
package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.bean.robot.bean.RoleItem;
import com.obdario.sj.bean.role.ServerRoleItem;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Emoji;
import unnamed.EmojiHelper;
import unnamed.ViewIds;

public final class RoleListView extends FrameLayout {
    /**
     * Last item given to setData; null makes setRole return at once.
     */
    public RoleItem roleItem;
    public HashMap viewCache;
    public final String tag;

    // Default-argument constructor: bit 2 of the mask drops the AttributeSet.
    public RoleListView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public final void setRole() {
        RoleItem role = this.roleItem;
        if (role == null) {
            return;
        }
        // The name is mapped to an emoji key and then to an Emoji; when none matches, the image
        // keeps its previous picture.
        Emoji emoji = EmojiHelper.findEmoji(EmojiHelper.Companion.lookup(role.getName()));
        if (emoji != null) {
            int imageRes = emoji.getImageRes();
            ((ImageView) findCachedView(ViewIds.emoji)).setImageResource(imageRes);
        }
        String content = role.getContent();
        // Non-null content, even an empty string, shows the content view; null hides it.
        if (content != null) {
            TextView shownContentView = (TextView) findCachedView(ViewIds.content);
            shownContentView.setVisibility(View.VISIBLE);
            TextView contentView = (TextView) findCachedView(ViewIds.content);
            contentView.setText(content);
        } else {
            TextView hiddenContentView = (TextView) findCachedView(ViewIds.content);
            hiddenContentView.setVisibility(View.GONE);
        }
        List<ServerRoleItem> roles = role.getRole();
        // A null list returns here and an empty one skips the loop, so in both cases the badges
        // and label keep whatever an earlier bind set.
        if (roles == null) {
            return;
        }
        // Index 0 fills role1 and hides role2, index 1 shows and fills role2, and index 2 or later
        // leaves it as it is. So one role shows role1 only, and two or more show both.
        int index = 0;
        for (Object obj : roles) {
            int nextIndex = index + 1;
            ServerRoleItem serverRoleItem = (ServerRoleItem) obj;
            if (index == 0) {
                ((RoleView) findCachedView(ViewIds.role1)).setData(serverRoleItem);
            }
            if (index == 1) {
                TextView andLabel = (TextView) findCachedView(ViewIds.and);
                andLabel.setVisibility(View.VISIBLE);
                FrameLayout secondRole = (RoleView) findCachedView(ViewIds.role2);
                secondRole.setVisibility(View.VISIBLE);
                ((RoleView) findCachedView(ViewIds.role2)).setData(serverRoleItem);
            } else if (index == 0) {
                // Entry 0 always runs before entry 1, so hiding role2 comes first; rebinding with
                // one role therefore hides a second badge left over from an earlier two-role item.
                TextView hiddenAndLabel = (TextView) findCachedView(ViewIds.and);
                hiddenAndLabel.setVisibility(View.GONE);
                FrameLayout hiddenSecondRole = (RoleView) findCachedView(ViewIds.role2);
                hiddenSecondRole.setVisibility(View.GONE);
            }
            index = nextIndex;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Writes a debug log line with the tag on every layout pass.
        Log.d(this.tag, "onLayout: ");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds nothing to the default measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setData(RoleItem roleItem) {
        this.roleItem = roleItem;
        setRole();
    }

    public RoleListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tag = "RoleListView";
        // Inflating into this view is what lets findCachedView reach the emoji, content and role
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_send_role, this, true);
    }

    public RoleListView(Context context) {
        this(context, null, 2, null);
    }

    /**
     * Looks the id up in the map first and falls back to findViewById, storing the result; a null
     * result is searched again next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
