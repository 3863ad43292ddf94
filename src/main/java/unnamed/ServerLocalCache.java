/*
 * Persists per-server navigation state in the MMKV store "server_local_data" and mirrors it in
 * static fields and maps, so reads hit memory after the first lookup. Each server keeps a saved
 * channel and group under "server<id>_channel" and "server<id>_group", and saving either also
 * makes that server current. Other keys hold the last server, last chat user, last post channel, a
 * private-chat visit flag, a first-visit flag and a recent-emoji set. All state is static, reached
 * directly or through INSTANCE, and clearCache wipes both memory and store.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ServerLocalCache {

    /**
     * Store keys for single values; per-server channel and group keys are built by getChannelKey
     * and getGroupKey instead.
     */
    private static final String KEY_LAST_SERVER_ID = "last_server_id";
    private static final String KEY_LAST_CHAT_USER_ID = "last_chat_user_id";
    private static final String KEY_LAST_POST_CHANNEL_ID = "last_post_channel_id";
    private static final String KEY_FIRST_VISITED = "first_visit_server";
    private static final String KEY_VISITED_PRIVATE_CHAT = "visit_private_chat";

    public final static MMKV storage;
    static {
        // The store opens when the class initializes, so MMKV has to be initialized before any
        // member of this class is first touched.
        storage = MMKV.mmkvWithID("server_local_data");
    };
    public static final ServerLocalCache INSTANCE = new ServerLocalCache();
    /**
     * Null means not yet loaded. While it stays null, getCurrentServerId re-reads the store on
     * each call.
     */
    public static String currentServerId;
    public static String lastChatUserId;

    /**
     * Maps server id to channel id, filled lazily by getChannel and directly by putChannel. Only
     * non-null values are cached, so servers with no saved channel go to the store on every
     * lookup.
     */
    public static HashMap<String,String> channelCache = new HashMap<>();

    public static HashMap<String,String> groupCache = new HashMap<>();
    /**
     * A boxed Boolean, so null means the store has not been read yet.
     */
    public static Boolean visitPrivateChatFlag;

    public final String getChannelKey(String serverId) {
        // Example: server id "42" gives the key "server42_channel".
        return "server"+serverId + "_channel";
    }

    public final String getGroupKey(String serverId) {
        return "server"+serverId + "_group";
    }

    /**
     * 获取服务器已保存的频道
     */
    public static final String getChannel(String serverId) {
        if (serverId == null) {
            return null;
        }
        // Memory is checked first; the store is read only on a miss, and a found value is cached
        // for later calls.
        String channelId = channelCache.get(serverId);

        if (channelId == null) {
            channelId = storage.getString(INSTANCE.getChannelKey(serverId), null);
            if (channelId != null) {
                channelCache.put(serverId, channelId);
            }
        }
        return channelId;
    }
    /**
     * 获取服务器已保存的分组
     */
    public static final String getGroup(String serverId) {
        // Unlike getChannel there is no null guard: a null id is looked up as is, and the store
        // key becomes "servernull_group".
        String groupId = groupCache.get(serverId);
        if (groupId == null) {
            groupId = storage.getString(INSTANCE.getGroupKey(serverId), null);
            if (groupId != null) {
                groupCache.put(serverId, groupId);
            }
        }
        return groupId;
    }

    public static final void putChannel(String serverId, String channelId) {
        // When Intrinsics.areEqual(current, serverId) is false, this server becomes current and last_server_id
        // is rewritten.
        if (!Intrinsics.areEqual(getCurrentServerId(), serverId)) {
            setCurrentServerId(serverId);
        }
        // Memory and store are both written, so a later getChannel returns this value without
        // reading the store.
        channelCache.put(serverId, channelId);
        storage.putString(INSTANCE.getChannelKey(serverId), channelId);
    }

    public static final void putGroup(String serverId, String groupId) {
        // Same current-server switch as putChannel, applied when a group is saved.
        if (!Intrinsics.areEqual(getCurrentServerId(), serverId)) {
            setCurrentServerId(serverId);
        }
        groupCache.put(serverId, groupId);
        storage.putString(INSTANCE.getGroupKey(serverId), groupId);
    }


    public static void removeChannel(String serverId) {
        // Clears the cached channel and writes null under the server's channel key. The group is
        // left alone.
        channelCache.remove(serverId);
        storage.putString(INSTANCE.getChannelKey(serverId), null);
    }

    public final void removeChannelIfMatches(String serverId, String channelId) {
        // Example: with "c1" saved for server "s", passing "c1" clears it, while "c2" leaves the
        // saved channel in place.
        if (isChannelEqual(serverId, channelId)) {
            if (serverId != null) {
                removeChannel(serverId);
            }
        }
        // 不删除组 要保留
    }

    public static void removeGroup(String serverId) {
        groupCache.remove(serverId);
        storage.putString(INSTANCE.getGroupKey(serverId), null);
    }

    public static void removeServer(String serverId) {
        // The current-server pointer is cleared only when it points at this server. The saved
        // group and channel are removed either way.
        if (Intrinsics.areEqual(getCurrentServerId(), serverId)) {
            setCurrentServerId(null);
        }
        removeGroup(serverId);
        removeChannel(serverId);
    }

    public final void clearCache() {

        currentServerId = null;
        channelCache.clear();
        groupCache.clear();
        lastChatUserId = null;
        visitPrivateChatFlag = null;

        // clearAll wipes the whole store, including recent emojis, the last post channel and the
        // first-visit flag, so isFirstVisitServer returns true again afterwards.
        storage.clearAll();
    }

    public static String getCurrentServerId() {
        if (currentServerId == null) {
            currentServerId = storage.getString(KEY_LAST_SERVER_ID, null);
        }
        return currentServerId;
    }

    public static void setCurrentServerId(String serverId) {
        // Null is allowed and clears the current server in both memory and store.
        currentServerId =  serverId;
        storage.putString(KEY_LAST_SERVER_ID, serverId);
    }

    public static String getLastChatUserId() {
        if (lastChatUserId == null) {
            lastChatUserId = storage.getString(KEY_LAST_CHAT_USER_ID, null);
        }
        return lastChatUserId;
    }

    public static void setLastChatUserId(String value) {
        // A null value is ignored, not stored; clearLastChatUserId is the way to clear it.
        if (value == null) {
            return;
        }
        lastChatUserId = value;
        storage.putString(KEY_LAST_CHAT_USER_ID, value);
    }

    public static void clearLastChatUserId(String targetId) {
        if (targetId == null) {
            return;
        }
        // Clears only when the stored last chat user equals targetId (Intrinsics.areEqual).
        if (Intrinsics.areEqual(getLastChatUserId(), targetId)) {
            lastChatUserId = null;
            storage.putString(KEY_LAST_CHAT_USER_ID, null);
        }
    }

    public static boolean isLastChatUser(String targetId) {
        if (targetId == null) {
            return false;
        }
        // Compares with the cached or freshly loaded last chat user; a null target is never a
        // match.
        return TextUtils.equals(targetId, getLastChatUserId());
    }

    public static boolean isLastPostChannel(String channelId) {
        if (channelId == null) {
            return false;
        }

        // Read straight from the store each time; there is no in-memory copy of the last post
        // channel.
        String oldChannelId = storage.getString(KEY_LAST_POST_CHANNEL_ID,null);
        return TextUtils.equals(channelId, oldChannelId);
    }

    public final void setLastPostChannelId(String channelId) {
        storage.putString(KEY_LAST_POST_CHANNEL_ID, channelId);
    }

    public static boolean isCurrentServerPublic(String flag) {
        if (flag == null) {
            return false;
        }

        // While the private-chat visit flag is true, the answer is always false. Otherwise flag
        // must equal the current server id. Example: current "7", flag "7", flag false gives true.
        Boolean visitPrivateChat = getVisitPrivateChat();
        if (Intrinsics.areEqual(visitPrivateChat, Boolean.valueOf(true))) {
            return false;
        } else {
            boolean result = TextUtils.equals(flag, getCurrentServerId());
            return result;
        }
    }

    /** Whether serverId is the server the channel panel shows. */
    public static boolean isSelectedServer(String serverId) {
        return serverId != null && TextUtils.equals(serverId, getCurrentServerId());
    }

    public static boolean isChannelEqual(String serverId, String channelId) {
        if (serverId == null || channelId == null) {
            return false;
        }

        // The comparison goes through getChannel, so it may load the saved channel from the store
        // and cache it.
        String currentChannel = getChannel(serverId);
        boolean result = TextUtils.equals(currentChannel, channelId);
        return result;
    }


    public static Boolean getVisitPrivateChat() {
        if (visitPrivateChatFlag == null) {
            // An absent key reads as false.
            visitPrivateChatFlag = storage.getBoolean(KEY_VISITED_PRIVATE_CHAT,false);
        }
        return visitPrivateChatFlag;
    }

    public static void setVisitPrivateChat(boolean value) {
        visitPrivateChatFlag = value;
        storage.putBoolean(KEY_VISITED_PRIVATE_CHAT, value);
    }

    public final List<String> getRecentEmojis(int max) {
        // Decoding into LinkedHashSet keeps the stored order, most recent first as written by
        // addRecentEmoji.
        Set set = storage.decodeStringSet("last_use_emojis", null, LinkedHashSet.class);
        List<String> lastUseEmojis;
        if (set != null) {
            // Zero or a negative max means no limit. Example: five stored emojis with max 3 return
            // the first three.
            if (max <= 0 || max >= set.size()) {
                lastUseEmojis = new ArrayList<>((Collection<? extends String>) set);
            } else {
                lastUseEmojis =  new ArrayList<String>((Collection<? extends String>) set).subList(0, max);
            }

        } else {
            lastUseEmojis = new ArrayList<>();
        }

        return lastUseEmojis;
    }

    public final void addRecentEmoji(String key) {
        Set<String> lastUseEmojisSet = storage.decodeStringSet("last_use_emojis", null, LinkedHashSet.class);
        if (lastUseEmojisSet != null) {
            // If key is already first, nothing is written. Otherwise an earlier occurrence is
            // removed and key goes to the front. The set is never trimmed here; getRecentEmojis
            // limits it on read.
            String first = CollectionsKt.first(lastUseEmojisSet);
            // When Intrinsics.areEqual(first, key) holds, the store is left unchanged.
            if (Intrinsics.areEqual(first, key)) {
                return;
            }

            LinkedList newSet = new LinkedList(lastUseEmojisSet);
            if (newSet.contains(key)) {
                newSet.remove(key);
            }
            newSet.offerFirst(key);
            storage.putStringSet("last_use_emojis", new LinkedHashSet(newSet));
        } else {
            // The first emoji ever added creates the set with just that key.
            storage.putStringSet("last_use_emojis", SetsKt.setOf(new String[]{key}));
        }
    }

    public static boolean isFirstVisitServer() {
        // Defaults to true until setFirstVisitServer stores false.
        return storage.getBoolean(KEY_FIRST_VISITED,true);
    }

    public static void setFirstVisitServer(boolean b) {
        storage.putBoolean(KEY_FIRST_VISITED, b);
    }
}
