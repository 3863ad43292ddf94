/*
 * Manages the app's notification channel and the chat SDK's do-not-disturb status for group
 * conversations, keyed by server id and channel id. createChannels must run before getChannelId is
 * read, because it may switch channelId to another value before registering the Android channel
 * under it. The do-not-disturb methods call ChannelClient once per pair and space the calls 500 ms
 * apart. Only setAllNoDisturb2 pages through the server list and records successes in channelList,
 * which is loaded from KVStore on first use and rewritten whole on each change. containsChannel
 * lets later runs skip recorded pairs, and the synchronized methods share one lock on this object.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ServerIdWithChannelIds
import com.obdario.sj.repository.server.ServerRepository
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum.CoreErrorCode
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationNotificationStatus
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PushChannelManager {
    // 通知渠道id
    private var channelId = "zm_channel_1000"

    // 保存已经设置过消息免打扰的服务器频道
    // first: 服务器id, second: 频道id
    var channelList: MutableList<Pair<String, String>>? = JsonUtils.fromJson(KVStore.getString("mmkv_key_successed_channel_list"), object :
        TypeToken<MutableList<Pair<String, String>>>() {
    }.type) ?: mutableListOf<Pair<String, String>>()

    /**
     * Returns the id as it stands now, so before createChannels runs it is still the default, even
     * where the high system channel would be chosen.
     */
    fun getChannelId() = channelId

    /**
     * Does nothing below Android 8.0. Otherwise it picks the id and labels, then creates the
     * channel; the id must be set first because createNotificationChannel2 reads channelId.
     */
    fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppConfig.useHighSystemChannel()) {
                channelId = "high_system"
                createNotificationChannel2("服务提醒", "订单、财务、待办、动态")
            } else {
                // 创建高级渠道
                val priorityChannelName = AppContextHolder.context.getString(R.string.push_channel_name)
                val priorityDescription = AppContextHolder.context.getString(R.string.channel_description)
                createNotificationChannel2(priorityChannelName, priorityDescription)
            }
        }
    }

    /**
     * Sets one group conversation to do-not-disturb at once. The result is only logged and never
     * added to channelList, so setAllNoDisturb2 will still send this pair.
     */
    fun setNoDisturb(serverId: String, channelId: String) {
        ChannelClient.getInstance().setConversationNotificationStatus(
            Conversation.ConversationType.GROUP,
            serverId,
            channelId,
            ConversationNotificationStatus.DO_NOT_DISTURB,
            object : IRongCoreCallback.ResultCallback<ConversationNotificationStatus>() {
                override fun onSuccess(conversationNotificationStatus: ConversationNotificationStatus) {
                    ChatHelper.getLogger().log(arrayOf<Any>(("setConversationNotificationStatus onSuccess: " + channelId)))
                }

                override fun onError(coreErrorCode: CoreErrorCode) {
                    ChatHelper.getLogger().log(arrayOf<Any>(("setConversationNotificationStatus onError: " + coreErrorCode + " " + channelId)))
                }
            })
    }

    fun setNoDisturbForChannels(
        serverId: String,
        channelBeanList: List<ChannelBean>
    ) {
        // Runs detached on the IO dispatcher, so the caller returns at once and the work is not
        // tied to any caller's scope.
        GlobalScope.launch(Dispatchers.IO) {
            // The set drops duplicates; for example, channels a, a, b give two calls, each
            // preceded by a 500 ms pause, about one second in all.
            val uniquePairs = channelBeanList.map { Pair(serverId, it.channel_id) }.toSet()
            val iterator = uniquePairs.iterator()
            if (!iterator.hasNext()) {
                return@launch
            }
            var next = iterator.next()
            while (true) {
                // Copies the current pair into a val so that each callback logs the pair it was
                // sent for, not the later value of next.
                val finalNext = next
                // The pause comes before every call, the first included.
                delay(500)
                //设置消息免打扰
                ChannelClient.getInstance().setConversationNotificationStatus(
                    Conversation.ConversationType.GROUP,
                    finalNext.first,
                    finalNext.second,
                    ConversationNotificationStatus.DO_NOT_DISTURB,
                    object :
                        IRongCoreCallback.ResultCallback<ConversationNotificationStatus>() {
                        override fun onSuccess(conversationNotificationStatus: ConversationNotificationStatus) {
                            ChatHelper.getLogger()
                                .log(arrayOf<Any>(("setConversationNotificationStatus onSuccess: " + finalNext.first + " " + finalNext.second)))
                        }

                        override fun onError(coreErrorCode: CoreErrorCode) {
                            ChatHelper.getLogger()
                                .log(arrayOf<Any>(("setConversationNotificationStatus onError: " + coreErrorCode + " " + finalNext.first + " " + finalNext.second)))
                        }
                    })
                // Ends after the last pair. Successes here are logged but not recorded in
                // channelList.
                if (!iterator.hasNext()) {
                    return@launch
                }
                next = iterator.next()
            }
        }
    }

    private // Android 8.0及以上需要创建通知渠道
    fun createNotificationChannel2(name: String, description: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            // Built with the id channelId holds at call time and with high importance.
            val channel: NotificationChannel = NotificationChannel(channelId, name, importance)
            channel.setDescription(description)

            val notificationManager: NotificationManager =
                AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    //清除缓存的所有设置成功的消息免打扰数据
    @Synchronized
    fun clearSuccessfulChannels() {
        // Clears both the stored copy and the in-memory channelList, so no old pairs are written back.
        channelList?.clear()
        // Stores null under the key, so the next load at startup falls back to an empty list.
        KVStore.putString("mmkv_key_successed_channel_list", null)
    }

    //包装服务器id和频道id
    @Synchronized
    private fun recordSuccessfulChannel(serverId: String, channelId: String) {
        // Appends without checking for duplicates, then rewrites the whole stored list.
        channelList?.add(Pair(serverId, channelId))
        saveChannelList()
    }

    @Synchronized
    fun saveChannelList() {
        // Serializes the full list under the same key that channelList is read from at startup, so
        // recorded pairs survive a restart.
        KVStore.putString(
            "mmkv_key_successed_channel_list", JsonUtils
                .toJson<MutableList<Pair<String, String>>>(
                    channelList,
                    object :
                        TypeToken<MutableList<Pair<String, String>>>() {}.type
                )
        )
    }

    /**
     * Pages through the server's channels with the npt token. The first request sends an empty
     * string, and each response's npt feeds the next request, until a response carries no npt,
     * which includes a response whose data is null.
     */
    suspend fun setAllNoDisturb2() {
        ChatHelper.getLogger()
            .log(arrayOf<Any>(("start set no disturb: " + channelList)))
        var npt: String? = null
        while (true) {
            val serverIdsWithChannelIdsResponse: ResponseResult<ServerIdWithChannelIds> =
                ServerRepository.getServerIdsWithChannelIds(
                    npt ?: ""
                )
            npt = serverIdsWithChannelIdsResponse.data?.npt
            ChatHelper.getLogger()
                .log(arrayOf<Any>(("next npt: " + npt)))

            // A pair is skipped when either its server id or its channel id is null.
            serverIdsWithChannelIdsResponse.data?.list?.forEach {
                it.channel?.forEach { cId ->
                    if (it.server_id!=null && cId!=null){
                        // A recorded pair is only logged. Any other pair waits 500 ms and is sent,
                        // and only a successful callback records it, so failed pairs are tried
                        // again on the next run.
                        if (!containsChannel(it.server_id!!, cId)) {
                            delay(500L)
                            ChannelClient.getInstance().setConversationNotificationStatus(
                                Conversation.ConversationType.GROUP,
                                it.server_id, cId,
                                ConversationNotificationStatus.DO_NOT_DISTURB,
                                object :
                                    IRongCoreCallback.ResultCallback<ConversationNotificationStatus>() {
                                    override fun onSuccess(conversationNotificationStatus: ConversationNotificationStatus) {
                                        it.server_id?.let { serverId -> recordSuccessfulChannel(serverId, cId) }
                                        ChatHelper.getLogger()
                                            .log(arrayOf<Any>(("setConversationNotificationStatus onSuccess: " + it.server_id + " " + cId)))
                                    }

                                    override fun onError(coreErrorCode: CoreErrorCode) {
                                        ChatHelper.getLogger()
                                            .log(arrayOf<Any>(("setConversationNotificationStatus onError: " + coreErrorCode + " " + it.server_id + " " + cId)))
                                    }
                                })
                        }else {
                            ChatHelper.getLogger()
                                .log(arrayOf<Any>(("setAllNoDisturb2 already set: " + it.server_id + " " + cId)))
                        }
                    }
                }
            }
            if (npt == null) {
                //结束获取频道
                break
            }
        }
        ChatHelper.getLogger().log(arrayOf<Any>(("set end")))
    }

    @Synchronized
    fun containsChannel(serverId: String, channelId: String): Boolean {
        return channelList?.find { it.first == serverId && it.second == channelId } != null
    }
}
