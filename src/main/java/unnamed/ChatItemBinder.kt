/*
 * Binds one chat-list row for a multi-type adapter and holds the behaviour every row type
 * inherits: sender header, send-failure label, selection checkbox, grouping of consecutive
 * messages from one sender, reply quote, emoji and role reactions, and the long-press action menu.
 * For each row, convert prefetches role data, binds the shared views, defers merge styling to the
 * list's next pre-draw, and then hands the row's own content to bindPayload, which subclasses
 * override. Network work goes through view models taken from the lifecycle owner when it is a
 * ViewModelStoreOwner. Replies are written back only to views whose tag still matches, because
 * holders are recycled. The merge pass carries state between rows in lastSentTime and in each
 * message's mergeType.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ReactionMsgBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.message.CombineResultBean
import com.obdario.sj.bean.message.StickyAction
import com.obdario.sj.bean.robot.bean.ReactionType
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.im.data.ReferMsgBean
import com.obdario.sj.im.entity.BaseCard
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.MessageMergeType
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.viewmodel.CommonViewModel
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.RobotViewModel
import com.obdario.sj.repository.RobotRepository
import com.obdario.sj.widget.ReactionItemView
import com.obdario.sj.widget.ReactionLayout
import com.obdario.sj.widget.ZmLinkedTextView
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.SightMessage
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 聊天列表的 Item Binder
 */
abstract class ChatItemBinder<T>(val lifecycleOwner: LifecycleOwner) : QuickItemBinder<T>() {

    /**
     * Protected and exposed as a JVM field so that subclasses, Kotlin or Java, share one logger
     * that javaClass tags with the concrete binder class rather than this base class.
     */
    @JvmField
    protected val logger = Logger(javaClass)
    fun getLogger(): Logger = logger

    private val avatarSize = DensityUtils.dp(12f)
    private val TAG = "ChatItemBinder"
    /**
     * Built on the first reply quote and then attached to every later quote; see
     * applyLeadingMargin.
     */
    private var marginSpan: LeadingMarginSpan.Standard? = null

    /**
     * Send time of the first message in the merge group being built, shared by every row this
     * binder binds. 0 means no group is open. bindMessageMerge sets it when a pair of rows opens a
     * group and clears it when the gap rule ends one, so the 30-second window is counted from the
     * group's head, not from the row just above.
     */
    private var lastSentTime = 0L

    init {
        // Only these three views are registered for every row, so only taps on them reach
        // onChildClick here; subclasses register more through setChildClickViewIds.
        addChildClickViewIds(R.id.iv_send_icon, R.id.refer_container, R.id.send_failed)
    }

    /**
     * A long press on the row opens the action menu only when isCardVisible allows it; the super
     * result is returned either way.
     */
    override fun onLongClick(holder: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        if (isCardVisible(data)) {
            showMessageMenu(holder, view, data, position)
        }
        return super.onLongClick(holder, view, data, position)
    }

    /**
     * Same rule for child views registered through setChildLongClickViewIds, so a long press on a
     * bubble part opens the same menu.
     */
    override fun onChildLongClick(holder: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        if (isCardVisible(data)) {
            showMessageMenu(holder, view, data, position)
        }
        return super.onChildLongClick(holder, view, data, position)
    }

    /**
     * Does nothing while the adapter is in selecting mode. Otherwise it vibrates for 60 ms and
     * opens a dialog with emoji reactions and message actions. An emoji pick adds the reaction,
     * calls recallMessage (which refetches role counts for role cards) and logs an analytics
     * event. An action pick goes to onMessageAction, and its type number is logged under a short
     * name.
     */
    private fun showMessageMenu(holder: BaseViewHolder, view: View, data: T, position: Int) {
        if (getChatAdapter()?.selecting == true) {
            return
        }
        Vibrators.of(context).vibrate(60L)
        // The cast throws ClassCastException for any row data that is not a BaseCard; the dialog
        // needs the card for its menu.
        val message = data as BaseCard<*>
        val dialog = EmojiMessageActionDialog(context, message, position)
        dialog.setListener(object : EmojiMessageActionDialog.Listener {
            override fun onEmojiSelected(entity: EmojiEntity, chatMessage: ChatMessage<*>?, position: Int) {
                if (chatMessage != null) {
                    bindEmojiAction(entity, chatMessage, position)
                    recallMessage(chatMessage)

                    // Logged only when the dialog hands back a message; the emoji's type is sent
                    // as the event content.
                    val analytics = Analytics.create("zmsj_main")
                    analytics.action("zmsj_main_word_press")
                    analytics.element("emoji")
                    analytics.setContent(entity.type)
                    analytics.report()
                }
            }

            // onMessageAction runs only with a message, but the analytics below are logged whether
            // or not one came back.
            override fun onActionSelected(entity: ActionEntity, chatMessage: ChatMessage<*>?, position: Int) {
                if (chatMessage != null) {
                    onMessageAction(holder, entity, chatMessage, position)
                }
                // Types 1 to 4, 6, 7, 11 and 12 map to event names. Any other type, such as 5,
                // gives null and logs nothing.
                val touch = when (entity.getType()) {
                    1 -> "copy"
                    2 -> "reply"
                    3 -> "withdraw"
                    4 -> "top"
                    6 -> "edit"
                    7 -> "report"
                    11 -> "resend"
                    12 -> "selectmore"
                    else -> null
                }
                if (touch != null) {
                    val analytics = Analytics.create("zmsj_main")
                    analytics.action("zmsj_main_word_press")
                    analytics.element(touch)
                    analytics.report()
                }
            }

        })
        dialog.show()
    }

    /**
     * Returns the owning adapter only when it is a ChatMultiAdapter. Callers treat null as no chat
     * list and skip selection, caching and listener calls.
     */
    fun getChatAdapter(): ChatMultiAdapter? {
        return if (adapter is ChatMultiAdapter) {
            adapter as ChatMultiAdapter
        } else {
            null
        }

    }

