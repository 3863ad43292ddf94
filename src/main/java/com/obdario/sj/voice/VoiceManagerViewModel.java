/*
 * Keeps one LiveData list of room entries per channel id and plays short sound cues for voice
 * events. observeChannel installs a fresh LiveData for a channel, fills it through loadRoomList,
 * and subscribes the join and left observers, which add or remove entries in that same list as
 * member messages arrive on LCLiveDataBus. All three paths find the LiveData in roomsByChannel by
 * channel id, so nothing is updated for a channel that has not been observed. The audio cues share
 * one ExoPlayer built by initPlayer; until it runs, each play method does nothing.
 */
package com.obdario.sj.voice;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obdario.sj.bean.voice.RoomInfoBean;
import com.obdario.sj.common.LCLiveDataBus;
import com.obdario.sj.common.ZMApplication;
import com.obdario.sj.im.messageType.MessageDataBean;
import com.obdario.sj.im.messageType.ZMChannelMember;
import com.obdario.sj.lc.ZMMessageAction;
import com.obdario.sj.viewmodel.VoiceViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VoiceManagerViewModel extends AndroidViewModel {
    /**
     * Null until initPlayer runs; every cue reuses this one player, so starting a cue replaces
     * whatever media was loaded before.
     */
    public SimpleExoPlayer player;
    public final String logTag;

    public final Observer<ZMChannelMember> joinObserver;
    public final Observer<ZMChannelMember> leftObserver;
    public VoiceViewModel voiceViewModel;
    /**
     * Keyed by channel id; observeChannel is the only place that adds or removes entries, while
     * loadRoomList and the member observers only read it.
     */
    public final Map<String, MutableLiveData<List<RoomInfoBean>>> roomsByChannel;
    public static final VoiceManagerViewModel.Companion Companion = new VoiceManagerViewModel.Companion((DefaultConstructorMarker) null);
    /**
     * Built once in the static initializer straight from the application factory, so it is not
     * held by any ViewModelStore of an activity or fragment.
     */
    public static final VoiceManagerViewModel sharedInstance;

    public final Map<String, MutableLiveData<List<RoomInfoBean>>> getRoomsByChannel() {
        return this.roomsByChannel;
    }

    public final void initPlayer() {
        // Must run before any play method; the player is built on the application instance, so it
        // is not tied to an activity.
        this.player = new SimpleExoPlayer.Builder(ZMApplication.Companion.getInstance()).build();
    }

    public final void playUserConnected() {
        Log.d(this.logTag, "playUserConnected: ");
        SimpleExoPlayer player = this.player;
        if (player != null) {
            MediaItem item = MediaItem.fromUri(Uri.parse("file:///android_asset/voice_user_connected.mp3"));
            player.setVolume(1f);
            player.setMediaItem(item);
            // prepare followed by setPlayWhenReady(true) starts playback once the asset is ready;
            // the method returns without waiting for it.
            player.prepare();
            player.setPlayWhenReady(true);
        }

    }

    public final void playUserPressed() {
        Log.d(this.logTag, "playUserPressed: " + this.player);
        SimpleExoPlayer player = this.player;
        if (player != null) {
            MediaItem item = MediaItem.fromUri(Uri.parse("file:///android_asset/voice_user_pressed.mp3"));
            player.setVolume(1f);
            player.setMediaItem(item);
            player.prepare();
            player.setPlayWhenReady(true);
        }

    }

    public final void playUserRelease() {
        Log.d(this.logTag, "playUserRelease: " + this.player);
        SimpleExoPlayer player = this.player;
        if (player != null) {
            MediaItem item = MediaItem.fromUri(Uri.parse("file:///android_asset/voice_user_release.mp3"));
            player.setVolume(1f);
            player.setMediaItem(item);
            player.prepare();
            player.setPlayWhenReady(true);
        }

    }

    public final void playUserDisconnected() {
        Log.d(this.logTag, "playUserdisConnected: " + this.player);
        SimpleExoPlayer player = this.player;
        if (player != null) {
            MediaItem item = MediaItem.fromUri(Uri.parse("file:///android_asset/voice_user_disconnected.mp3"));
            player.setMediaItem(item);
            player.prepare();
            // Volume is player state; the other cues set it back to full before playing.
            player.setVolume(0.07f);
            player.setPlayWhenReady(true);
            Log.d(this.logTag, "playUserdisConnected: 2");
        }

    }

    public final void releasePlayer() {
        SimpleExoPlayer player = this.player;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.releasePlayer();
    }

    public final void loadRoomList(String serverId, final String channelId) {
        // The request takes two observers; the first handles the room map and the second,
        // RoomsObserver.INSTANCE, ignores its result.
        this.voiceViewModel.userList(channelId, serverId, new Observer<Map<String, List<RoomInfoBean>>>() {
            @Override
            public final void onChanged(Map<String, List<RoomInfoBean>> map) {
                if (map != null) {
                    // Every non-null list in the map is posted to the single LiveData for
                    // channelId, whatever its key, so when several keys hold lists the last one in
                    // iteration order is the value that remains.
                    Iterator<String> iterator = map.keySet().iterator();

                    while (iterator.hasNext()) {
                        List<RoomInfoBean> rooms = map.get(iterator.next());
                        if (rooms != null) {
                            MutableLiveData<List<RoomInfoBean>> liveData = VoiceManagerViewModel.this.getRoomsByChannel()
                                .get(channelId);
                            // No LiveData means observeChannel has not been called for this
                            // channel, and the result is dropped.
                            if (liveData != null) {
                                liveData.postValue(rooms);
                            }
                        }
                    }
                }

            }
        }, RoomsObserver.INSTANCE);
    }

    public final void observeChannel(LifecycleOwner owner, Observer<List<RoomInfoBean>> observer, String serverId, String channelId) {
        // A channel observed again gets a new LiveData: the old one loses this owner's observers
        // and its map entry, so its list is not reused.
        MutableLiveData<List<RoomInfoBean>> existing = this.roomsByChannel.get(channelId);
        if (existing != null) {
            existing.removeObservers(owner);
            this.roomsByChannel.remove(channelId);
        }

        MutableLiveData<List<RoomInfoBean>> liveData = new MutableLiveData<>();
        // The entry is stored before loadRoomList runs because the load callback finds its target
        // LiveData by channel id.
        this.roomsByChannel.put(channelId, liveData);
        liveData.observe(owner, observer);
        this.loadRoomList(serverId, channelId);
        // Member events are re-subscribed on each call and cover every channel at once, because
        // the join and left observers take the channel from each message.
        this.observeMemberEvents(owner);
    }

    public final void observeMemberEvents(LifecycleOwner owner) {
        // Keys take the form ZMChannelMember_ followed by the action, one key for join and one for
        // left.
        String joinKey = ZMChannelMember.class.getSimpleName() + "_" + ZMMessageAction.Join.getAction();
        LCLiveDataBus.instance.getStickyLiveDatas().remove(joinKey);
        // Not sticky: a join or left delivered before this observer attached is not replayed.
        LCLiveDataBus.instance.<ZMChannelMember>getStickLiveData(joinKey).observeSticky(owner, this.joinObserver, false);
        String leftKey = ZMChannelMember.class.getSimpleName() + "_" + ZMMessageAction.Left.getAction();
        LCLiveDataBus.instance.getStickyLiveDatas().remove(leftKey);
        LCLiveDataBus.instance.<ZMChannelMember>getStickLiveData(leftKey).observeSticky(owner, this.leftObserver, false);
    }

    public static final VoiceManagerViewModel getInstance() {
        return sharedInstance;
    }

    public VoiceManagerViewModel(Application application) {
        super(application);
        this.logTag = "VoiceManagerViewModel";
        // The inner VoiceViewModel is created directly from the application factory, not fetched
        // from a ViewModelStore.
        this.voiceViewModel = ViewModelProvider.AndroidViewModelFactory.Companion
            .getInstance(ZMApplication.Companion.getInstance()).create(VoiceViewModel.class);
        this.roomsByChannel = new LinkedHashMap<>();
        this.joinObserver = new Observer<ZMChannelMember>() {
            @Override
            public final void onChanged(ZMChannelMember zmChannelMember) {
                // The bus key already selects join messages; the action is checked again before
                // the list is touched.
                if (zmChannelMember.getAction().equals(ZMMessageAction.Join.getAction())) {
                    MutableLiveData<List<RoomInfoBean>> liveData = VoiceManagerViewModel.this.getRoomsByChannel()
                        .get(zmChannelMember.getChannel_id());
                    // Both the LiveData and its current list may be null: an unobserved channel,
                    // or one whose room list has not arrived yet.
                    List<RoomInfoBean> rooms = liveData != null ? liveData.getValue() : null;
                    // Look for a room entry that already belongs to the joining member.
                    RoomInfoBean existing = null;
                    if (rooms != null) {
                        for (RoomInfoBean room : rooms) {
                            MessageDataBean memberData = zmChannelMember.getData();
                            String memberUid = memberData != null ? memberData.getUid() : null;
                            // Matched on the uid inside the message data; a message with no data
                            // gives a null uid, which matches only a room whose uid is also null.
                            if (Intrinsics.areEqual(room.getUid(), memberUid)) {
                                existing = room;
                                break;
                            }
                        }
                    }

                    MessageDataBean data = zmChannelMember.getData();
                    String sn = data != null ? data.getSn() : null;
                    String uid = data != null ? data.getUid() : null;
                    Long swId = data != null ? data.getSw_id() : null;
                    // A message with no data or no sw_id is dropped before unboxing.
                    if (swId == null) {
                        return;
                    }
                    long swIdValue = swId;
                    String soundState = data != null ? data.getSound_state() : null;
                    String mikeState = data != null ? data.getMike_state() : null;
                    String icon = data != null ? data.getIcon() : null;
                    String nickname = data != null ? data.getNickname() : null;
                    // The last four arguments are the bean's own defaults.
                    RoomInfoBean roomInfoBean = new RoomInfoBean(null, null, sn, null, uid, swIdValue, soundState,
                        mikeState, icon, nickname, "", null, 0, 1);
                    // A member already listed is left as it is; otherwise the bean is appended,
                    // and the same list is set again so observers are notified.
                    if (existing == null) {
                        if (rooms != null) {
                            rooms.add(roomInfoBean);
                            liveData.setValue(rooms);
                        } else if (liveData != null) {
                            liveData.setValue(new ArrayList<>(Arrays.asList(roomInfoBean)));
                        }
                    }
                }
            }
        };
        this.leftObserver = new Observer<ZMChannelMember>() {
            @Override
            public final void onChanged(ZMChannelMember zmChannelMember) {
                if (zmChannelMember.getAction().equals(ZMMessageAction.Left.getAction())) {
                    MutableLiveData<List<RoomInfoBean>> liveData = VoiceManagerViewModel.this.getRoomsByChannel()
                        .get(zmChannelMember.getChannel_id());
                    List<RoomInfoBean> rooms = liveData != null ? liveData.getValue() : null;
                    int index = -1;
                    if (rooms != null) {
                        int position = 0;
                        Iterator<RoomInfoBean> iterator = rooms.iterator();

                        // The last entry matching the member that left wins.
                        while (iterator.hasNext()) {
                            RoomInfoBean room = iterator.next();
                            // Left messages are matched on target_id, not on the uid inside the
                            // data as joins are.
                            if (Intrinsics.areEqual(room.getUid(), zmChannelMember.getTarget_id())) {
                                index = position;
                            }
                            position++;
                        }
                    }

                    // For room uids a, b, a and a target of a, index ends at 2 and only the second
                    // a is removed.
                    if (index != -1) {
                        if (rooms != null) {
                            rooms.remove(index);
                        }

                    }

                    // setValue runs even when nothing was removed, so observers hear every left
                    // message for a known channel, and receive null if the list was never loaded.
                    if (liveData != null) {
                        liveData.setValue(rooms);
                    }
                }

            }
        };
    }

    static {
        // Runs when the class is first loaded, creating the shared instance with the application
        // that ZMApplication returns at that moment.
        sharedInstance = ViewModelProvider.AndroidViewModelFactory.Companion
            .getInstance(ZMApplication.Companion.getInstance()).create(VoiceManagerViewModel.class);
    }

    /**
     * Accessor holder whose getInstance returns the same sharedInstance as the static method.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final VoiceManagerViewModel getInstance() {
            return VoiceManagerViewModel.getInstance();
        }
    }
}
