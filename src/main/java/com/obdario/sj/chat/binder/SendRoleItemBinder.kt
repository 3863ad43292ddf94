/*
 * Binds a chat list item that shows a role card message: its mention-aware text, quoted message,
 * reactions, nested role list and extras. The adapter calls convert for each item. Each call
 * re-registers the shared messageUpdateObserver on ActionMessageBus and then fills the views. The
 * styled text is built in a lifecycleScope coroutine, and a view tag holding the message id
 * decides whether the result still belongs to the view. Bus updates that carry a message id rebind
 * role reactions on the matching on-screen holder. Mention clicks either navigate to a channel
 * found in the local database or fall back to a member query whose result ChannelJoinObserver
 * reports.
 */
package com.obdario.sj.chat.binder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.chat.binder.view.RoleListView
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.im.entity.RoleConfig
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.im.messageType.SendRoleTextMessage
import com.obdario.sj.im.messageType.ZMChannelMember
import com.obdario.sj.lc.ZMMessageAction
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Message
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import unnamed.ActionMessageBus
import unnamed.ChatItemBinder
import unnamed.ExtraCardHelper
import unnamed.MediaPreviewController
import unnamed.NavigationEvents
import unnamed.ThemeConfig
import unnamed.UrlValidator
import unnamed.UserManager

class SendRoleItemBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<SendRoleCard>(lifecycleOwner) {
    private val logTag = "SendRoleItemBinder"
    /**
     * Lazy, so the helper is built from the binder's context on its first use in convert, not at
     * construction.
     */
    private val extraCardHelper by lazy {
        ExtraCardHelper(context)
    }

