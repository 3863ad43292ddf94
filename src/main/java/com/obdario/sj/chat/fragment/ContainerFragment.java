/*
 * Hosts a single child fragment in R.id.fragment_container, tagged "CurrentFragment", and swaps it
 * when navigation events arrive. observeNavigation runs from onViewCreated and subscribes to a
 * channel stream and a chat stream. Channel type 3 leads to a post list. Channel type 1 and every
 * chat event lead to a chat list. Each handler reads the current child back by tag, so it can skip
 * the replace when a fragment of the right kind is already shown. Only the post-list path writes
 * the server's group, channel and last post channel into ServerLocalCache.
 */
package com.obdario.sj.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obdario.sj.R;
import com.obdario.sj.base.BaseFragment;
import com.obdario.sj.post.fragment.PostListFragment;
import com.obdario.sj.server.channel.entity.ChannelNavBean;
import com.obdario.sj.server.chat.entity.ChatNavBean;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import unnamed.NavigationEvents;
import unnamed.ServerLocalCache;

public final class ContainerFragment extends BaseFragment {
    public HashMap viewCache9;

    /**
     * Returns null until a child has been committed under this tag, so the instanceof checks below
     * fail and the first event always replaces.
     */
    public final Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentByTag("CurrentFragment");
    }

    public final void observeNavigation() {
        NavigationEvents.Companion.observeChannel(this, new Observer<ChannelNavBean>() {
            @Override
            public final void onChanged(ChannelNavBean channelNavBean) {
                // A null bean, or a channel type other than 3 or 1, falls through both branches
                // and changes nothing.
                if (channelNavBean != null && channelNavBean.getChannelType() == 3) {
                    // Only swap in a new post list when the shown one is for another channel
                    if (!(ContainerFragment.this.getCurrentFragment() instanceof PostListFragment)
                            || !ServerLocalCache.isChannelEqual(channelNavBean.getServerId(),
                            channelNavBean.getChannelId())
                            || !ServerLocalCache.isLastPostChannel(channelNavBean.getChannelId())) {
                        // Replacing under the same tag keeps getCurrentFragment pointing at the
                        // newest child, because the old one is removed by the replace.
                        ContainerFragment.this.getChildFragmentManager().beginTransaction().replace(
                                R.id.fragment_container, new PostListFragment().withNavBean(channelNavBean),
                                "CurrentFragment").commit();
                        // The cache is written only when a new post list is shown; an event
                        // skipped by the check above leaves the cached group and channel
                        // untouched.
                        ServerLocalCache.putGroup(channelNavBean.getServerId(), channelNavBean.getGroupId());
                        ServerLocalCache.putChannel(channelNavBean.getServerId(), channelNavBean.getChannelId());
                        ServerLocalCache.INSTANCE.setLastPostChannelId(channelNavBean.getChannelId());
                    }
                } else if (channelNavBean != null && channelNavBean.getChannelType() == 1) {
                    // Unlike the post branch, an existing chat list is kept even when this event
                    // is for a different channel, so the new nav bean does not reach it.
                    if (!(ContainerFragment.this.getCurrentFragment() instanceof ChatListNativeFragment)) {
                        ContainerFragment.this.getChildFragmentManager().beginTransaction().replace(
                                R.id.fragment_container,
                                new ChatListNativeFragment().withNavBeans((ChatNavBean) null, channelNavBean),
                                "CurrentFragment").commit();
                    }
                }
            }
        });
        // Chat events get no null or type check, so a null bean still builds a chat list with both
        // nav beans null.
        NavigationEvents.Companion.observeChat(this, new Observer<ChatNavBean>() {
            @Override
            public final void onChanged(ChatNavBean chatNavBean) {
                ContainerFragment.this.getLogger().log("ChatObserveLiveHelper", "chat");
                if (!(ContainerFragment.this.getCurrentFragment() instanceof ChatListNativeFragment)) {
                    ContainerFragment.this.getChildFragmentManager().beginTransaction().replace(
                            R.id.fragment_container, new ChatListNativeFragment().withNavBeans(chatNavBean, (ChannelNavBean) null),
                            "CurrentFragment").commit();
                }
            }
        });
    }

    @Override
    public void clearViewCache() {
        // The map is only cleared when it exists, so a fragment that never created it skips the
        // call without a NullPointerException.
        HashMap hashMap = this.viewCache9;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the base class finishes its teardown before the cached
        // views are dropped.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws immediately on a null view, before the base class or the observers see it.
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getLogger().log("onViewCreated");
        // Subscribing after super.onViewCreated means the inflated fragment_container exists
        // before any handler commits a replace into it.
        observeNavigation();
    }
}
