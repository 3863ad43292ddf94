/*
 * Shows in-app notifications one at a time in a floating window at the top of the screen, with at
 * most one more held back as pending. `enqueue` puts a bean in the single pending slot if the
 * user's push type allows it and, while a notification is on screen, only if it concerns a
 * different chat. `showPending` then binds the bean to the layout, shows the window and posts
 * `HideRunnable` for 3 seconds later, which hides the window and tries the pending bean. `init`
 * must run first, because calling `hide` or `showPending` before `floatWindowApi` is set throws.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.IFloatWindow
import com.obdario.sj.MainActivity
import com.obdario.sj.R
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.notification.MessageNotificationBean
import com.obdario.sj.bean.notification.NotificationBean
import com.obdario.sj.bean.notification.ServerNotificationBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.server.chat.entity.ChatNavBean
import com.obdario.sj.voice.VoiceManagerActivity

object FloatNotificationManager {

    /**
     * The bean on screen, or null. Outside channel mode, `isFromOtherChat` compares against it so
     * that a repeat of the same notification is dropped.
     */
    private var currentNotification: NotificationBean? = null
    /**
     * A single slot, so a second `enqueue` before the first bean is shown replaces it.
     */
    private var pendingNotification: NotificationBean? = null

    private lateinit var floatWindowApi: IFloatWindow
    /**
     * Set only by `showPending` and cleared only by `hide`, so it stops a second bean from being
     * drawn over the one on screen.
     */
    private var showing= false

    fun init(application: Application) {
        floatWindowApi = createFloatWindow(application)
    }

    private fun hide() {
        // Removes the scheduled auto-hide, so that a hide caused by a click is not followed by
        // another hide 3 seconds later that would close a newer notification.
        floatWindowApi.contentView?.removeCallbacks(HideRunnable)
        floatWindowApi.hide()
        currentNotification = null
        showing = false
    }

    /**
     * A single shared instance, so `removeCallbacks` in `hide` can find and cancel the exact
     * runnable that `showPending` posted.
     */
    private object HideRunnable : Runnable {

        override fun run() {
            FloatNotificationManager.hide()
            FloatNotificationManager.showPending()
        }
    }

    /**
     * While a bean is on screen, the new bean must pass both the push-type check and the
     * other-chat check. Otherwise only the push type is checked here, and `showPending` checks the
     * chat again. Type 1 makes the panel visible even if the bean is filtered out.
     */
    fun enqueue(bean: NotificationBean) {
        if (showing) {
            if (isFromOtherChat(bean)) {
                pendingNotification = bean
            }
        } else {
            if (isAllowedByPushType(bean)) {
                pendingNotification = bean
            }
        }
        if (bean.type == 1){
            PushStateManager.setPanelVisible(true)
        }
        showPending()
    }

    /**
     * 推送类型 0（全量推送）：都需要推送
     * 推送类型 1（仅私信推送）：仅私信需要推送
     * 其他推送类型：都不推送
     */
    private fun isAllowedByPushType(bean: NotificationBean): Boolean {
        val isDM = bean.type == 1
        // Users with no user info count as push type 0, so every notification is allowed.
        return when (UserManager.instance.getUserInfo()?.push_type ?: 0) {
            0 -> true
            1 -> isDM
            else -> false
        }
    }

    private fun isSameNotification(new: NotificationBean, old: NotificationBean): Boolean {
        return new.type == old.type && new.id == old.id
    }

    /**
     * Type 0 is treated as a server-channel notification and type 1 as a direct message. In active
     * channel mode, a type-0 bean passes only if its `channel_id` differs from the selected
     * channel. Otherwise, in channel mode, a type-1 bean passes only if its `targetId` differs
     * from the last chat user. Outside channel mode, it passes unless its type and id match the
     * bean on screen.
     */
    private fun isFromOtherChat(notificationBean: NotificationBean): Boolean {
        if (!isAllowedByPushType(notificationBean)) return false
        return if (SessionMode.isChannelMode()) {
            if (SessionMode.channelMode.isActive()) {
                if (notificationBean.type != 0) return true// 当前是群聊, 但是收到聊天的通知, 允许通知
                val currentServerId = UserSession.currentServerId() ?: return true// 当前未选中群聊, 允许通知
                val currentChannelId = UserSession.getChannel(currentServerId) ?: return true// 当前未选中频道, 允许通知
                // The cast relies on every type-0 bean being a `ServerNotificationBean`; the smart
                // cast makes `channelBean` available below.
                notificationBean as ServerNotificationBean
                val channelId = notificationBean.channelBean.channel_id// 通知的频道 id
                channelId != currentChannelId
            } else {
                if (notificationBean.type != 1) return true// 当前是聊天, 但是群聊的通知, 允许通知
                val userId = UserSession.lastChatUserId() ?: return true// 当前未与某人聊天, 允许通知
                // The cast relies on every type-1 bean being a `MessageNotificationBean`.
                notificationBean as MessageNotificationBean
                notificationBean.conversationBean.targetId != userId
            }
        } else {
            val current = currentNotification
            current == null || !isSameNotification(current, notificationBean)// 通知类型/ID不一致(即提示别的聊天), 允许通知
        }
    }

    private fun createFloatWindow(application: Application): IFloatWindow {
        // Fills the width and wraps the height, pinned to the top with a 24dp top margin and 4dp
        // side margins.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
            val top = DensityUtils.dp2px(application, 24f)
            val side = DensityUtils.dp2px(application, 4f)
            setMargins(side, top, side, 0)
        }
        FloatWindow.with(application).apply {
            setLayout(R.layout.layout_message_notification)
            // The window is limited to these two activities and cannot be dragged.
            setActivities(MainActivity::class.java, VoiceManagerActivity::class.java)
            setDragEnable(false)
            setParams(params)
            build()
        }
        // `FloatWindow.get()` with no tag returns the window that `build()` just registered.
        return FloatWindow.get()
    }

    private fun showPending() {
        if (showing){
            return
        }
        // Checks the chat again because the user may have changed chats since the bean was queued.
        if (pendingNotification == null || !isFromOtherChat(pendingNotification!!)) {
            return
        }
        bindContent(pendingNotification!!)
        floatWindowApi.show()
        showing = true
        currentNotification = pendingNotification
        if (currentNotification == pendingNotification) {
            pendingNotification = null
        }
        // Hides the notification after 3000 ms unless a click has already hidden it.
        floatWindowApi.contentView.postDelayed(HideRunnable, 3000L)
    }

    /**
     * Type 1 gets a circle-cropped avatar with a chat placeholder, a conversation click action and
     * "DM_message" analytics. Other types get an avatar with 19dp rounded corners over a 19dp
     * circle placeholder, a channel click action and "zmsj_messager" analytics.
     */
    private fun bindContent(bean: NotificationBean) {
        floatWindowApi.contentView?.let { contentView ->

            val avatarView = contentView.findViewById<ImageView>(R.id.message_icon_iv)

            if (bean.type == 1) {
                val cbean = (bean as? MessageNotificationBean)?.conversationBean
                Glide.with(contentView)
                    .load(bean.avatar)
                    .placeholder(R.drawable.user_chat_icon_place_holder)
                    .error(R.drawable.user_chat_icon_place_holder)
                    .circleCrop()
                    .into(avatarView)

                // Each bind sets a new listener, replacing the one from the last notification,
                // since the same content view is reused.
                contentView.setOnClickListener(ConversationClickListener(cbean, contentView))

                Analytics.event(EventKey.zmsj_inapp_push).apply {
                    action("show")
                    category("DM_message")
                    title(cbean?.title)
                    targetId(cbean?.targetId)
                }.send()
            } else {
                val context = contentView.context
                val defue = DrawableUtils.createCircle(context, R.color.C9, 19f)
                val sBean = (bean as? ServerNotificationBean)

                Glide
                    .with(contentView)
                    .load(bean.avatar)
                    .placeholder(defue)
                    .error(defue)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp2px(contentView.context, 19f))))
                    .into(avatarView)

                contentView.setOnClickListener(ServerClickListener(sBean, context))

                Analytics.event(EventKey.zmsj_inapp_push).apply {
                    action("show")
                    category("zmsj_messager")
                    title(sBean?.serverBean?.title)
                    targetId(sBean?.serverBean?.server_id)
                    channelTitle(sBean?.channelBean?.title)
                    channelId(sBean?.channelBean?.channel_id)
                }.send()
            }

            // The title and body text are set the same way for both kinds of notification.
            val title = contentView.findViewById<TextView>(R.id.message_title)
            title.text = bean.name

            val msg = contentView.findViewById<TextView>(R.id.message_content)
            msg.text = bean.content
        }
    }

    /**
     * Does nothing if the bean was not a `MessageNotificationBean`. Otherwise it hides this
     * notification and lets the pending one show, leaves the current chat session, asks voice
     * screens to minimise, and posts navigation to the conversation with the bean as extra data.
     */
    class ConversationClickListener(private val conversation: ConversationBean?, private val view: View) : View.OnClickListener {
        override fun onClick(v: View) {
            conversation?.apply {
                FloatNotificationManager.hide()
                FloatNotificationManager.showPending()
                ChatSession.instance.exit()
                LocalBroadcastManager.getInstance(view.context).sendBroadcast(Intent("action_minimize_voice"))
                val bean = ChatNavBean(targetId, title, true)
                bean.extraData = this
                NavigationEvents.Companion.postChat(bean)

                Analytics.event(EventKey.zmsj_inapp_push).apply {
                    action("click")
                    category("DM_message")
                    title(conversation.title)
                    targetId(conversation.targetId)
                }.send()
            }
        }
    }

    /**
     * Does nothing when there is no `channelBean`. Otherwise it follows the same steps as the
     * conversation listener, but navigates to the notification's server, channel group and
     * channel.
     */
    class ServerClickListener(private val serverNotification: ServerNotificationBean?, private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            serverNotification?.channelBean?.apply {
                FloatNotificationManager.hide()
                FloatNotificationManager.showPending()
                ChatSession.instance.exit()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_minimize_voice"))
                val bean = ChannelNavBean(server_id, channel_group_id, channel_id, true)
                bean.extraData = this
                NavigationEvents.Companion.postChannel(bean)

                Analytics.event(EventKey.zmsj_inapp_push).apply {
                    action("click")
                    category("zmsj_messager")
                    title(serverNotification.serverBean.title)
                    targetId(serverNotification.serverBean.server_id)
                    channelTitle(serverNotification.channelBean.title)
                    channelId(serverNotification.channelBean.channel_id)
                }.send()
            }
        }

    }
}
