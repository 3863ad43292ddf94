/*
 * Handles a click by opening FindContactsFriendActivity with the context given at construction,
 * then sends a click event labelled find_firends under the friends analytics key.
 */
package com.obdario.sj.widget;

import android.content.Context;
import android.view.View;

import com.obdario.sj.common.EventKey;
import com.obdario.sj.friends.activity.FindContactsFriendActivity;

import unnamed.Analytics;
import unnamed.EventBuilder;

public final class FindContactsClickListener implements View.OnClickListener {
    /**
     * Kept for the listener's lifetime; every click starts the activity from this context.
     */
    public final Context context;

    @Override
    public final void onClick(View it) {
        FindContactsFriendActivity.Companion.start(this.context);
        EventBuilder event = Analytics.instance.event(EventKey.zmsj_firends);
        event.setAction("click");
        event.setLabel("find_firends");
        event.send();
    }

    public FindContactsClickListener(Context context) {
        this.context = context;
    }
}
