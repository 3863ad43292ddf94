/*
 * Passes navigation and panel state between screens over named LiveDataBus channels. A post method
 * pushes a value onto a channel and the matching observe method registers a lifecycle-bound
 * observer on the same name, so the string literal is the only link between them. All logic sits
 * in the single Dispatcher held as Companion; the outer class's static methods forward to it.
 * Server, channel and chat posts write ServerLocalCache before posting, so the cache already holds
 * the new place when observers are notified.
 */
package unnamed;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.fmt.livedatabus.LiveDataBus;
import com.obdario.sj.server.channel.entity.ChannelNavBean;
import com.obdario.sj.server.chat.entity.ChatNavBean;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationEvents {
    /**
     * The marker constructor receives null and only delegates to the no-arg one.
     */
    public static final Dispatcher Companion = new Dispatcher(null);

    // The message rows post these without naming Companion.
    public static void postChannel(ChannelNavBean channelNavBean) {
        // The same path as the Dispatcher's postChannel, including its cache writes.
        Companion.postChannel(channelNavBean);
    }

    public static void postPanelNavExpand() {
        // Posts IndexHolder(1) on the panel nav channel.
        Companion.postPanelNavExpand();
    }

    /**
     * An alias of postChannel.
     */
    public static void navigate(ChannelNavBean channelNavBean) {
        Companion.postChannel(channelNavBean);
    }

    /** A mention led to a channel other than a text one: the channel panel opens. */
    public static void onNonTextChannel() {
        Companion.postPanelNavExpand();
    }

    /**
     * Holds no fields: each method reaches a LiveDataBus channel by name or writes
     * ServerLocalCache. Each channel name is used with a single value type across posts and
     * observers, and a new pairing must keep that type.
     */
    public static final class Dispatcher {


        /**
         * Each observe method rejects a null fragment or observer with Intrinsics before
         * subscribing. Delivery follows the owner's lifecycle.
         */
        public final void observeStartPanelLock(Fragment fragment, Observer<PanelLockState> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<PanelLockState>with("zm_start_panel_lock").observe(fragment, observer);
        }

        public final void observeStartPanelFull(Fragment fragment, Observer<Boolean> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<Boolean>with("zm_start_panel_full").observe(fragment, observer);
        }

        public final void observeCurrentSelectPanel(Fragment fragment, Observer<Integer> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<Integer>with("zm_current_select_panel").observe(fragment, observer);
        }

        public final void postPanelNavCollapse() {
            // Panel nav actions travel as one number: expand posts 1, reset posts 2, collapse
            // posts 3. Observers of zm_panel_nav must handle all three.
            LiveDataBus.with("zm_panel_nav").postValue(new IndexHolder(3));
        }

        public final void postPanelNavReset() {
            LiveDataBus.with("zm_panel_nav").postValue(new IndexHolder(2));
        }

        public final void observePanelNav(Fragment fragment, Observer<IndexHolder> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<IndexHolder>with("zm_panel_nav").observe(fragment, observer);
        }

        public final void postStartPanelFull(boolean isFull) {
            // The flag is boxed because the channel carries Boolean.
            LiveDataBus.with("zm_start_panel_full").postValue(Boolean.valueOf(isFull));
        }

        public final void postStartPanelLock(PanelLockState lockState) {
            Intrinsics.checkNotNullParameter(lockState, "lockState");
            LiveDataBus.with("zm_start_panel_lock").postValue(lockState);
        }

        public final void postCurrentSelectPanel(int panelIndex) {
            LiveDataBus.with("zm_current_select_panel").postValue(Integer.valueOf(panelIndex));
        }

        /**
         * Takes any LifecycleOwner, so the static overload can pass a Fragment.
         */
        public final void observeServer(LifecycleOwner fragment, Observer<ServerNavBean> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<ServerNavBean>with("zm_server").observe(fragment, observer);
        }

        public final void postServerById(String serverId) {
            // A bare id becomes a ServerNavBean with false, and goes through postServer so the
            // cache updates identically.
            postServer(new ServerNavBean(serverId, false));
        }

        public final void postServer(ServerNavBean serverNavBean) {
            Intrinsics.checkNotNullParameter(serverNavBean, "serverNavBean");
            // Leaving private chat and recording the server id come before the post, so observers
            // read a cache that matches the value they receive.
            ServerLocalCache.setVisitPrivateChat(false);
            ServerLocalCache.setCurrentServerId(serverNavBean.getServerId());
            LiveDataBus.with("zm_server").postValue(serverNavBean);
        }

        public final void postEndPanelState(PanelNavState state) {
            Intrinsics.checkNotNullParameter(state, "state");
            // The end and start panel states use separate channels, zm_end_panel_nv and
            // zm_start_panel_nv.
            LiveDataBus.with("zm_end_panel_nv").postValue(state);
        }

        public final void postStartPanelState(PanelNavState state) {
            Intrinsics.checkNotNullParameter(state, "state");
            LiveDataBus.with("zm_start_panel_nv").postValue(state);
        }

        public final void postPanelNavExpand() {
            // Collapse, reset and expand share the zm_panel_nav channel; only the number differs.
            LiveDataBus.with("zm_panel_nav").postValue(new IndexHolder(1));
        }

        /** A screen in the centre panel is left (its back arrow): the channel panel opens. */
        public final void dismiss() {
            // dismiss and postPanelNavExpand post the same value.
            postPanelNavExpand();
        }

        /** The members panel opens beside the centre one. */
        public final void refresh() {
            // refresh posts 3, the collapse value.
            postPanelNavCollapse();
        }

        public final void observeStartPanelState(Fragment fragment, Observer<PanelNavState> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<PanelNavState>with("zm_start_panel_nv").observe(fragment, observer);
        }

        public final void observeChat(LifecycleOwner fragment, Observer<ChatNavBean> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<ChatNavBean>with("zm_chat").observe(fragment, observer);
        }

        public final void observeChannel(LifecycleOwner fragment, Observer<ChannelNavBean> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<ChannelNavBean>with("zm_channel").observe(fragment, observer);
        }

        public final void observeEndPanelLock(Fragment fragment, Observer<PanelLockState> observer) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(observer, "observer");
            LiveDataBus.<PanelLockState>with("zm_end_panel_lock").observe(fragment, observer);
        }

        /**
         * Picks one of three outcomes. A null or empty channel id (TextUtils.isEmpty covers both)
         * turns it into server navigation: serverId "s1" with channelId "" posts
         * ServerNavBean("s1", false) on zm_server, the bean's other fields are dropped, and
         * nothing reaches zm_channel. A text channel stores its group and channel under the server
         * id without setting the current server id. Any other channel sets only the current server
         * id. The last two both post the bean on zm_channel.
         */
        public final void postChannel(ChannelNavBean channelNavBean) {
            Intrinsics.checkNotNullParameter(channelNavBean, "channelNavBean");
            ServerLocalCache.setVisitPrivateChat(false);
            if (TextUtils.isEmpty(channelNavBean.getChannelId())) {
                postServerById(channelNavBean.getServerId());
            } else {
                if (channelNavBean.isNavTextChannel()) {
                    ServerLocalCache.putGroup(channelNavBean.getServerId(), channelNavBean.getGroupId());
                    ServerLocalCache.putChannel(channelNavBean.getServerId(), channelNavBean.getChannelId());
                } else {
                    ServerLocalCache.setCurrentServerId(channelNavBean.getServerId());
                }
                LiveDataBus.with("zm_channel").postValue(channelNavBean);
            }
        }

        public final void postEndPanelLock(PanelLockState lockState) {
            Intrinsics.checkNotNullParameter(lockState, "lockState");
            LiveDataBus.with("zm_end_panel_lock").postValue(lockState);
        }

        public final void postChat(ChatNavBean chatNavBean) {
            Intrinsics.checkNotNullParameter(chatNavBean, "chatNavBean");
            // The private chat flag and last chat user id are written before the post.
            ServerLocalCache.setVisitPrivateChat(true);
            ServerLocalCache.setLastChatUserId(chatNavBean.getUserId());
            LiveDataBus.with("zm_chat").postValue(chatNavBean);
        }

        public final void openChat() {
            // Posts a ChatNavBean with null ids and both flags false; unlike postChat, the last
            // chat user id is left unchanged.
            ServerLocalCache.setVisitPrivateChat(true);
            ChatNavBean bean = new ChatNavBean(null, null, false, false);
            LiveDataBus.with("zm_chat").postValue(bean);
        }

        public Dispatcher() {
        }

        public Dispatcher(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    // The same posts and observers for Kotlin callers, which reach them on the class itself.
    public static void observeServer(Fragment fragment, Observer<ServerNavBean> observer) {
        // Forwards a Fragment, which is a LifecycleOwner, to the Dispatcher.
        Companion.observeServer(fragment, observer);
    }

    public static void observeChannel(Fragment fragment, Observer<ChannelNavBean> observer) {
        Companion.observeChannel(fragment, observer);
    }

    public static void observeChat(Fragment fragment, Observer<ChatNavBean> observer) {
        Companion.observeChat(fragment, observer);
    }

    public static void postServer(ServerNavBean serverNavBean) {
        Companion.postServer(serverNavBean);
    }

    public static void postChat(ChatNavBean chatNavBean) {
        Companion.postChat(chatNavBean);
    }

    public static void navigateToChat(ChatNavBean chatNavBean) {
        // An alias of postChat.
        Companion.postChat(chatNavBean);
    }

    public static void postStartPanelFull(boolean isFull) {
        // Static shortcuts for the panel posts, each a direct forward to Companion.
        Companion.postStartPanelFull(isFull);
    }

    public static void postStartPanelLock(PanelLockState lockState) {
        Companion.postStartPanelLock(lockState);
    }

    public static void postEndPanelLock(PanelLockState lockState) {
        Companion.postEndPanelLock(lockState);
    }
}
