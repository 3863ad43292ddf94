package com.obdario.sj.chat.binder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.sj.R;
import com.obdario.sj.bean.role.ServerRoleItem;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import unnamed.ViewIds;

public final class RoleView extends FrameLayout {
    public HashMap viewCache;

    // Default-argument constructor: bit 2 of the mask drops the AttributeSet.
    public RoleView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public final void setData(ServerRoleItem serverRoleItem) {
        // The name is applied before the color, so a color that fails to parse leaves the name
        // set. A null item clears the name and is caught the same way.
        try {
            TextView textView = (TextView) findCachedView(ViewIds.role_name);
            textView.setText(serverRoleItem != null ? serverRoleItem.getRole_title() : null);
            ImageView imageView = (ImageView) findCachedView(ViewIds.role_color);
            Glide.with(imageView.getContext()).load(new ColorDrawable(Color.parseColor(serverRoleItem.getRole_color())))
                    .transform(new CircleCrop()).into((ImageView) findCachedView(ViewIds.role_color));
        } catch (Throwable th) {
            // Any failure, such as an unparsable color, is ignored.
        }
    }

    public RoleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.item_role_identify, this, true);
    }

    public RoleView(Context context) {
        // Mask 2 makes the delegate pass a null AttributeSet.
        this(context, null, 2, null);
    }

    /**
     * Found views stay cached, and misses are stored as null and looked up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
