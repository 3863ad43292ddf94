/*
 * Subscribes lifecycle-bound observers to instant-messaging events, keyed by message type and
 * action. Each per-type observe method builds a key from the message class's simple name, an
 * underscore and the action string. It fetches that key's LiveData from LCLiveDataBus.instance and
 * registers an action filter that wraps the caller's observer. The typed observeXxx methods only
 * null-check their arguments and pass one ZMMessageAction's action string to a per-type method.
 * For server components, server members and channel members the filter is also recorded in
 * filters, so the observer-based removers can hand LiveData the object it actually holds; the
 * channel-message removers detach by owner instead.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obdario.sj.common.LCLiveDataBus;
import com.obdario.sj.im.messageType.ZMAudioChl;
import com.obdario.sj.im.messageType.ZMChannelMember;
import com.obdario.sj.im.messageType.ZMChannelMsg;
import com.obdario.sj.im.messageType.ZMChannelProfile;
import com.obdario.sj.im.messageType.ZMContact;
import com.obdario.sj.im.messageType.ZMServCmp;
import com.obdario.sj.im.messageType.ZMServMember;
import com.obdario.sj.im.messageType.ZMServProfile;
import com.obdario.sj.im.messageType.ZMServRole;
import com.obdario.sj.im.messageType.ZMSysMsg;
import com.obdario.sj.im.messageType.ZMUserProfile;
import com.obdario.sj.lc.ZMMessageAction;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Its only mutable state is filters; event values live in the LiveData objects from LCLiveDataBus,
 * which this class only observes or removes from and never posts to.
 */
public final class ActionMessageBus {
    /**
     * Shared instance. Every keyed LiveData lives in LCLiveDataBus.instance; the class itself
     * only keeps the filters it registered, so removers can find them.
     */
    public static final ActionMessageBus INSTANCE = new ActionMessageBus();

    /**
     * Maps a key string (for example ZMServMember_A for action A) to a WeakHashMap from the
     * caller's observer to a weak reference to the filter registered for it. Both sides are weak,
     * so this bookkeeping alone keeps neither the observer nor the filter reachable: the filter
     * lives while its LiveData holds it, and an entry vanishes once its observer is collected.
     * Only observeServCmp, observeServMember and observeChannelMember add entries.
     */
    private final Map<String, Map<Object, WeakReference<Object>>> filters = new HashMap<>();

    /**
     * Records filter under key and observer and returns it unchanged, so the call can sit inline
     * as the argument to observeSticky. It is synchronized on the instance because the outer
     * HashMap is not thread-safe.
     */
    private synchronized <F> F keepFilter(String key, Object observer, F filter) {
        Map<Object, WeakReference<Object>> kept = filters.get(key);
        // On the first registration for a key the inner map is created weak-keyed, so an observer
        // nobody else references drops out without any remove call.
        if (kept == null) {
            kept = new WeakHashMap<>();
            filters.put(key, kept);
        }
        // WeakHashMap matches observers by equals and hashCode, so registering the same observer
        // twice under one key overwrites the earlier entry, and afterwards only the newer filter
        // can be found for removal.
        kept.put(observer, new WeakReference<Object>(filter));
        return filter;
    }

