/*
 * Posts local notifications for incoming IM messages when the app is not in the foreground.
 * sendNotification picks the case by conversation type and builds a deep-link URI with
 * makeGroupUri2 or makePrivateUri2. showNotification then posts one notification per message plus
 * a shared group summary, and a tap opens that URI. The small icon and an incrementing
 * notification id are shared state in this singleton, so setSmallIcon2 should be called before
 * anything is posted.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.obdario.sj.R
import com.obdario.sj.common.utils.AppLifecycleChecker
import com.obdario.sj.im.data.PushDataBean
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single instance, so the icon and id counter below are shared by every caller and thread.
 */
object NotificationSender {

    private val LOG: Logger

    /**
     * Stays 0 until setSmallIcon2 is called; both the message and summary builders use it.
     */
    private var notificationIcon: Int = 0

    /**
     * Starts at 1 and grows by one per posted message, so each message gets its own slot, while id
     * 0 is kept for the group summary.
     */
    private var notificationId: Int = 1

    init {
        val logger = Logger(NotificationSender::class.java)
        LOG = logger
    }

    fun setSmallIcon2(ResId: Int) {
        notificationIcon = ResId
    }


    /**
     * Builds and posts the per-message notification and refreshes the group summary; the channel
     * id comes from PushChannelManager.
     */
    fun showNotification(
        title: String,
        content: String,
        uri: Uri
    ) {
        val context = AppContextHolder.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //兼容sdk>=26，渠道是必须创建的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not duplicate it, so
            // calling this on every notification is harmless.
            val channel = NotificationChannel(
                PushChannelManager.getChannelId(),
                context.resources.getString(R.string.push_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        //创建通知构造器
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, PushChannelManager.getChannelId())
                .setContentTitle(title) //通知栏标题
                .setContentText(content) //通知栏内容
                .setAutoCancel(true) //是否自动删除
                .setGroup("com.obdario.sj.notification")

        //使用构造器创建通知对象
        val notification: Notification = builder
            .setContentIntent(
                buildPendingIntent(
                    context,
                    uri
                )
            ) //通知栏点击后触发的intent（intent是实现页面跳转的常用方式）
            .setSmallIcon(notificationIcon) //通知栏小icon
            .build()



        // The summary shares the group key with the message notifications, so the system bundles
        // them under it; it carries the latest title and text.
        val summaryNotification = NotificationCompat.Builder(context, PushChannelManager.getChannelId())
            .setSmallIcon(notificationIcon)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(notificationIcon)
            .setGroup("com.obdario.sj.notification")
            .setGroupSummary(true)
            .build()


        // The postfix increment runs under the object lock and returns the old value: the first
        // call posts id 1 and leaves the counter at 2.
        notificationManager.notify(synchronized(this) { notificationId++ }, notification)
        // A fixed id 0 means each new summary replaces the previous one instead of stacking.
        notificationManager.notify(0, summaryNotification)


    }

    /**
     * The intent has only a data URI, so the system resolves whichever activity handles that
     * scheme, host and path; FLAG_ONE_SHOT lets the PendingIntent fire once.
     */
    private fun buildPendingIntent(
        context: Context,
        privateUri: Uri
    ): PendingIntent {
        val intent = Intent()

        intent.data = privateUri

        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Builds a private-chat deep link from string resources, with the sender id, nickname and
     * title as query parameters; Uri.Builder encodes their values.
     */
    fun makePrivateUri2(
        senderUid: String,
        senderNickName: String,
        title: String
    ): Uri {
        val context = AppContextHolder.context
        val uriBuilder = Uri.Builder()
        val build = uriBuilder.scheme(context.getString(R.string.rong_scheme))
            .authority(context.getString(R.string.rong_host))
            .path(context.getString(R.string.rong_path_conversation_private))
            .appendQueryParameter("sender_uid", senderUid)
            .appendQueryParameter("sender_nickname", senderNickName)
            .appendQueryParameter("title", title)
            .appendQueryParameter("isFromPush", false.toString())
            .build()

        return build
    }

    /**
     * Builds a group-channel deep link that also carries the message uid, so the opened
     * conversation can locate that message.
     */
    fun makeGroupUri2(
        serverId: String,
        groupId: String,
        channelId: String,
        msgUid: String,
        title: String
    ): Uri {
        val context = AppContextHolder.context
        val uriBuilder = Uri.Builder()
        val build = uriBuilder.scheme(context.getString(R.string.rong_scheme))
            .authority(context.getString(R.string.rong_host))
            .path(context.getString(R.string.rong_path_conversation_group))
            .appendQueryParameter("server_id", serverId)
            .appendQueryParameter("group_id", groupId)
            .appendQueryParameter("channel_id", channelId)
            .appendQueryParameter("msgUid", msgUid)
            .appendQueryParameter("title", title)
            .appendQueryParameter("isFromPush", false.toString())
            .build()

        return build
    }


    /**
     * Returns at once while the app is resumed, so notifications appear only in the background.
     */
    fun sendNotification(message: Message) {
        if (AppLifecycleChecker.isResumed()) return
        LOG.d("background")
        val conversationType = message.conversationType
        when (conversationType) {
            Conversation.ConversationType.GROUP -> {
                val content = message.content
                val mentionedUserIdList = content?.mentionedInfo?.mentionedUserIdList
                // A group message notifies only when the current user is in the mention list or
                // ChatHelper reports a mention; a null list counts as not mentioned.
                if ((mentionedUserIdList?.contains(UserInfoHolder.getUserId()) ?: false)
                    || ChatHelper.isMentioned(message)
                ) {
                    // With push data, the titles and ids come from the parsed JSON; any parse or
                    // null error is caught by runCatching and only printed.
                    if (!TextUtils.isEmpty(message.messagePushConfig.pushData)) {
                        kotlin.runCatching {
                            val pushDataBean = JsonUtils.fromJson(
                                message.messagePushConfig.pushData,
                                PushDataBean::class.java
                            )
                            val mentionedInfo: MentionedInfo? = (message.content).mentionedInfo
                            // Nothing is shown without mention info, because its mentionedContent
                            // is the notification text.
                            mentionedInfo?.let {
                                showNotification(
                                    pushDataBean.title,
                                    it.mentionedContent,
                                    makeGroupUri2(
                                        pushDataBean.server_id,
                                        pushDataBean.group_id,
                                        pushDataBean.channel_id,
                                        message.uId,
                                        pushDataBean.title
                                    )
                                )
                            }
                        }.onFailure {
                            it.printStackTrace()
                        }
                    } else {
                        //没有pushData时，从频道信息构建通知
                        CoroutineScope(Dispatchers.IO).launch {
                            val serverRepositoryManager =
                                ServerRepositoryManager.getOrCreateRepository(message.targetId)
                            val channelBean = serverRepositoryManager.home.loadChannel(
                                message.channelId
                            )
                            // If the channel cannot be loaded, no notification is posted.
                            channelBean?.let {
                                val mentionedInfo: MentionedInfo? = (message.content).mentionedInfo
                                mentionedInfo?.let {
                                    showNotification(
                                        channelBean.title,
                                        it.mentionedContent,
                                        makeGroupUri2(
                                            channelBean.server_id,
                                            channelBean.channel_group_id,
                                            channelBean.channel_id,
                                            message.uId,
                                            channelBean.title
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            Conversation.ConversationType.PRIVATE -> {
                run {
                    // Private messages notify only when userInfo is attached; the sender's name is
                    // both the title and the nickname in the link.
                    message.content?.userInfo?.let {
                        val title: String = message.content.userInfo.name
                        val content: String = ChatHelper.describeContent(message.content)
                        showNotification(
                            title,
                            content,
                            makePrivateUri2(
                                message.content.userInfo.userId,
                                message.content.userInfo.name,
                                message.content.userInfo.name
                            )
                        )
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Removes every notification this app has posted, including the summary; the id counter is not
     * reset.
     */
    fun cancelAll2() {
        val context = AppContextHolder.context
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
