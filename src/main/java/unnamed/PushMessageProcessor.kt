/*
 * Turns push-notification intents into in-app chat navigation. The entry points read Huawei
 * "options" JSON, OPPO "appData" and "rc" extras, or the intent's data URI, and each hands a
 * conversation type plus ids to navigateFromPush. Type 1 opens a private chat by sender; type 3
 * opens a group channel by server, group, channel and message id. navigateFromPush first records
 * the target in ServerLocalCache, then posts a navigation event after one second on the main
 * dispatcher. The context it receives must be a LifecycleOwner.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.data.PushHWRc
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.entity.ChatNavBean
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

object PushMessageProcessor {

    // 华为推送序列化逻辑

    fun parseHuaweiPush(context: Context, intent: Intent) {
        // Without an "options" extra, nothing happens.
        val options = intent.getStringExtra("options")
        android.util.Log.d("PushMessageProcessor", "parseHuawei: $options")
        options?.let {
            // Malformed JSON makes JSONObject throw, and nothing here catches it.
            val jsonObject = JSONObject(it)
            // optString returns an empty string for a missing key, so appData is never null and
            // the let below always runs.
            val appData = jsonObject.optString("appData")
            val rc = jsonObject.optString("rc")

            android.util.Log.d("PushMessageProcessor", "parseHuawei pushdata: $appData")
            appData?.let { it ->
                val pushData = JsonUtils.fromJson(it, PushDataBean::class.java)
                // The rc object supplies the message id, which only the group branch uses.
                val pushRc = JsonUtils.fromJson(rc, PushHWRc::class.java)

                pushData?.let { push ->
                    // 1私聊，3群聊
                    if (push.conversation_type == Conversation.ConversationType.GROUP.value) {
                        navigateFromPush(
                            context,
                            3,
                            push.server_id,
                            push.group_id,
                            push.channel_id,
                            pushRc.id,
                            push.sender_uid,
                            push.sender_nickname
                        )
                    } else if (push.conversation_type == Conversation.ConversationType.PRIVATE.value) {
                        navigateFromPush(
                            context,
                            1,
                            null,
                            null,
                            null,
                            null,
                            push.sender_uid,
                            push.sender_nickname
                        )
                    }
                }
            }
        }
    }

    // OPPO推送序列化逻辑
    fun parseOppoPush(context: Context, intent: Intent) {
        val appData = intent.getStringExtra("appData")
        val rc = intent.getStringExtra("rc")
        android.util.Log.d("PushMessageProcessor", "parseOppo: appData: $appData rc: $rc")
        // Both extras must be present for any navigation.
        appData?.let { appData ->
            rc?.let { rc ->
                val appDataObject = JSONObject(appData)
                val rcObject = JSONObject(rc)
                // A missing conversation_type becomes 0, which navigateFromPush ignores. Missing
                // strings become empty, which still pass its null and "null" checks.
                navigateFromPush(
                    context,
                    appDataObject.optInt("conversation_type"),
                    appDataObject.optString("server_id"),
                    appDataObject.optString("group_id"),
                    appDataObject.optString("channel_id"),
                    rcObject.optString("id"),
                    appDataObject.optString("sender_uid"),
                    appDataObject.optString("sender_nickname")
                )
            }
        }
    }

    fun parseRongPush(context: Context, intent: Intent) {

        // When OPPO push is enabled, its extras are parsed first, and URI parsing still follows,
        // so both may navigate.
        if(AppConfig.isOppoPushEnabled()) {
            parseOppoPush(context, intent)
        }

        android.util.Log.d("PushMessageProcessor", "parseRongData: ${intent.data}")
        val uri = intent?.data
        val scheme = uri?.scheme
        val host = uri?.host
        val path = uri?.path
        android.util.Log.d("PushMessageProcessor", "parseRongData scheme: $scheme")
        android.util.Log.d("PushMessageProcessor", "parseRongData host: $host")
        android.util.Log.d("PushMessageProcessor", "parseRongData path: $path")
        // Only a URI whose scheme starts with the rong_scheme resource and whose host starts with
        // the package name goes on; scheme, host and path are expected to be present.
        if (!scheme!!.startsWith(context.getString(R.string.rong_scheme))) {
            return
        }
        if (!host!!.startsWith(context.packageName)) {
            return
        }

        // The path prefix picks private or group navigation, and any other path falls back to
        // Huawei parsing of the same intent.
        if (path!!.startsWith(
                context.getString(R.string.rong_path_conversation_private)
            )
        ) {
            // 私聊
            navigateFromPush(
                context = context,
                conversationType = 1,
                serverId = null,
                groupId = null,
                channelId = null,
                msgUid = null,
                senderUid = uri?.getQueryParameter("sender_uid"),
                senderNickname = uri?.getQueryParameter("sender_nickname")
            )
        } else if (path.startsWith(
                context.getString(R.string.rong_path_conversation_group)
            )
        ) {
            // 群聊
            navigateFromPush(
                context = context,
                conversationType = 3,
                serverId = uri?.getQueryParameter("server_id"),
                groupId = uri?.getQueryParameter("group_id"),
                channelId = uri?.getQueryParameter("channel_id"),
                msgUid = uri?.getQueryParameter("msgUid"),
                senderUid = null,
                senderNickname = null
            )
        } else {
            // 未知功能跳转华为逻辑
            parseHuaweiPush(context, intent)
        }
    }

    /**
     * Only type 1 or type 3 with all required fields leads to navigation; any other type does
     * nothing.
     */
    fun navigateFromPush(
        context: Context?,
        conversationType: Int,
        serverId: String?,
        groupId: String?,
        channelId: String?,
        msgUid: String?,
        senderUid: String?,
        senderNickname: String?
    ) {
        android.util.Log.d(
            "PushMessageProcessor",
            "navigateFromPush: $conversationType $serverId $groupId $channelId $msgUid $senderUid $senderNickname"
        )
        if (conversationType == 1) {
            if (senderUid != null && senderNickname != null) {
                // The literal string "null" counts as missing, as values decoded from JSON or
                // query strings may carry it.
                if(senderUid != "null" && senderNickname != "null") {
                    ServerLocalCache.setVisitPrivateChat(true)
                    ServerLocalCache.setLastChatUserId(senderUid)
                    (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        android.util.Log.d("PushMessageProcessor", "navigateFromPush: PRIVATE")
                        // Chat session state is reset before the chat event is posted.
                        ChatSession.reset()
                        NavigationEvents.postChat(ChatNavBean(senderUid, senderNickname, true))
                    }
                }
            }
        } else if (conversationType == 3) {
            // Group navigation needs all four ids, including the message id.
            if (serverId != null && groupId != null && channelId != null && msgUid != null) {
                if(serverId != "null" && groupId != "null" && channelId != "null" && msgUid != "null") {
                    ServerLocalCache.setVisitPrivateChat(false)
                    ServerLocalCache.putChannel(serverId, channelId)
                    ServerLocalCache.putGroup(serverId, groupId)
                    (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        android.util.Log.d("PushMessageProcessor", "navigateFromPush: GROUP")
                        NavigationEvents.postChannel(
                            ChannelNavBean(serverId, groupId, channelId, true, msgUid)
                        )
                    }
                }
            }
        }
    }
}