    // Rebinds the visible card whose message matches the updated member's message id
    private val messageUpdateObserver = Observer<ZMChannelMember> { member ->
        val msgId = member.data.msgId

        if (msgId != null) {
            // Scans all adapter data. findViewHolderForAdapterPosition returns null for positions
            // without a laid-out holder, so matches that are off screen are skipped and refresh on
            // their next convert.
            adapterInstance.allData.forEachIndexed { index, indexedValue ->
                if (indexedValue is SendRoleCard && msgId == indexedValue.message?.uId) {
                    val holder = adapterInstance.recyclerView.findViewHolderForAdapterPosition(index)
                    holder?.let {
                        // bindRoleReactions takes a BaseViewHolder, so holders of any other type
                        // are ignored.
                        if (it is BaseViewHolder) {
                            bindRoleReactions(it, indexedValue)
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when a current user with a uid exists and that uid is in the content's mentioned
     * user list; a null anywhere in the chain gives false.
     */
    private fun Message.isMentionedMe(): Boolean {
        val currentUser = UserManager.currentUser ?: return false
        val uid = currentUser.uid ?: return false
        return this.content?.mentionedInfo?.mentionedUserIdList?.contains(uid) ?: false
    }

    /**
     * Hands lifecycleOwner to the bus together with the same observer instance used by
     * subscribeRoleUpdates.
     */
    private fun registerLifecycleObserver() {
        ActionMessageBus.INSTANCE.observeBotSendRoleUpdate(lifecycleOwner, messageUpdateObserver)
    }

    /**
     * Despite its name, this removes messageUpdateObserver from the bus for the BotSendRoleUpdate
     * action.
     */
    private fun subscribeRoleUpdates() {
        ActionMessageBus.INSTANCE.removeChannelMemberObserver(
            ZMMessageAction.BotSendRoleUpdate.action,
            messageUpdateObserver
        )
    }

    override fun convert(helper: BaseViewHolder, item: SendRoleCard) {
        getPresenter().bindItem(item)
        val root = helper.itemView
        val context = root.context
        val message = item.message
        // Runs on every bind: the observer is removed first and then registered again, so repeated
        // binds re-register one shared instance instead of adding new ones.
        subscribeRoleUpdates()
        registerLifecycleObserver()


        message?.let {
            helper.getView<View>(R.id.divider).isVisible = true
            helper.getView<RecyclerView>(R.id.list).isVisible = true
            // The activated state marks items that mention the current user.
            helper.itemView.isActivated = message.isMentionedMe()
            val tvContent = helper.getView<ZmSpanTextView>(R.id.tv_content).apply {
                this.tag = message.messageId
            }
            helper.getView<ZmSpanTextView>(R.id.refer_content_tv).apply {
                this.tag = message.messageId
            }
            bindReferMessage(helper,item.referMsg,message)

            lifecycleOwner.lifecycleScope.launch {
                // With editText "hi", words is "hi" plus the edited suffix and isEdited is true.
                // Otherwise words is the SendRoleTextMessage content, or "" when there is none,
                // and isEdited is false.
                val (words, isEdited) = item.editText?.run {
                    "$this (已编辑)" to true
                } ?: ((item.messageContent as SendRoleTextMessage?)?.content.orEmpty() to false)

                val spanned = buildSpannedText(words, object : ThemeConfig(context) {
                    override fun getOnMentionClick(): ((type: Int, mentionId: String) -> Unit)? =
                        { type, mentionId ->
                            handleMentionClick(type, mentionId, item)
                        }

                    override fun getTargetLabelFormatter(): ((type: Int, mentionId: String) -> String)? =
                        { type, mentionId ->
                            when (type) {
                                // Type 1 mentions always show the common_all_member string instead
                                // of a name.
                                1 -> context.getString(R.string.common_all_member)
                                else -> {
                                    // Unedited text looks names up in contentExtrasBean.mentions,
                                    // and edited text looks them up in editTextMentions. Both fall
                                    // back to the raw id, so an unknown id "42" is shown as "42".
                                    if (!isEdited) {
                                        item.contentExtrasBean?.mentions?.find { it.id == mentionId }?.name
                                            ?: mentionId
                                    } else {
                                        item.editTextMentions?.get(mentionId) ?: mentionId
                                    }

                                }
                            }
                        }

                    // The label is ignored, and the URI opens only if UrlValidator accepts it.
                    override fun getOnLongClick(): ((uri: String, label: String) -> Unit)? =
                        { uri, label ->
                            openWebLink(uri, context)
                        }

                    // -1 means the holder has no adapter position, and then nothing happens.
                    // Otherwise the position drops the header count: position 5 with headerSize 1
                    // gives item index 4.
                    override fun getOnError(): ((String) -> Unit) =
                        {
                            helper.bindingAdapterPosition.takeIf { position ->
                                position != -1
                            }?.run {
                                this@SendRoleItemBinder.onItemClick(
                                    helper,
                                    tvContent,
                                    item,
                                    this.minus(adapterInstance.headerSize)
                                )
                            }
                        }

                    // Retry ignores its arguments and takes the same onItemClick path as the error
                    // callback.
                    override fun getOnRetry(): ((position: Int, text: String) -> Unit) =
                        { _, _ ->
                            helper.bindingAdapterPosition.takeIf { position ->
                                position != -1
                            }?.run {
                                this@SendRoleItemBinder.onItemClick(
                                    helper,
                                    tvContent,
                                    item,
                                    this.minus(adapterInstance.headerSize)
                                )
                            }
                        }


                    // Every mention is treated as visible, whatever its type or id.
                    override fun getVisibleCheck(): ((type: Int, mentionId: String) -> Boolean) =
                        { _, _ ->
                            true
                        }
                })
                // If the view was rebound to another message while the text was being built, the
                // stale result is dropped.
                if (tvContent.tag == message.messageId) {
                    tvContent.setDraweeSpanStringBuilder(spanned)
                }
            }


            item.message?.let { m ->
                bindReactions(helper, m)
                bindRoleReactions(helper, item)
            }
            Log.d(logTag, "doConvert: ${item.contentExtrasBean?.role_config}")
            // The role list is filled only when the extras carry a role_config; otherwise the
            // RecyclerView keeps whatever adapter it had.
            item.contentExtrasBean?.role_config?.let { role ->
                bindRoleList(helper, role)
            }
            extraCardHelper.bindExtra(helper, message)
        } ?: run {
            helper.itemView.isActivated = false
        }

    }

    /**
     * A new RoleAdapter is made on every bind. A null role list leaves it empty, which clears the
     * list shown.
     */
    private fun bindRoleList(helper: BaseViewHolder, role_config: RoleConfig) {
        Log.d(logTag, "bindUi: ")
        val recyclerView = helper.getView<RecyclerView>(R.id.list)
        val adapter = RoleAdapter()
        role_config.run {
            role?.let {
                Log.d(logTag, "bindUi2: $it")
                adapter.roleItems.clear()
                adapter.roleItems.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * URLs that fail validation are dropped without any feedback.
     */
    private fun openWebLink(
        url: String,
        context: Context
    ) {
        if (UrlValidator.isValidUrl(url)) {
            WebViewActivity.start(context, url)
        }
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: SendRoleCard,
        position: Int
    ) {

    }

    override fun getLayoutId(): Int = R.layout.item_send_role_card

    /**
     * roleItems is a public mutable list, so whoever changes it must call a notify method
     * afterwards, as bindRoleList does.
     */
    class RoleAdapter : RecyclerView.Adapter<RoleViewHolder>() {
        private val logTag = "SendRoleItemBinder"

        val roleItems = mutableListOf<RoleItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.role_list_view, parent, false)
            return RoleViewHolder(view)
        }

        override fun getItemCount(): Int = roleItems.size

        override fun onBindViewHolder(holder: RoleViewHolder, position: Int) {
            Log.d(logTag, "onBindViewHolder: ")
            val item = roleItems[position]
            // The role_list_view layout root must be a RoleListView, or this cast throws.
            val view = holder.itemView as RoleListView
            view.setData(item)
        }
    }

    class RoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Type 3 goes through MessageViewModel and works only when lifecycleOwner is also a
     * ViewModelStoreOwner. Type 2 is passed to MediaPreviewController. Other types do nothing.
     */
    private fun handleMentionClick(type: Int, mentionId: String, card: SendRoleCard) {
        if (type == 3) {
            if (lifecycleOwner is ViewModelStoreOwner) {
                lifecycleOwner.lifecycleScope.launch {
                    val currentContext = context
                    val targetId = card.targetId
                    // A mention of the card's own channel only shows a toast.
                    if (mentionId == card.channelId) {
                        Toast.makeText(
                            currentContext,
                            R.string.channel_already_jump,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@launch
                    }
                    // The provider returns the MessageViewModel scoped to lifecycleOwner, so it is
                    // shared with that owner's other users.
                    val viewModel = ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(
                        MessageViewModel::class.java
                    )
                    val channelExtraData = viewModel.queryChannelFromDB(targetId, mentionId)
                    if (channelExtraData != null) {
                        // channelType is 1 for a text channel. Any other channel first calls
                        // NavigationEvents.onNonTextChannel and then uses 2.
                        val fromChat =
                        channelExtraData.let {
                            if (it.isTextChannel) 1 else {
                                NavigationEvents.onNonTextChannel()
                                2
                            }
                        }
                        val channelNavBean =
                            ChannelNavBean(
                                targetId,
                                channelExtraData?.channel_group_id,
                                channelExtraData?.channel_id,
                                true,
                                fromMention = true,
                                channelType = fromChat
                            )
                        channelNavBean.extraData = channelExtraData
                        NavigationEvents.navigate(channelNavBean)

                        // After navigating, a MessageStickyActivity host is closed.
                        if (currentContext is MessageStickyActivity) {
                            currentContext.finish()
                        }
                    } else {
                        // The channel is missing locally, so the member query reports through
                        // ChannelJoinObserver. It holds the context weakly and shows nothing once
                        // that context is collected. The response observer is NoOpObserver.
                        val reference = WeakReference(currentContext)
                        viewModel.getChannelMemberIds(
                            targetId,
                            mentionId,
                            lifecycleOwner,
                            ChannelJoinObserver(reference),
                            NoOpObserver
                        )
                    }
                }
            }
        } else if (type == 2) {
            MediaPreviewController.getInstance().handleMention(card.chatType, card.targetId, mentionId)
        }
    }

}