    /**
     * Shows the failure label for status 20 and hides it for other statuses. A blockType expansion
     * value of "1" then forces the label visible and not clickable.
     */
    private fun bindSendStatus(
        holder: BaseViewHolder,
        data: ChatMessage<*>,
    ) {
        val params = data.expansion
        // blockType is read from the message's expansion map; a null map gives null, which never
        // equals "1".
        val type = params?.get("blockType")

        //失败
        val textView = holder.getViewOrNull<TextView>(R.id.send_failed)
        if (textView != null) {
            if (data.sentStatus == 20) {
                if (!TextUtils.isEmpty(textView.text)) {
                    textView.text = "发送失败,点击重新发送"
                }
                textView.isClickable = true
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
            // This check runs after the status branch, so a blocked message shows the
            // non-clickable label even when its status alone would have hidden it.
            if (TextUtils.equals(type, "1")) {
                if (!TextUtils.isEmpty(textView.text)) {
                    textView.text = "消息违规，发送失败"
                }
                textView.isClickable = false
                textView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 预加载角色、抽奖卡片的数据
     */
    private fun prefetchCardData(data: T) {
        // Launched on the Default dispatcher in the owner's lifecycle scope, so it is cancelled
        // with the owner. Only a SendRoleCard leads to a request, because fetchRoleInfo returns
        // early for the two lucky-draw cards.
        if (data is SendRoleCard || data is LuckDrawEnrollCard || data is LuckDrawResultCard) {
            lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                fetchRoleInfo(data)
            }
        }
    }

    /**
     * 检查是否为支持的消息类型
     */
    private fun isSupportedType(objectName: String?): Boolean {
        // Only these object names get the grouped bubble backgrounds in bindMessageMerge. Other
        // types still lose their avatar, name and time when merged, but keep their own background.
        return objectName == "RC:TxtMsg" ||
               objectName == "ZM_SysMsg" ||
               objectName == "ZM:CombineMessage" ||
               objectName == "ZM:LuckDrawEnroll" ||
               objectName == "ZM:LuckDrawResult" ||
               objectName == "ZM:SendRole" ||
               objectName == "ZM:MultiMediaMsg" ||
               objectName == "RC:ImgMsg" ||
               objectName == "RC:GIFMsg" ||
               objectName == "RC:SightMsg"
    }

    /**
     * 设置 top margin
     */
    private fun setTopMargin(layoutParams: ViewGroup.LayoutParams, margin: Int) {
        // Handles only these three LayoutParams classes. For any other type, such as FrameLayout
        // params, the margin is left as it is.
        when (layoutParams) {
            is ConstraintLayout.LayoutParams -> layoutParams.topMargin = margin
            is RelativeLayout.LayoutParams -> layoutParams.topMargin = margin
            is LinearLayout.LayoutParams -> layoutParams.topMargin = margin
        }
    }

    /**
     * 是否允许长按弹出消息菜单
     */
    private fun isCardVisible(data: T): Boolean {
        // Checked in order: a ChatMessage with chatType 1 always allows the menu. Otherwise a
        // SendRoleCard allows it only when ConfigManager.isRoleDebug is set. Every other row
        // follows ChatListNativeFragment.useNewUI.
        if (data is ChatMessage<*> && data.chatType == 1) {
            return true
        }
        return if (data is SendRoleCard) {
            ConfigManager.isRoleDebug
        } else {
            if (ChatListNativeFragment.useNewUI()) {
                return true
            } else {
                return false
            }
        }
    }

    /**
     * 处理消息合并：同一发送者 30 秒内的连续消息合并显示，
     * 只有头部显示头像和名字
     */
    private fun bindMessageMerge(
        holder: BaseViewHolder,
        data: ChatMessage<*>
    ) {
        // 闲聊房过滤
        if (data.rcMessage?.conversationType == Conversation.ConversationType.CHATROOM) {
            // Chatroom messages return before any view is touched, so their header, padding and
            // margins stay as the layout or an earlier binding left them.
            return
        }

        // Without a ChatMultiAdapter, an attached RecyclerView or an object name, nothing changes
        // on the row.
        val adapter = getChatAdapter() ?: return
        val listView = adapter.recyclerViewOrNull ?: return
        val context = holder.itemView.context
        val objectName = data.objectName ?: return

        // 获取视图引用（一次性获取，避免重复查找）
        val ivAvatar = holder.getView<ImageView>(R.id.iv_send_icon)
        val tvName = holder.getView<TextView>(R.id.tv_send_name)
        val tvTime = holder.getView<TextView>(R.id.tv_send_time)
        val reactionContainer = holder.getView<ReactionLayout>(R.id.reaction_container)
        val failedView = holder.getView<TextView>(R.id.send_failed)

        // 第一阶段：准备当前 item 的初始状态（可见、正常样式）
        ivAvatar.visibility = View.VISIBLE
        tvName.visibility = View.VISIBLE
        tvTime.visibility = View.VISIBLE
        reactionContainer.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 10f)) }
        reactionContainer.setDivider(R.drawable.msg_reaction_divider)
        failedView.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 8f)) }
        holder.itemView.setPadding(
            DensityUtils.dp(context, 12f),
            DensityUtils.dp(context, 8f),
            DensityUtils.dp(context, 20f),
            DensityUtils.dp(context, 8f)
        )
        if (isSupportedType(objectName)) {
            holder.getView<View>(R.id.rl_content).setBackgroundResource(R.drawable.chat_bg_selector)
        }

        // 获取当前位置
        val currentPosition = adapter.data.indexOf(data as Any)
        Log.d(TAG, "processMessagesMerge currentPosition: $currentPosition")

        // Only rows from index 2 onward are compared with the row above; rows 0 and 1 keep the
        // unmerged look set above.
        if (currentPosition > 1) {
            val prevPosition = currentPosition - 1
            // previousCard is null when the row above is not a ChatMessage.
            val previousCard = adapter.getItem(prevPosition) as? ChatMessage<*>
            Log.d(TAG, "processMessagesMerge prev position: $prevPosition")
            Log.d(TAG, "processMessagesMerge layoutManager: ${listView.layoutManager}")

            // 时间差判断
            val sendTime = data.sentTime
            // While a group is open, the gap is measured from the group head's time; otherwise it
            // is measured from the row above. Example: a head at 100000 ms, with rows at 110000
            // and 125000 joined to it. A row at 131000 gives 131000 - 100000 = 31000 > 30000, so
            // it starts fresh even though it is only 6 s after the row above.
            val gapStartTime = lastSentTime.takeIf { it != 0L } ?: (previousCard?.sentTime ?: 0L)
            // A time divider above this row also ends the group, whatever the gap.
            if (sendTime - gapStartTime > 30_000 || adapter.isTimeDividerNeeded(currentPosition)) {
                // 超时或需要时间分割线，重置合并状态
                lastSentTime = 0L
                // When the break closes a group whose last row was BODY, that row becomes FOOTER.
                // It was already bound, so its bubble is switched to the end shape on the next
                // pre-draw through its holder. This row's own mergeType is not touched before
                // returning.
                if (previousCard?.mergeType == MessageMergeType.BODY) {
                    previousCard?.mergeType = MessageMergeType.FOOTER
                    if (isSupportedType(objectName)) {
                        // 实时设置为尾节点
                        listView.doOnPreDraw {
                            (listView.findViewHolderForAdapterPosition(prevPosition) as? BaseViewHolder)
                                ?.getViewOrNull<View>(R.id.rl_content)
                                ?.setBackgroundResource(R.drawable.chat_bg_end_selector)
                        }
                    }

                }
                return // 新消息超时，本次无需合并
            }

            // 发送者比较
            val currentSenderId = data.senderUserInfo?.userId
            val previousSenderId = previousCard?.senderUserInfo?.userId
            // Rows from different senders are never merged; this row keeps the full header
            // restored above.
            if (currentSenderId != previousSenderId) {
                return // 不同发送者，无需合并
            }

            // 消息类型处理：更新 previousCard 和 data 的 mergeType
            when (previousCard?.mergeType) {
                null -> {
                    lastSentTime = previousCard?.sentTime ?: 0L
                    previousCard?.mergeType = MessageMergeType.HEADER
                    data.mergeType = MessageMergeType.BODY
                }
                MessageMergeType.BODY -> {
                    data.mergeType = MessageMergeType.BODY
                }
                MessageMergeType.FOOTER -> {
                    // 前一个是 FOOTER，又来了一条新消息，需要将前一个从 FOOTER 改为 BODY
                    previousCard?.mergeType = MessageMergeType.BODY
                    if (isSupportedType(objectName)) {
                        // 设置为mid
                        listView.doOnPreDraw {
                            (listView.findViewHolderForAdapterPosition(prevPosition) as? BaseViewHolder)
                                ?.getViewOrNull<View>(R.id.rl_content)
                                ?.setBackgroundResource(R.drawable.chat_bg_mid_selector)
                        }
                    }
                    data.mergeType = MessageMergeType.BODY
                }
                else -> {}
            }

            // 最后一条消息直接设置为尾节点
            if (currentPosition == adapter.getItemCount() - 1) {
                data.mergeType = MessageMergeType.FOOTER

            }

            // 设置前一个的样式（如果变成 HEADER 则保留头部视觉）
            if (previousCard?.mergeType == MessageMergeType.HEADER) {
                val layoutManager = listView.getLayoutManager()
                val previousView = layoutManager?.findViewByPosition(prevPosition)
                Log.d(TAG, "processMessagesMerge: set header property ${previousCard?.messageContent} $previousView")
                previousView?.setPadding(
                    DensityUtils.dp(context, 12f),
                    DensityUtils.dp(context, 8f),
                    DensityUtils.dp(context, 20f),
                    DensityUtils.dp(context, 0f)
                )
                val previousReaction = previousView?.findViewById<ReactionLayout>(R.id.reaction_container)
                previousReaction?.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 4f)) }
                previousReaction?.setDivider(R.drawable.msg_merge_reaction_divider)
                val previousFailed = previousView?.findViewById<TextView>(R.id.send_failed)
                previousFailed?.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 4f)) }
                previousView?.invalidate()
            }

            // 隐藏当前 item 的头部元素
            ivAvatar.visibility = View.INVISIBLE
            tvName.visibility = View.GONE
            tvTime.visibility = View.GONE

            // 更新 reactionContainer margin
            reactionContainer.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 4f)) }
            reactionContainer.setDivider(R.drawable.msg_merge_reaction_divider)

            // 更新 failedView margin
            failedView.layoutParams?.let { setTopMargin(it, DensityUtils.dp(context, 4f)) }

            // 更新 padding
            holder.itemView.setPadding(
                DensityUtils.dp(context, 12f),
                DensityUtils.dp(context, 0f),
                DensityUtils.dp(context, 20f),
                DensityUtils.dp(context, 0f)
            )

            // 背景样式：根据最终的 mergeType 设置
            if (data.mergeType == MessageMergeType.BODY) {
                if (isSupportedType(objectName)) {
                    Log.d(TAG, "processMessagesMerge: set bg mid")
                    holder.getView<View>(R.id.rl_content).setBackgroundResource(R.drawable.chat_bg_mid_selector)
                }
            } else if (data.mergeType == MessageMergeType.FOOTER) {
                if (isSupportedType(objectName)) {
                    Log.d(TAG, "processMessagesMerge: set bg end")
                    holder.getView<View>(R.id.rl_content).setBackgroundResource(R.drawable.chat_bg_end_selector)
                }
            }
        }
    }

    /**
     * Binding order for ChatMessage rows: failure label, merge styling deferred to pre-draw,
     * chatType 4 sizing, selection state, bot badge, name and colour, avatar, sender refresh, and
     * finally bindPayload. Other data gets only the prefetch and the background reset.
     */
    override fun convert(holder: BaseViewHolder, data: T) {

        prefetchCardData(data)
        // Reset on every bind because the holder may come from a row with another background;
        // chatType 4 clears it again below.
        holder.itemView.setBackgroundResource(R.drawable.item_message_mention_bg)
        if (data is ChatMessage<*>) {
            val message: ChatMessage<*> = data
            bindSendStatus(holder, message)

            //处理合并消息
            adapter.recyclerViewOrNull?.doOnPreDraw {
                bindMessageMerge(holder, message)
            }

            // chatType 4 rows get no background, a 32 dp avatar and an 11 sp name. The cast throws
            // for layouts whose avatar is not inside a ConstraintLayout; that is caught and
            // printed, so the row still binds.
            if (message.chatType == 4) {
                try {
                    holder.itemView.setBackgroundResource(0)
                    //重新设置头像
                    var params = holder.getView<ImageView>(R.id.iv_send_icon).layoutParams as ConstraintLayout.LayoutParams
                    params.width = DensityUtils.dp(holder.itemView.context, 32f)
                    params.height = DensityUtils.dp(holder.itemView.context, 32f)
                    holder.getView<TextView>(R.id.tv_send_name).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            val adapter = getChatAdapter()
            // The checkbox state is bound first; its visibility then follows whether the adapter
            // is selecting.
            adapter?.bindCheckBox(message, holder.getViewOrNull(R.id.selector))
            if (getChatAdapter()?.selecting == true) {
                holder.getViewOrNull<AppCompatCheckBox>(R.id.selector)?.visibility = View.VISIBLE
                // In selecting mode, a tap anywhere on the row toggles its selection.
                holder.itemView.setOnClickListener {
                    getChatAdapter()?.toggleSelection(
                        data as ChatMessage<*>,
                        holder.getViewOrNull(
                            R.id.selector
                        )
                    )
                }

            } else {
                // Outside selecting mode, the listener is replaced with an empty one, so a
                // recycled holder stops toggling selection.
                holder.itemView.setOnClickListener {}
                holder.getViewOrNull<AppCompatCheckBox>(R.id.selector)?.visibility = View.GONE
            }

            val typeText = holder.itemView.findViewById<TextView>(R.id.user_type_id)
            // The bot badge is decided only for text messages. For other types its visibility is
            // left as the layout or an earlier bind set it.
            if (data.objectName.equals("RC:TxtMsg")) {
                if (data.getContentExtrasBean()?.form == "bot") {
                    typeText?.visibility = View.VISIBLE
                } else {
                    typeText?.visibility = View.GONE
                }
            }

            //绑定发送者名字
            holder.setText(R.id.tv_send_name, message.senderUserInfo?.name)
                .setText(R.id.tv_send_time, "")

            // A role_color string in the identity extras tints the name. When it is null, or when
            // Color.parseColor rejects it with an IllegalArgumentException, the name falls back to
            // R.color.C3.
            var color: Int
            try {
                val roleColor: String? = message.getContentExtrasBean()?.identity?.role_color
                color = if (roleColor != null) {
                    Color.parseColor(roleColor)
                } else {
                    context.resources.getColor(R.color.C3)
                }
            } catch (e: Exception) {
                color = context.resources.getColor(R.color.C3)
            }
            holder.setTextColor(R.id.tv_send_name, color)

            //头像
            var view = holder.getView<ImageView>(R.id.iv_send_icon)
            // The portrait on the message is loaded first; refreshSenderInfo may then replace it
            // with a cached or fetched avatar.
            message.senderUserInfo?.portraitUri?.let {
                loadAvatarImage(view, it.toString())
            }

            //这个方法会刷新头像和名字
            refreshSenderInfo(message.targetId, message.senderUserInfo, holder)
            // A failing subclass bind is caught and printed, so one broken row does not stop the
            // list from drawing.
            try {
                bindPayload(holder, data)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 加载圆角头像
     */
    private fun loadAvatarImage(view: ImageView, avatarUrl: String?) {
        // An empty URL loads nothing and keeps whatever the view shows. resizeUrl is given the
        // view's current width and height, which are 0 until the view has been laid out; a null
        // result also loads nothing.
        if (TextUtils.isEmpty(avatarUrl)) {
            return
        }
        val url: String = UrlUtils.resizeUrl(avatarUrl, view.width, view.height, 100) ?: return
        Glide.with(context).load(url).placeholder(R.drawable.c9_oval_bg)
            .error(R.drawable.c9_oval_bg)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtils.dp(context, 20f))))
            .into(view)
    }

    /**
     * Looks the sender up in the adapter's cache for this conversation first. On a miss, it
     * fetches the user from the server in the owner's lifecycle scope, stores the result in the
     * cache and then updates the name and avatar. Both views are tagged with the user id and held
     * weakly, so a holder recycled for another sender, or released, before the reply arrives is
     * left alone.
     */
    private fun refreshSenderInfo(conversationId: String?, senderInfo: UserInfo?, holder: BaseViewHolder) {
        if (conversationId == null) {
            return
        }
        if (senderInfo == null) {
            return
        }
        //获取缓存的用户信息
        var userId: String? = null
        // A NullPointerException from getUserId leaves userId null, and nothing below runs.
        try {
            userId = senderInfo.getUserId()
        } catch (e: NullPointerException) {
        }
        if (userId != null) {
            //更新名字和头像
            val tvName = holder.getViewOrNull<TextView>(R.id.tv_send_name)
            val ivAvatar = holder.getViewOrNull<ImageView>(R.id.iv_send_icon)
            if (tvName != null && ivAvatar != null) {
                tvName.tag = userId
                ivAvatar.tag = userId
                val adapter = adapter as? ChatMultiAdapter
                // 优先使用缓存
                val cachedUser = adapter?.getCachedUserInfo(conversationId, userId)
                // Empty cached names or avatars keep what convert already bound instead of
                // clearing it.
                if (cachedUser != null) {
                    val name = cachedUser.name
                    if (!TextUtils.isEmpty(name)) {
                        tvName.text = name
                    }
                    val avatar = cachedUser.avatar ?: ""
                    if (!TextUtils.isEmpty(avatar)) {
                        loadAvatarImage(ivAvatar, avatar)
                    }
                    return
                }

                val tvNameWeak = WeakReference(tvName)
                val ivAvatarWeak = WeakReference(ivAvatar)

                // The server is queried only when the owner is a ViewModelStoreOwner. Otherwise a
                // cache miss keeps the name and portrait carried by the message.
                if (lifecycleOwner is ViewModelStoreOwner) {
                    val mViewModel = ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(
                        MessageViewModel::class.java)
                    val senderId: String = userId

                    //缓存中没有
                    lifecycleOwner.lifecycleScope.launch {
                        //异步获取
                        val cardExtractBean: UserBean? = mViewModel.getServerUserById(conversationId, senderId)
                        if (cardExtractBean != null) {
                            //添加到缓存
                            val userInfo = MemberInfo(senderId, cardExtractBean.nickname, cardExtractBean.show_name, cardExtractBean.icon)
                            adapter?.cacheUserInfo(conversationId, userInfo)
                            val nameView = tvNameWeak.get()
                            if (nameView != null && nameView.tag == senderId) {
                                val name = userInfo.name
                                if (!TextUtils.isEmpty(name)) {
                                    nameView.text = name
                                }
                            }
                            val avatarView = ivAvatarWeak.get()
                            if (avatarView != null && avatarView.tag == senderId) {
                                val avatar = userInfo.avatar ?: ""
                                if (!TextUtils.isEmpty(avatar)) {
                                    loadAvatarImage(avatarView, avatar)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 子 view 点击
     */
    override fun onChildClick(holder: BaseViewHolder, view: View, data: T, position: Int) {
        // Order of handling: in selecting mode, any registered child tap toggles selection and
        // stops. A pinned message forwards the tap to the adapter's item click listener when one
        // is set. Otherwise the view id is handled below, and onBindExtra runs last.
        super.onChildClick(holder, view, data, position)
        //选择模式切换。直接把事件处理掉
        if (getChatAdapter()?.selecting == true && data is ChatMessage<*>) {
            getChatAdapter()?.toggleSelection(data, holder.getViewOrNull(R.id.selector))
            return
        }
        // The cast throws for data that is not a BaseCard. A card without a message ends the
        // handling here, before onBindExtra.
        val message = data as BaseCard<*>
        val rcMessage = message.message ?: return
        // Pinned rows skip the per-view handling and onBindExtra only when an item click listener
        // exists; without one they fall through.
        if (ChatListNativeFragment.isPinnedMessage(rcMessage)) {
            if ((adapter as ChatMultiAdapter).itemClickListener != null) {
                (adapter as ChatMultiAdapter).itemClickListener?.invoke(adapter, view, position)
                return
            }
        }
        when (view.id) {
            // A tap on the failure label is passed to the listener's onItemRecalled when the
            // adapter is not in selectMode.
            R.id.send_failed -> {
                //重新发送
                if (data is ChatMessage<*>) {
                    val chatAdapter = getChatAdapter()
                    if (chatAdapter != null && !chatAdapter.selectMode) {
                        (adapter as ChatMultiAdapter).listener?.onItemRecalled(data)
                    }
                }
            }

            //头像
            R.id.iv_send_icon -> {
                // The user card opens with the message's chatType, targetId and sender id; a
                // message with no sender id opens nothing.
                if (data is ChatMessage<*>) {
                    val chatAdapter = getChatAdapter()
                    if (chatAdapter != null && !chatAdapter.selectMode) {
                        //跳转到用户详情
                        val senderId = message.senderUserInfo?.getUserId()
                        if (senderId != null) {
                            UserCardManager.getInstance().openUserCard(
                                message.chatType,
                                message.targetId,
                                senderId
                            )
                        }
                    }
                }
            }

            // A quote tap scrolls to the quoted message when findPosition locates it in the loaded
            // list. A null or -1 result, meaning it is not loaded, leaves the list where it is.
            R.id.refer_container -> {
                if (data is ChatMessage<*>) {
                    val chatAdapter = getChatAdapter()
                    if (chatAdapter != null && !chatAdapter.selectMode) {
                        val referMsgBean = message.getReferMsg()
                        if (referMsgBean != null) {
                            //存在被回复消息
                            val referPosition = (adapter as? ChatMultiAdapter)?.findPosition(referMsgBean.messageUId)
                            logger.d(referPosition)

                            if (referPosition != null && referPosition != -1) {
                                ScrollHelper.scrollTo(adapter.recyclerViewOrNull, referPosition)
                            }
                        }
                    }
                }
            }

            else -> {}
        }
        // Runs for every registered id, including those handled above, so subclasses can add to a
        // tap without overriding onChildClick.
        onBindExtra(holder, view, data, position)
    }

    /**
     * Hook for subclasses to handle taps on the extra child views they registered; the base does
     * nothing.
     */
    open fun onBindExtra(
        holder: BaseViewHolder,
        view: View,
        data: T,
        position: Int
    ) {
    }

    /**
     * Refetches role counts on the Default dispatcher when the card carries a server_id. Only a
     * SendRoleCard passes the check in fetchRoleInfo.
     */
    fun loadRoleExtra(data: ChatMessage<*>) {
        if (data is SendRoleCard || data is LuckDrawEnrollCard || data is LuckDrawResultCard) {
            val serverId = data.getContentExtrasBean()?.server_id
            if (serverId != null) {
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    fetchRoleInfo(serverId, data)
                }
            }
        }
    }

    /**
     * Has the same body as loadRoleExtra; the emoji pick in showMessageMenu calls it to refresh
     * role counts after a reaction.
     */
    private fun recallMessage(data: ChatMessage<*>) {
        if (data is SendRoleCard || data is LuckDrawEnrollCard || data is LuckDrawResultCard) {
            val serverId = data.getContentExtrasBean()?.server_id
            if (serverId != null) {
                lifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                    fetchRoleInfo(serverId, data)
                }
            }
        }
    }

    /**
     * 撤回消息
     */
    private fun withdrawMessage(data: ChatMessage<*>) {
        // The callback branches on type. With type 1 and success, the returned message is removed
        // through removeMessage and a toast shows. Type 3 with any code other than 30001 falls
        // back to recalling by local message id through UserManager, and removes the row when that
        // succeeds. Type 3 with 30001, or a failed recall, shows the ImErrorCode text. Any other
        // type, or type 1 without success, shows nothing.
        if (lifecycleOwner is ViewModelStoreOwner) {
            ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(MessageViewModel::class.java)
                .revokeMessage(lifecycleOwner, data) { success: Boolean, type: Int, message: ChatMessage<*>?, code: Int?, _: String? ->
                    if (type != 1) {
                        if (type == 3) {
                            if (code == null || code != 30001) {
                                val messageId = data.messageId
                                if (messageId != null) {
                                    UserManager.recallMessages(intArrayOf(messageId.toInt())) { recalled: Boolean ->
                                        if (recalled) {
                                            adapter.remove(data as Any)
                                            ToastUtils.show(context, "撤回成功")
                                        } else {
                                            ToastUtils.show(context, ImErrorCode.getMessage(code))
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(context, ImErrorCode.getMessage(code))
                            }
                        }
                    } else if (success) {
                        if (message != null) {
                            (adapter as? ChatMultiAdapter)?.removeMessage(message)
                        }
                        ToastUtils.show(context, "撤回成功")
                    }
                }
        }
    }

    /**
     * 消息菜单的操作处理
     */
    private fun onMessageAction(viewHolder: BaseViewHolder, entity: ActionEntity, data: ChatMessage<*>, position: Int) {
        // Runs the action picked in the menu, keyed by the same type numbers the analytics names
        // use.
        Log.d("TAG", "onMessageActionClick: " + entity.toString() + " " + position)
        when (entity.getType()) {
            // Copy works only for TextCard. An edited message copies the shown text with the
            // localized already-edited suffix removed. An unedited one copies the shown text, or
            // the raw content when the view is missing.
            1 -> {
                val ctx = viewHolder.itemView.context
                if (data is TextCard) {
                    val textView = viewHolder.getViewOrNull<ZmLinkedTextView>(R.id.tv_content)
                    var text: CharSequence? = data.editText
                    if (text != null) {
                        val suffix = ctx.getString(R.string.suffix_already_edit)
                        val current = textView?.text
                        if (current != null) {
                            text = current.removeSuffix(suffix)
                        }
                    } else {
                        text = textView?.text ?: data.messageContent?.content
                    }
                    ClipboardHelper.copy(AppContextHolder.context, text?.toString())
                    ToastUtils.show(context, ctx.getString(R.string.copy_to_clipboard))
                } else {
                    ToastUtils.show(context, ctx.getString(R.string.only_support_copy_text))
                }
            }
            // Reply is passed to the adapter listener, and the analytics event records whether the
            // new UI is on.
            2 -> {
                if (adapter is ChatMultiAdapter) {
                    (adapter as ChatMultiAdapter).listener?.onReply(data)
                }
                val analytics = Analytics.create("zmsj_main")
                analytics.action("zmsj_main_word_click")
                analytics.element("reply")
                analytics.status(if (ChatListNativeFragment.useNewUI()) "textable" else "untextable")
                analytics.report()
            }
            3 -> withdrawMessage(data)
            4 -> stickyMessage(data, position)
            6 -> {
                if (adapter is ChatMultiAdapter) {
                    val textView = viewHolder.getViewOrNull<ZmLinkedTextView>(R.id.tv_content)
                    (adapter as ChatMultiAdapter).listener?.onEdit(data, textView?.text)
                }
            }
            // Report needs a message uid; without one nothing happens.
            7 -> {
                val messageUid = data.getMessageUid()
                if (messageUid != null) {
                    UserCardManager.getInstance().report(data.targetId, data.channelId, messageUid)
                }
            }
            // Wraps this single message in a combine message and sends it to the same target and
            // channel. On success, CombineHelper.send receives the result; on failure, a short
            // error toast shows.
            11 -> {
                if (lifecycleOwner is ViewModelStoreOwner) {
                    val list = arrayListOf<ChatMessage<*>>(data)
                    ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(CommonViewModel::class.java)
                        .sendCombineMessage(
                            buildCombineContent(data, list),
                            data.targetId,
                            data.channelId,
                            data.chatType.toString(),
                            lifecycleOwner,
                            Observer<CombineResultBean> { bean ->
                                getLogger().d("sendCombine", bean)
                                CombineHelper.send(context, bean)
                            },
                            Observer<ResponseResult<CombineResultBean>> {
                                Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show()
                            }
                        )
                }
            }
            12 -> {
                if (adapter is ChatMultiAdapter) {
                    (adapter as ChatMultiAdapter).listener?.onSelectMore(data)
                }
            }
        }
    }

    /**
     * 生成合并转发的内容
     */
    private fun buildCombineContent(data: ChatMessage<*>, list: ArrayList<ChatMessage<*>>): String {
        // Group name, channel name and icon fall back to empty strings when there is no
        // ChatMultiAdapter.
        return CombineMessageUtils.buildContent(
            data.targetId,
            data.channelId,
            data.chatType,
            getChatAdapter()?.getGroupName() ?: "",
            getChatAdapter()?.getChannelName() ?: "",
            getChatAdapter()?.getGroupIcon() ?: "",
            list
        )
    }

    /**
     * 置顶消息
     */
    private fun stickyMessage(data: ChatMessage<*>?, position: Int) {
        // Everything runs inside runCatching, so a failing cast, a null thumbnail path or a
        // context that is not a ViewModelStoreOwner ends in the failure toast. A video message
        // first uploads its thumbnail and posts the sticky request only when the upload succeeds.
        // The analytics event is logged without waiting for either request.
        Log.d("TAG", "onMessageActionClick: 置顶")
        runCatching {
            val card = data as BaseCard<*>
            val messageUid = data.getMessageUid()
            val senderUid = data.senderUserInfo?.userId
            val channelId = data.channelId
            Log.d("TAG", "messageUid: $messageUid")
            Log.d("TAG", "senderUid: $senderUid")
            if (messageUid != null && senderUid != null) {
                Log.d("TAG", "onMessageActionClick: " + JsonUtils.toJson(card.message))
                if (card.message?.objectName == "RC:SightMsg") {
                    val sightMessage = card.message?.content as SightMessage
                    val owner = context as ViewModelStoreOwner
                    val viewModel = ViewModelProvider(owner).get(CommonViewModel::class.java)
                    val path = sightMessage.thumbUri.path!!
                    viewModel.uploadImage(path, lifecycleOwner, Observer {
                        postStickyMessage(channelId, messageUid, senderUid, position, card)
                    }, Observer<ResponseResult<Map<String, String>>> {
                        Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show()
                    })
                } else {
                    postStickyMessage(channelId, messageUid, senderUid, position, card)
                }
                card.message?.let { message ->
                    val analytics = Analytics.create("zmsj_main")
                    analytics.action("zmsj_main_word_click")
                    // The element records whether the message was already pinned when the action
                    // was chosen, that is, unpinning versus pinning.
                    analytics.element(if (ChatListNativeFragment.isPinnedMessage(message)) "top_inform_close" else "top_inform")
                    analytics.status(if (ChatListNativeFragment.useNewUI()) "textable" else "untextable")
                    analytics.report()
                }
            }
        }.exceptionOrNull()?.let {
            Toast.makeText(context, R.string.stick_message_failure, Toast.LENGTH_SHORT).show()
            it.printStackTrace()
        }
    }

    /**
     * Toggles pinning: a pinned message sends CANCEL and any other sends STICKY, as the enum
     * ordinal, with a text digest of the message. On success, the row at the position captured
     * when the menu opened is redrawn; on failure, the server's message is shown in a toast.
     */
    private fun postStickyMessage(
        channelId: String?,
        messageUid: String,
        senderUid: String,
        position: Int,
        card: BaseCard<*>
    ) {
        val message = card.message ?: return
        val isPinned = ChatListNativeFragment.isPinnedMessage(message)
        Log.d(TAG, "postMessage isPinedMessage: $isPinned")
        val owner = context as ViewModelStoreOwner
        ViewModelProvider(owner).get(MessageViewModel::class.java)
            .stickyMessage(
                messageUid,
                (if (isPinned) StickyAction.CANCEL else StickyAction.STICKY).ordinal,
                card.channelId,
                MessageTextUtil.getDigest(message),
                senderUid,
                lifecycleOwner,
                Observer {
                    adapter.notifyItemChanged(position)
                },
                Observer<ResponseResult<Any>> {
                    Toast.makeText(context, it.msg, Toast.LENGTH_SHORT).show()
                }
            )
    }

    /**
     * 打开图片、视频的预览
     */
    /** The media binders' name for openMediaPreview (index within the card, position of the row). */
    fun previewImages(holder: BaseViewHolder, view: View, data: T, index: Int, position: Int) =
        openMediaPreview(holder, view, data as ChatMessage<*>, position, index)

    /**
     * Builds the preview list from the media of the adapter's loaded messages. It then fetches up
     * to 999 older image, GIF and multimedia messages, anchored at the first loaded message's send
     * time, and puts their media in front. Nothing opens when the adapter has no media list or the
     * list is empty. If data is not found in the list by identity, takeWhile counts the media of
     * every loaded message.
     */
    fun openMediaPreview(holder: BaseViewHolder, view: View, data: ChatMessage<*>, position: Int, index: Int) {
        if (adapter is ChatMultiAdapter) {
            val list = (adapter as ChatMultiAdapter).getMediaMessages()
            if (list != null) {
                var startIndex = 0
                var mediaList: MutableList<Any?> = ArrayList()
                mediaList.addAll(CombineMessageUtils.extractMedia(list))
                val first = list.firstOrNull() as ChatMessage<*>?
                if (first != null) {
                    UserManager.getHistoryMessages(
                        data.chatType,
                        data.targetId,
                        data.channelId,
                        listOf("RC:ImgMsg", "RC:GIFMsg", "ZM:MultiMediaMsg"),
                        first.sentTime,
                        999
                    ) { messages ->
                        val older = CombineMessageUtils.extractMedia(ArrayList(messages))
                        mediaList = ArrayList<Any?>(older).apply { addAll(mediaList) }
                        // The start index is shifted by the number of prepended items and by the
                        // media of the loaded cards before this one. Example: 5 older items, 2
                        // earlier loaded items and index 1 gives startIndex 8.
                        startIndex = older.size + CombineMessageUtils.extractMedia(list.takeWhile { it !== data }).size + index
                        getChatAdapter()?.listener?.onPreviewMedia(view, data, mediaList, startIndex)
                    }
                }
            }
        }
    }

    /**
     * emoji 选择的事件处理
     */
    private fun bindEmojiAction(
        item: EmojiEntity,
        message: ChatMessage<*>,
        position: Int
    ) {
        // Sends a reaction request with type 1, the value bindReaction uses for a chip that is not
        // yet activated. The reply's values are ignored, and the whole row is redrawn.
        message.rcMessage?.let { rcMessage ->
            val emoji = item.id
            val type = 1
            requestReactionList(emoji, type, rcMessage) { emojiCode, count, isCurrentUser ->
                adapter.notifyItemChanged(position)
            }
        }
    }

    suspend fun requestUserInfo(
        uid: String,
        type: BaseThemeConfig
    ): SpanBuilder {
        // The SpanBuilder is built from the uid on the IO pool, and the caller resumes with it.
        return withContext(ThreadPools.io()) {
            SpanBuilder(uid)
        }
    }

    /**
     * 绑定角色响应
     */
    fun bindRoleReactions(
        holder: BaseViewHolder,
        item: SendRoleCard
    ) {
        // Does nothing when the card has no message or no role list. An empty list hides the
        // chips. A non-empty list shows them from the local config, then refetches role reactions
        // and repopulates them from the reply, unless the owner is already destroyed. Each chip
        // reads bindingAdapterPosition when it is tapped, so it gets -1 after the holder is
        // unbound.
        val message = item.message ?: return
        //2.判断是否显示表情列表
        val roles = item.getContentExtrasBean()?.role_config?.role
        roles?.let {
            val layout = holder.getView<ReactionLayout>(R.id.role_reaction_container)
            if (roles.isNotEmpty()) {
                layout.visibility = View.VISIBLE
                layout.populateRoles(item) { key: String, roleItem: RoleItem, view: ReactionItemView ->
                    bindRoleReaction(item, view, key, message, roleItem, holder.bindingAdapterPosition)
                }
            } else {
                layout.visibility = View.GONE
            }
            if (lifecycleOwner is ViewModelStoreOwner) {
                if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return
                }
                val serverId = item.getContentExtrasBean()?.server_id
                val configId = item.getContentExtrasBean()?.role_config?.config_id
                val messageUid = message.uId
                if (serverId != null && messageUid != null && configId != null) {
                    val mViewModel =
                        ViewModelProvider((lifecycleOwner as ViewModelStoreOwner))
                            .get(RobotViewModel::class.java)
                    mViewModel.getRoleReactions(serverId, messageUid, configId, lifecycleOwner, {
                        layout.populateRoles(item) { key: String, roleItem: RoleItem, view: ReactionItemView ->
                            bindRoleReaction(item, view, key, message, roleItem, holder.bindingAdapterPosition)
                        }
                    }, { })
                }
            }
        }
    }

    /**
     * 绑定响应
     */
    fun bindReactions(
        holder: BaseViewHolder,
        rcMessage: Message?,
        data: ChatMessage<*>? = null
    ) {
        // Expansion keys starting with emoji_ are the reaction entries. They are shown at once
        // from the local map, in its iteration order, and then setReactionLayout fetches server
        // counts and redraws them. A null or empty map, or one with no emoji_ key, hides the
        // container.
        logger.d(rcMessage)
        val map = rcMessage?.getExpansion()

        val reactionContainer = holder.getView<ReactionLayout>(R.id.reaction_container)
        if (map != null && map.isNotEmpty()) {
            //1.判断原数据中是否显示表情列表
            val pinnedList = map.filterKeys { it.startsWith("emoji_") }.toMap(LinkedHashMap())
            if (pinnedList.isNotEmpty()) {
                reactionContainer.visibility = View.VISIBLE
                reactionContainer.setReactions(pinnedList) { key: String, view: ReactionItemView ->
                    bindReaction(view, key, rcMessage!!, holder.bindingAdapterPosition, data)
                }
                setReactionLayout(reactionContainer, rcMessage!!, holder.bindingAdapterPosition, data)
            } else {
                Log.d(TAG, "bindReactions: hide reactionContainer $pinnedList ${rcMessage?.content}")
                reactionContainer.visibility = View.GONE
            }
        } else {
            Log.d(TAG, "bindReactions: hide reactionContainer $map ${rcMessage?.content}")
            reactionContainer.visibility = View.GONE
        }
    }

    /**
     * 绑定响应
     */
    private fun bindReaction(
        view: ReactionItemView,
        key: String,
        message: Message,
        position: Int,
        data: ChatMessage<*>?
    ) {
        // Tap handler for one reaction chip. An activated chip sends type 0 and refetches role
        // extras for the card, while an inactive one sends type 1. The reply rebinds the chip
        // through a weak reference. A count of 0 redraws the whole row, but only while the
        // position is still valid.
        if (lifecycleOwner is ViewModelStoreOwner) {
            val type = if (!view.isActivated) {
                1
            } else {
                0
            }

            if (type == 0 && data != null) {
                loadRoleExtra(data)
            }
            view.setTag(message.uId)
            val viewWeak = WeakReference(view)
            requestReactionList(key, type, message) { emoji, count, isUser ->
                viewWeak.get()?.let {
                    it.bind(
                        EmojiRepository.getEmojiIcon(
                            emoji
                        ), count.toString()
                    )
                    it.isActivated = isUser
                    if (count == 0 && position >= 0) {
                        //更新全部
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Same pattern for role chips: the reply rebinds the chip, and a count of 0 redraws the row.
     */
    private fun bindRoleReaction(
        data: SendRoleCard,
        view: ReactionItemView,
        key: String,
        message: Message,
        item: RoleItem,
        position: Int,
    ) {
        if (lifecycleOwner is ViewModelStoreOwner) {
            view.setTag(message.uId)
            val viewWeak = WeakReference(view)
            toggleRoleReaction(data, view, key, message, item) { emoji, count, isUser ->
                viewWeak.get()?.let {
                    it.bind(
                        EmojiRepository.getEmojiIcon(
                            emoji
                        ), count.toString()
                    )
                    it.isActivated = isUser
                    if (count == 0 && position >= 0) {
                        //更新全部
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Chooses CANCEL when the role item's join is 1 and ADD otherwise. The request is sent only
     * when server_id, channel_id, the message uid and config_id are all present. A null count in
     * the reply is passed on as 0; an error is only logged.
     */
    private fun toggleRoleReaction(
        data: SendRoleCard,
        view: ReactionItemView,
        key: String,
        message: Message,
        item: RoleItem,
        result: (emoji: String, count: Int, isUser: Boolean) -> Unit
    ) {
        if (lifecycleOwner is ViewModelStoreOwner) {
            val isActivated = view.isActivated
            view.setTag(message.uId)
            val viewWeak = WeakReference(view)

            val serverId = data.getContentExtrasBean()?.server_id
            val channelId = data.getContentExtrasBean()?.channel_id
            val uId = message.uId
            val type = if (item.join == 1) ReactionType.CANCEL else ReactionType.ADD
            val configId = data.getContentExtrasBean()?.role_config?.config_id
            if (serverId != null && channelId != null && uId != null && configId != null) {
                val sendMessageViewModel = ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(RobotViewModel::class.java)
                sendMessageViewModel.updateRoleReaction(
                    lifecycleOwner,
                    RoleReactionUpdateObserver(data, key) { emoji, count, joined ->
                        result(emoji, count ?: 0, joined)
                    },
                    {
                        Log.e("ChatItemBinder", "toggleRoleReaction: result:" + it)
                    },
                    serverId,
                    uId,
                    type.ordinal.toString(),
                    channelId,
                    item.name,
                    configId
                )
            }
        }
    }

    /**
     * 请求后端 api 获取反应
     */
    private fun requestReactionList(
        emoji: String,
        type: Int,
        message: Message,
        result: (emoji: String, count: Int, isUser: Boolean) -> Unit
    ) {
        // Uses the owner's MessageViewModel; without a ViewModelStoreOwner nothing is requested or
        // logged.
        if (lifecycleOwner !is ViewModelStoreOwner) {
            return
        }
        val code = EmojiRepository.getEmojiServerKey(emoji)
        val viewModel = ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(MessageViewModel::class.java)
        val uid = message.uId

        // Private conversations use the target id as the channel id; all others use the message's
        // channel id.
        val channelId = if (message.conversationType == Conversation.ConversationType.PRIVATE) message.targetId else message.channelId

        viewModel.getReactionList(
            uid,
            message.targetId,
            channelId,
            type,
            code,
            lifecycleOwner,
            Observer<ReactionListBean> { group: ReactionListBean? ->
                val groupInfo: ReactionMsgBean? = group?.msglist?.firstOrNull { it.id == message.uId }
                // The reply is matched to this message by uid, and then to the emoji by its server
                // code. A missing entry gives a count of 0 and keeps the requested code. For
                // example, a reply entry with code c and count 3 writes the icon key for c mapped
                // to "3" into the stored expansion.
                val groupEmojiInfo = groupInfo?.reactions?.firstOrNull { it.name == code }
                val emojiCode = groupEmojiInfo?.name ?: code
                val count = groupEmojiInfo?.count ?: 0
                val params: HashMap<String, String> = hashMapOf(EmojiRepository.getEmojiIcon(emojiCode) to count.toString())
                UserManager.updateMessageExpansion(params, message.uId)

                // isUser is true only when the message's user list in the reply contains the code.
                // The local expansion is merged after the callback, so the callback sees the old
                // map.
                result(emojiCode, count, groupInfo?.list?.contains(code) == true)
                //更新本地缓存
                message.expansion = mergeReactions(message.expansion, groupInfo?.reactions)
            },
            Observer { }
        )
        // The analytics event is logged on every request, before the reply arrives.
        val analytics = Analytics.create("zmsj_main")
        analytics.action("zmsj_main_word_click")
        analytics.element("reaction_emoji")
        analytics.status(if (ChatListNativeFragment.useNewUI()) "textable" else "untextable")
        analytics.report()
    }

    /**
     * 拉取反应列表并刷新反应布局
     */
    fun setReactionLayout(
        reactionContainer: ReactionLayout,
        message: Message,
        position: Int,
        data: ChatMessage<*>?
    ) {
        // Tagged with the message uid and held weakly, so a container recycled for another
        // message, or released, is not redrawn with this reply. The expansion is still updated
        // either way.
        reactionContainer.setTag(message.uId)
        val reference = WeakReference(reactionContainer)
        if (lifecycleOwner is ViewModelStoreOwner) {
            val viewModel = ViewModelProvider((lifecycleOwner as ViewModelStoreOwner)).get(MessageViewModel::class.java)
            viewModel.getReactionListLayout(message.uId, lifecycleOwner, Observer<ReactionListBean> { group: ReactionListBean? ->
                val groupInfo = group?.msglist?.firstOrNull { it.id == message.uId }
                val reactions = mergeReactions(message.expansion, groupInfo?.reactions)
                message.expansion = reactions
                val layout = reference.get()
                if (layout != null && layout.tag == message.uId) {
                    layout.setReactions(reactions.filterKeys { it.startsWith("emoji_") }.toMap(LinkedHashMap())) { key: String, view: ReactionItemView ->
                        bindReaction(view, key, message, position, data)
                    }
                }
            }, Observer { })
        }
    }

    /**
     * 用服务端返回的反应替换扩展信息中的 emoji 项
     */
    private fun mergeReactions(
        map: Map<String, String>?,
        reactions: ArrayList<ReactionMsgBean.Reaction>?
    ): LinkedHashMap<String, String> {
        // Server reactions come first, keyed by icon with their counts as text. Then every key of
        // the old map that does not start with emoji_ is copied over it. Example: old map
        // {emoji_a: "1", blockType: "1"} and one reaction b with count 2 give {icon of b: "2",
        // blockType: "1"}. A null reaction list removes every emoji_ entry.
        val linkedHashMap = LinkedHashMap<String, String>()
        reactions?.let { reactions ->
            reactions.forEach { reaction ->
                linkedHashMap[EmojiRepository.getEmojiIcon(reaction.name)] = reaction.count.toString()
            }
        }
        val newMap: Map<String, String> =
            map?.filterKeys { !it.startsWith("emoji_") } ?: emptyMap()
        linkedHashMap.putAll(newMap)
        return linkedHashMap
    }

    /**
     * 绑定引用信息
     */
    fun bindReferMessage(
        holder: BaseViewHolder,
        referMessageBean: ReferMsgBean?,
        rcMessage: Message?,
    ) {
        // A null quote hides both the quote box and its split line, so a recycled holder does not
        // show another row's quote.
        if (referMessageBean == null) {
            holder.getView<View>(R.id.refer_container).visibility = View.GONE
            holder.getView<View>(R.id.spline_container).visibility = View.GONE
        } else {
            //展示引用
            holder.getView<View>(R.id.refer_container).visibility = View.VISIBLE
            holder.getView<View>(R.id.spline_container).visibility = View.VISIBLE
            val imageView: ImageView = holder.getView<ImageView>(R.id.refer_user_icon)
            // The quoted sender's portrait loads as a circle, with the placeholder shown on start
            // and on error.
            val speech: String? = referMessageBean.content?.userInfo?.portraitUrl
            Glide.with(context).load(speech).placeholder(R.drawable.c9_oval_bg).error(R.drawable.c9_oval_bg).circleCrop().into(imageView)

            val textView = holder.getView<ZmSpanTextView>(R.id.refer_content_tv)
            textView.setTag(rcMessage?.messageId)
            val userInfo = referMessageBean.content?.userInfo
            // For every quoted type except text, the bean's content is overwritten in place with a
            // localized placeholder, so the quote line reads as sender, colon and placeholder.
            val appearText: Boolean = when (referMessageBean.objectName) {
                "RC:TxtMsg" -> false

                "ZM:CombineMessage" -> {
                    referMessageBean.content?.setContent(context.getString(R.string.message_wrap_combine))
                    false
                }

                "ZM:MultiMediaMsg" -> {
                    referMessageBean.content?.setContent(context.getString(R.string.message_wrap_multi_media))
                    false
                }

                "RC:GIFMsg", "RC:ImgMsg" -> {
                    referMessageBean.content?.setContent(context.getString(R.string.message_wrap_image))
                    true
                }

                "RC:SightMsg" -> {
                    referMessageBean.content?.setContent(context.getString(R.string.message_wrap_video))
                    true
                }

                else -> {
                    referMessageBean.content?.setContent(context.getString(R.string.message_wrap_unknown))
                    false
                }
            }

            val referText = "${userInfo?.name}：${referMessageBean.content?.getContent()}"

            // Built in the owner's lifecycle scope. The text is set only if the view's tag still
            // holds this message's id, so a holder rebound to another row keeps its own quote.
            lifecycleOwner.lifecycleScope.launch {
                val mBuilder = SpanBuilder(referText)
                applyLeadingMargin(context, mBuilder)
                if (textView.tag == rcMessage?.messageId) {
                    textView.setLeadSpanText(context, mBuilder.spannableStringBuilder)
                }
            }
        }
    }

    /**
     * 首行缩进 22dp
     */
    private fun applyLeadingMargin(context: Context, mBuilder: SpanBuilder): SpanBuilder {
        // The span is created once, using the density of the first context passed in. The same
        // object is then attached over the whole text of every quote: 22 dp on the first line and
        // 0 on the rest.
        if (marginSpan == null) {
            val leadingMargin = DensityUtils.dp(context, 22f)
            marginSpan = LeadingMarginSpan.Standard(leadingMargin, 0)
        }
        mBuilder.setSpan(marginSpan, 0, mBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return mBuilder
    }

    fun getLazyHelper(): ExtraCardHelper {
        return helperLazy
    }

    /**
     * Created on first use with the binder's context and then kept for the binder's lifetime.
     */
    private val helperLazy by lazy { ExtraCardHelper(context) }

    private val indexList = arrayListOf(0, 1, 2, 3, 4)

    /**
     * True only for the current user's own messages, in binders that implement
     * ReactableItemBinder, that the helper does not exclude.
     */
    fun canReact(message: Message?): Boolean {
        return isSelfMessage(message) && this is ReactableItemBinder && !getLazyHelper().isExcluded(message)
    }

    /**
     * The tag is stored under the view id itself as the key, so it does not collide with the plain
     * tag used elsewhere; isTagMatch reads it back.
     */
    fun setViewTag(baseViewHolder: BaseViewHolder, resId: Int, tag: String?) {
        baseViewHolder.getView<View>(resId).setTag(resId, tag)
    }

    // The names the older rows (roles, lucky draws) use.
    val adapterInstance: ChatMultiAdapter get() = adapter as ChatMultiAdapter

    /**
     * Returns this binder, so callers reach the binder's methods through the same name.
     */
    fun getPresenter() = this

    /** A role or lucky-draw card's data is fetched ahead, as convert does first. */
    fun bindItem(item: T) = prefetchCardData(item)

    fun buildSpannedText(text: String, config: ThemeConfig): SpanBuilder = buildSpan(text, config)

    fun checkViewTag(baseViewHolder: BaseViewHolder, resId: Int, tag: String?) = isTagMatch(baseViewHolder, resId, tag)

    /**
     * Adds to the ids registered in init; ids not registered never reach onChildClick.
     */
    fun setChildClickViewIds(ids: IntArray) = addChildClickViewIds(*ids)

    /**
     * Registered ids trigger onChildLongClick, which opens the same menu as a long press on the
     * row.
     */
    fun setChildLongClickViewIds(ids: IntArray) = addChildLongClickViewIds(*ids)

    fun isTagMatch(baseViewHolder: BaseViewHolder, resId: Int, tag: String?): Boolean {
        // A null tag never matches, even when the view has no tag set.
        return tag != null && baseViewHolder.getView<View>(resId).getTag(resId) == tag
    }

    fun isSelfMessage(message: Message?): Boolean {
        // False when no user is logged in. A null message also gives false, since null never
        // equals a non-null uid.
        val uid = UserManager.getUserInfo()?.uid ?: return false
        return message?.senderUserId == uid
    }

    /** The row's own part (text, image ...); binders that bind the whole row in convert leave it empty. */
    open fun bindPayload(holder: BaseViewHolder, data: T) = doConvert(holder, data)

    /** The same, under the name some rows override. */
    open fun doConvert(holder: BaseViewHolder, data: T) {}

    /**
     * Returns 0 unless overridden; getLayoutId hands this value to the adapter library.
     */
    open fun getLayoutResId(): Int = 0

    /** A partial rebind (a payload such as "uploading"); rows that have none leave the view as it is. */
    open fun convertPayload(helper: BaseViewHolder, view: View, data: T, position: Int) =
        convertPayloads(helper, view, data, position)

    /**
     * The base does nothing, so a payload rebind leaves the row as it was.
     */
    open fun convertPayloads(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /** A row's text is bound again (its mention names or emoji failed to load the first time). */
    fun rebindContent(holder: BaseViewHolder, view: View, data: T, position: Int) = bindPayload(holder, data)

    /**
     * Forwards to the library's onClick with the same arguments.
     */
    fun onItemClick(holder: BaseViewHolder, view: View, data: T, position: Int) = onClick(holder, view, data, position)

    /**
     * Any payload rebind skips the full convert and calls convertPayload with the holder's current
     * position. The payload list itself is not passed on.
     */
    override fun convert(holder: BaseViewHolder, data: T, payloads: List<Any>) =
        convertPayload(holder, holder.itemView, data, holder.bindingAdapterPosition)

    override fun getLayoutId(): Int = getLayoutResId()

    /**
     * A role card's role counts fetched again; its row is redrawn when they changed. A lucky-draw
     * card has no role config and is passed by: LuckDrawView fetches its draw state on every bind.
     */
    private suspend fun fetchRoleInfo(data: T) {
        // Data that is not a ChatMessage, or a card without a server_id, is skipped.
        val card = data as? ChatMessage<*> ?: return
        fetchRoleInfo(card.contentExtrasBean?.server_id ?: return, card)
    }

    /**
     * Role entries are matched by index, not by name. Example: local [A count 2 join 0, B count 1
     * join 1] and server [A count 3 join 0]. A becomes count 3, while B has no server entry and
     * stays as it is. Since something changed, the row is redrawn. The loop runs on the calling
     * dispatcher, and only the notify switches to Main.
     */
    private suspend fun fetchRoleInfo(serverId: String, data: ChatMessage<*>) {
        if (data !is SendRoleCard) return
        val extras = data.contentExtrasBean ?: return
        val configId = extras.role_config?.config_id ?: return
        val uid = data.messageUid ?: return
        val roles = RobotRepository.getRoleReactions(serverId, uid, configId).data?.role ?: return
        var changed = false
        extras.role_config?.role?.forEachIndexed { index, item ->
            val fresh = roles.getOrNull(index) ?: return@forEachIndexed
            if (item.count != fresh.count || item.join != fresh.join) {
                item.count = fresh.count
                item.join = fresh.join
                changed = true
            }
        }
        if (changed) withContext(Dispatchers.Main) {
            // The row is found again by uid, because it may have moved while the request ran. A
            // missing row, returned as a negative position, is not redrawn.
            getChatAdapter()?.findPosition(uid)?.takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
        }
    }

}