    /**
     * Removes and returns the filter recorded for observer under key. The caller's own observer
     * comes back instead when the key has no map, the observer was never recorded, or the filter
     * was already collected. The entry is removed whenever it exists, even if its referent is
     * gone, so a second remove for the same pair falls back to the observer.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> Observer<T> takeFilter(String key, Observer<T> observer) {
        Map<Object, WeakReference<Object>> kept = filters.get(key);
        WeakReference<Object> ref = kept == null ? null : kept.remove(observer);
        // ref.get() is null once nothing strongly holds the filter, for example after its LiveData
        // dropped it because the owner was destroyed.
        Object filter = ref == null ? null : ref.get();
        // The cast is unchecked because filters are stored as Object. It holds because the key
        // embeds the message type, and each recording site stores a filter of that same type.
        return filter == null ? observer : (Observer<T>) filter;
    }

    /**
     * The typed observe methods all follow this shape. Intrinsics.checkNotNullParameter throws on
     * a null argument before anything is registered, then one ZMMessageAction's action string goes
     * to a per-type method. Here the key becomes ZMServCmp_ followed by GroupDeleted's action.
     */
    public final void observeGroupDeleted(LifecycleOwner owner, Observer<ZMServCmp> observer) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(observer, "observer");
            observeServCmp(ZMMessageAction.GroupDeleted.getAction(), owner, observer);
        }

    public final void observeGroupSorted(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.GroupSorted.getAction(), owner, observer);
    }

    public final void observeGroupUpdated(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.GroupUpdated.getAction(), owner, observer);
    }

    /**
     * Shares its action with observeChannelUrlParserOuterLink, but the message types differ, so
     * the keys start with ZMServCmp_ and ZMChannelMember_ respectively and neither sees the
     * other's messages.
     */
    public final void observeUrlParserOuterLink(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.UrlParserOuterLink.getAction(), owner, observer);
    }

    /**
     * Delivers ZMUserProfile messages, so its key starts with ZMUserProfile_ like the keys of
     * observeLogin and the other user-profile methods.
     */
    public final void observeServListChanged(LifecycleOwner owner, Observer<ZMUserProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeUserProfile(ZMMessageAction.ServListChanged.getAction(), owner, observer);
    }

    public final void observeServMemberJoin(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberJoin.getAction(), owner, observer);
    }

    public final void observeJoinAccept(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.JoinAccept.getAction(), owner, observer);
    }

    public final void observeServMemberLeft(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberLeft.getAction(), owner, observer);
    }

    public final void observeServMemberOptionChanged(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberOptionChanged.getAction(), owner, observer);
    }

    /**
     * Distinct from observeServRoleUpdated, which uses the ServRoleUpdated action and ZMServRole
     * messages on a different key.
     */
    public final void observeRoleUpdated(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.RoleUpdated.getAction(), owner, observer);
    }

    public final void observeServMemberStateChanged(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberStateChanged.getAction(), owner, observer);
    }

    public final void observeServMemberTitleUpdated(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberTitleUpdated.getAction(), owner, observer);
    }

    /**
     * Goes through observeServMember, so its filter is recorded and
     * removeServMemberUpdatedObserver can detach it when given the same observer.
     */
    public final void observeServMemberUpdated(LifecycleOwner owner, Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServMember(ZMMessageAction.ServMemberUpdated.getAction(), owner, observer);
    }

    public final void observeServCreated(LifecycleOwner owner, Observer<ZMServProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServProfile(ZMMessageAction.ServCreated.getAction(), owner, observer);
    }

    public final void observeServDismissed(LifecycleOwner owner, Observer<ZMServProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServProfile(ZMMessageAction.ServDismissed.getAction(), owner, observer);
    }

    public final void observeServUpdated(LifecycleOwner owner, Observer<ZMServProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServProfile(ZMMessageAction.ServUpdated.getAction(), owner, observer);
    }

    public final void observeServRoleUpdated(LifecycleOwner owner, Observer<ZMServRole> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServRole(ZMMessageAction.ServRoleUpdated.getAction(), owner, observer);
    }

    /**
     * Goes through observeSysMsg, which logs the key and uses plain observe rather than
     * observeSticky.
     */
    public final void observeBlocked(LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeSysMsg(ZMMessageAction.Blocked.getAction(), owner, observer);
    }

    public final void observeJoinReject(LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeSysMsg(ZMMessageAction.JoinReject.getAction(), owner, observer);
    }

    public final void observeJoinRequest(LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeSysMsg(ZMMessageAction.JoinRequest.getAction(), owner, observer);
    }

    public final void observeOwnerChanged(LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeSysMsg(ZMMessageAction.OwnerChanged.getAction(), owner, observer);
    }

    public final void observeReviewRejected(LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeSysMsg(ZMMessageAction.ReviewRejected.getAction(), owner, observer);
    }

    public final void observeLogin(LifecycleOwner owner, Observer<ZMUserProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeUserProfile(ZMMessageAction.Login.getAction(), owner, observer);
    }

    /**
     * Updated and StateChanged are generic action names; the ZMUserProfile_ prefix keeps these
     * keys apart from any other type using the same action string.
     */
    public final void observeUserUpdated(LifecycleOwner owner, Observer<ZMUserProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeUserProfile(ZMMessageAction.Updated.getAction(), owner, observer);
    }

    public final void observeUserStateChanged(LifecycleOwner owner, Observer<ZMUserProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeUserProfile(ZMMessageAction.StateChanged.getAction(), owner, observer);
    }

    /**
     * Unlike most per-type methods this uses plain observe and records no filter, so no
     * observer-based remover exists here for audio events.
     */
    public final void observeAudioChl(String action, LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        // For action A the key is ZMAudioChl_A. With no null check, a null action becomes the text
        // null in the key, and the filter then compares messages against null, so nothing passes.
        String key = ZMAudioChl.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMAudioChl>getStickLiveData(key).observe(owner, new AudioChlActionFilter<>(action, observer));
    }

    /**
     * Builds the key exactly as observeServCmp does and hands the filter registered for the given
     * observer to removeObserver on that LiveData.
     */
    public final void removeServCmpObserver(String action, Observer<ZMServCmp> observer) {
        // The key must match the one observeServCmp built; otherwise takeFilter finds no entry,
        // and a LiveData for another key is asked to remove the caller's observer.
        String key = ZMServCmp.class.getSimpleName() + "_" + action;
        // takeFilter runs first and deletes the record, so removeObserver gets the wrapping filter
        // observeServCmp registered, or the caller's own observer when none was recorded.
        LCLiveDataBus.instance.<ZMServCmp>getStickLiveData(key).removeObserver(takeFilter(key, observer));
    }

    /**
     * Channel-message filters are not recorded; removePinRemovedObservers and
     * removePinCreatedObservers detach them by owner through removeChannelMsgObservers.
     */
    public final void observeChannelMsg(String action, LifecycleOwner owner, Observer<ZMChannelMsg> observer) {
        String key = ZMChannelMsg.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMChannelMsg>getStickLiveData(key).observeSticky(owner, new ChannelMsgActionFilter(action, observer), false);
    }

    public final void observeChannelProfile(String action, LifecycleOwner owner, Observer<ZMChannelProfile> observer) {
        String key = ZMChannelProfile.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMChannelProfile>getStickLiveData(key).observeSticky(owner, new ChannelProfileActionFilter(action, observer), false);
    }

    public final void observeContact(String action, LifecycleOwner owner, Observer<ZMContact> observer) {
        String key = ZMContact.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMContact>getStickLiveData(key).observeSticky(owner, new ContactActionFilter(action, observer), false);
    }

    public final void observeServCmp(String action, LifecycleOwner owner, Observer<ZMServCmp> observer) {
        String key = ZMServCmp.class.getSimpleName() + "_" + action;
        // keepFilter returns the very object it records, so the filter stored for removal is the
        // one observeSticky receives. Building a second filter here would leave
        // removeServCmpObserver holding an object the LiveData never saw.
        LCLiveDataBus.instance.<ZMServCmp>getStickLiveData(key).observeSticky(owner, keepFilter(key, observer, new ServCmpActionFilter(action, observer)), false);
    }

    public final void observeServMember(String action, LifecycleOwner owner, Observer<ZMServMember> observer) {
        String key = ZMServMember.class.getSimpleName() + "_" + action;
        // Recorded the same way as in observeServCmp; removeServMemberUpdatedObserver depends on
        // this for the ServMemberUpdated action.
        LCLiveDataBus.instance.<ZMServMember>getStickLiveData(key).observeSticky(owner, keepFilter(key, observer, new ServMemberActionFilter(action, observer)), false);
    }

    public final void observeServProfile(String action, LifecycleOwner owner, Observer<ZMServProfile> observer) {
        String key = ZMServProfile.class.getSimpleName() + "_" + action;
        // Not passed through keepFilter, so for this key takeFilter would hand back the caller's
        // observer rather than this filter.
        LCLiveDataBus.instance.<ZMServProfile>getStickLiveData(key).observeSticky(owner, new ServProfileActionFilter(action, observer), false);
    }

    public final void observeServRole(String action, LifecycleOwner owner, Observer<ZMServRole> observer) {
        String key = ZMServRole.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMServRole>getStickLiveData(key).observeSticky(owner, new ServRoleActionFilter(action, observer), false);
    }

    public final void observeSysMsg(String action, LifecycleOwner owner, Observer<ZMSysMsg> observer) {
        String key = ZMSysMsg.class.getSimpleName() + "_" + action;
        // Passes the key to Logger.log under a fixed tag on every registration, before the
        // observer is attached.
        Logger.log("ZMLCMessageDispatcher", new Object[]{key});
        // Uses observe rather than observeSticky, like observeAudioChl, and records no filter.
        LCLiveDataBus.instance.<ZMSysMsg>getStickLiveData(key).observe(owner, new SysMsgActionFilter<>(action, observer));
    }

    public final void observeUserProfile(String action, LifecycleOwner owner, Observer<ZMUserProfile> observer) {
        String key = ZMUserProfile.class.getSimpleName() + "_" + action;
        LCLiveDataBus.instance.<ZMUserProfile>getStickLiveData(key).observeSticky(owner, new UserProfileActionFilter(action, observer), false);
    }

    /**
     * Pairs with removePinRemovedObservers, which clears every observer the owner has on this same
     * key.
     */
    public final void observePinRemoved(LifecycleOwner owner, Observer<ZMChannelMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMsg(ZMMessageAction.PinRemoved.getAction(), owner, observer);
    }

    public final void observeAudioOptionChanged(LifecycleOwner owner, Observer<ZMChannelProfile> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelProfile(ZMMessageAction.AudioOptionChanged.getAction(), owner, observer);
    }

    public final void observeBlockCreated(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.BlockCreated.getAction(), owner, observer);
    }

    public final void observeBlockReleased(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.BlockReleased.getAction(), owner, observer);
    }

    public final void observeFollowAccepted(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.FollowAccepted.getAction(), owner, observer);
    }

    public final void observeFollowRejected(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.FollowRejected.getAction(), owner, observer);
    }

    public final void observeFollowRemoved(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.FollowRemoved.getAction(), owner, observer);
    }

    public final void observeFollowRequested(LifecycleOwner owner, Observer<ZMContact> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeContact(ZMMessageAction.FollowRequested.getAction(), owner, observer);
    }

    /**
     * Pairs with removeBotLuckDrawEnrollUpdateObserver; observeServCmp records the filter so that
     * remover can find it.
     */
    public final void observeBotLuckDrawEnrollUpdate(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.BotLuckDrawEnrollUpdate.getAction(), owner, observer);
    }

    public final void observeChannelAclUpdated(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.ChannelAclUpdated.getAction(), owner, observer);
    }

    public final void observeChannelCreated(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.ChannelCreated.getAction(), owner, observer);
    }

    public final void observeChannelDeleted(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.ChannelDeleted.getAction(), owner, observer);
    }

    public final void observeChannelSorted(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.ChannelSorted.getAction(), owner, observer);
    }

    public final void observeChannelUpdated(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.ChannelUpdated.getAction(), owner, observer);
    }

    public final void observeGroupCreated(LifecycleOwner owner, Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeServCmp(ZMMessageAction.GroupCreated.getAction(), owner, observer);
    }

    public final void observeChannelMember(String action, LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        String key = ZMChannelMember.class.getSimpleName() + "_" + action;
        // Recorded through keepFilter so removeChannelMemberObserver can take back the wrapping
        // filter; the Join, Left and other channel-member methods below come through here.
        LCLiveDataBus.instance.<ZMChannelMember>getStickLiveData(key).observeSticky(owner, keepFilter(key, observer, new ChannelMemberActionFilter(action, observer)), false);
    }

    public final void removeChannelMemberObserver(String action, Observer<ZMChannelMember> observer) {
        // Unlike removeServCmpObserver, both arguments are checked first, so a null action fails
        // before any key is built.
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(observer, "observer");
        String key = ZMChannelMember.class.getSimpleName() + "_" + action;
        // If the observer was registered under another action, takeFilter finds no entry for this
        // key, and removeObserver receives the caller's observer, which this class never registers
        // directly.
        LCLiveDataBus.instance.<ZMChannelMember>getStickLiveData(key).removeObserver(takeFilter(key, observer));
    }

    /**
     * The audio methods go through observeAudioChl, which records no filter, so none of them has
     * an observer-based remover.
     */
    public final void observeAudioLeft(LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeAudioChl(ZMMessageAction.AudioLeft.getAction(), owner, observer);
    }

    public final void observeAudioMike(LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeAudioChl(ZMMessageAction.AudioMike.getAction(), owner, observer);
    }

    public final void observeAudioSound(LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeAudioChl(ZMMessageAction.AudioSound.getAction(), owner, observer);
    }

    public final void observeBotSendRoleUpdate(LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMember(ZMMessageAction.BotSendRoleUpdate.getAction(), owner, observer);
    }

    /**
     * Join and Left are plain action names; the ZMChannelMember_ prefix scopes them to channel
     * membership.
     */
    public final void observeChannelJoin(LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMember(ZMMessageAction.Join.getAction(), owner, observer);
    }

    public final void observeChannelLeft(LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMember(ZMMessageAction.Left.getAction(), owner, observer);
    }

    public final void observeChlOptionChanged(LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMember(ZMMessageAction.ChlOptionChanged.getAction(), owner, observer);
    }

    public final void observePinCreated(LifecycleOwner owner, Observer<ZMChannelMsg> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMsg(ZMMessageAction.PinCreated.getAction(), owner, observer);
    }

    public final void observeChannelUrlParserOuterLink(LifecycleOwner owner, Observer<ZMChannelMember> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeChannelMember(ZMMessageAction.UrlParserOuterLink.getAction(), owner, observer);
    }

    /**
     * Removes by owner rather than by observer: removeObservers drops every observer that owner
     * registered on this key's LiveData, so no filter record is needed.
     */
    public final void removeChannelMsgObservers(String action, LifecycleOwner owner) {
        String key = ZMChannelMsg.class.getSimpleName() + "_" + action;
        // No type argument is given, since removing by owner needs no value type.
        LCLiveDataBus.instance.getStickLiveData(key).removeObservers(owner);
    }

    public final void observeAudioJoin(LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeAudioChl(ZMMessageAction.AudioJoin.getAction(), owner, observer);
    }

    /**
     * The action is fixed to ServMemberUpdated, so this undoes only observeServMemberUpdated, or
     * observeServMember called with that same action.
     */
    public final void removeServMemberUpdatedObserver(Observer<ZMServMember> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        String key = ZMServMember.class.getSimpleName() + "_" + ZMMessageAction.ServMemberUpdated.getAction();
        // This key equals the one observeServMember built, so with the same observer takeFilter
        // returns the ServMemberActionFilter registered then.
        LCLiveDataBus.instance.<ZMServMember>getStickLiveData(key).removeObserver(takeFilter(key, observer));
    }

    public final void observeAudioKick(LifecycleOwner owner, Observer<ZMAudioChl> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        observeAudioChl(ZMMessageAction.AudioKick.getAction(), owner, observer);
    }

    public final void removeBotLuckDrawEnrollUpdateObserver(Observer<ZMServCmp> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Delegates with the action observeBotLuckDrawEnrollUpdate used, so both sides build the
        // key ZMServCmp_ plus that action.
        removeServCmpObserver(ZMMessageAction.BotLuckDrawEnrollUpdate.getAction(), observer);
    }

    /**
     * Clears every observer the owner has on the PinRemoved key, including ones added through
     * observeChannelMsg with that action.
     */
    public final void removePinRemovedObservers(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        removeChannelMsgObservers(ZMMessageAction.PinRemoved.getAction(), owner);
    }

    /**
     * Same as removePinRemovedObservers but for the PinCreated key; observers the owner has on
     * other keys stay registered.
     */
    public final void removePinCreatedObservers(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        removeChannelMsgObservers(ZMMessageAction.PinCreated.getAction(), owner);
    }
}
