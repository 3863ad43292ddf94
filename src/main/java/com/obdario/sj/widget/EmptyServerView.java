/*
 * Shows the empty state for the server list, inflated from a layout that holds a cover image and
 * three action buttons for creating, discovering and joining servers. Each button is a small
 * layout whose icon and label are filled by setupButton. All three send their clicks to this
 * view's onClick, which picks the action by view id, opens a screen and logs an analytics event
 * through trackClick. One app-config flag both hides the create button and changes what the join
 * button opens. The cover drawable is set only while the view is visible.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obdario.sj.R;
import com.obdario.sj.common.EventKey;
import com.obdario.sj.server.activity.CreateServerActivity;
import com.obdario.sj.server.activity.CreateServerWithTemplateActivity;
import com.obdario.sj.server.activity.JoinServerActivity;

import java.util.HashMap;

import unnamed.Analytics;
import unnamed.AppConfigHolder;
import unnamed.ChatSession;
import unnamed.EventBuilder;
import unnamed.ViewIds;

public final class EmptyServerView extends LinearLayout implements View.OnClickListener {
    public ImageView coverImage;

    public EmptyServerView(Context context) {
        this(context, null, 0);
    }

    public EmptyServerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyServerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    public final void buildLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true adds the layout's views as children of this vertical
        // LinearLayout, so the lookups below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_server_emtpy, this, true);
        this.coverImage = (ImageView) this.findViewById(R.id.empty_server_iv);
        // With the flag on, the create button is only hidden; it gets neither a listener nor an
        // icon and label.
        if (AppConfigHolder.instance.isCreateServerHidden()) {
            View createButton = this.findCachedView(ViewIds.create_server_btn);
            createButton.setVisibility(View.GONE);
        } else {
            View createButton = this.findCachedView(ViewIds.create_server_btn);
            createButton.setVisibility(View.VISIBLE);
            View createGroupView = this.findViewById(R.id.create_server_btn);
            createGroupView.setOnClickListener(this);
            this.setupButton(createGroupView, R.drawable.home_none_add_group, R.string.server_empty_btn_create);
        }

        View discoverServerView = this.findViewById(R.id.discover_server_btn);
        this.setupButton(discoverServerView, R.drawable.home_none_search_group, R.string.server_empty_btn_discover);
        discoverServerView.setOnClickListener(this);
        View joinGroupView = this.findViewById(R.id.join_server_btn);
        this.setupButton(joinGroupView, R.drawable.home_none_join_group, R.string.server_empty_btn_join);
        joinGroupView.setOnClickListener(this);
    }

    /**
     * The button must contain an ImageView with id btn_icon and a TextView with id btn_text;
     * otherwise the lookup yields null or the cast fails.
     */
    public final void setupButton(View button, @DrawableRes int iconRes, @StringRes int textRes) {
        ((ImageView) button.findViewById(R.id.btn_icon)).setImageResource(iconRes);
        ((TextView) button.findViewById(R.id.btn_text)).setText(textRes);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.create_server_btn:
                Context context = this.getContext();
                CreateServerActivity.start(context, null);
                this.trackClick("create_zmsj");
                break;
            case R.id.discover_server_btn:
                ChatSession.instance.openDiscover();
                this.trackClick("find_zmsj");
                break;
            case R.id.join_server_btn:
                // This is the same flag as in buildLayout. When create is hidden, join opens
                // JoinServerActivity; otherwise it opens CreateServerWithTemplateActivity. The
                // join label is logged either way.
                if (AppConfigHolder.instance.isCreateServerHidden()) {
                    JoinServerActivity.Companion companion = JoinServerActivity.Companion;
                    Context joinContext = this.getContext();
                    companion.start4(joinContext);
                } else {
                    Context templateContext = this.getContext();
                    CreateServerWithTemplateActivity.launch(templateContext);
                }

                this.trackClick("join_zmsj");
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE loads the cover. INVISIBLE and GONE set resource 0, which removes the
        // drawable so the image is not held while unseen.
        if (visibility == View.VISIBLE) {
            this.coverImage.setImageResource(R.drawable.home_none_default);
        } else {
            this.coverImage.setImageResource(0);
        }

        super.setVisibility(visibility);
    }

    /**
     * Every click is logged under the zmsj_main key with one fixed action, and only the label
     * differs per button.
     */
    public final void trackClick(String event) {
        EventBuilder it = Analytics.instance.event(EventKey.zmsj_main);
        it.setAction("zmsj_main_begin_click");
        it.setLabel(event);
        it.send();
    }

    /**
     * Looks a view up once and keeps it in a map keyed by id. For example, the first call for
     * create_server_btn runs findViewById and stores the result, and later calls return the stored
     * view. A null result is stored too, but because get then returns null it is looked up again
     * on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public HashMap viewCache;
}
