/*
 * Binds a lucky-draw result chat card into a RecyclerView row. doConvert marks the row activated
 * when the current user is mentioned, then binds the referenced message, the channel result view,
 * reactions and extra cards. The styled mention/URL text is built in a coroutine on the lifecycle
 * owner's scope, so the message id stored as the text view's tag keeps a late result off a holder
 * that was rebound meanwhile. Mention taps go through handleOnMentionClick, which either jumps to
 * a channel (local database first, then a server lookup) or dispatches a media preview.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.chat.binder.view.LuckDrawChannelResultView
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.messageType.LuckDrawResultMessage
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Message
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class LuckDrawResultItemBinder(lifecycleOwner: LifecycleOwner) :
    ChatItemBinder<LuckDrawResultCard>(lifecycleOwner) {
    val TAG = "LuckDrawResultItemBinde"
    private val helper by lazy { ExtraCardHelper(context) }

    /**
     * Returns false when no user is logged in or the message has no mention list; otherwise true
     * only if the current uid is in that list.
     */
    private fun isMentionedMe(message: Message): Boolean {
        val uid = UserManager.currentUserInfo()?.uid ?: return false
        val mentions = message.content?.mentionedInfo?.mentionedUserIdList?: return false
        return mentions.contains(uid)
    }

    override fun doConvert(
        helper: BaseViewHolder,
        item: LuckDrawResultCard,
    ) {
        logger.log(item)
        val context = helper.itemView.context
        val message = item.message
        // With no message the row is only deactivated and nothing else is bound.
        if (message == null) {
            helper.itemView.isActivated = false
            return
        }
        helper.itemView.isActivated = isMentionedMe(message)
        val contentView = helper.getView<ZmSpanTextView>(R.id.tv_content).apply {
            tag = message.messageId
        }
        helper.getView<ZmSpanTextView>(R.id.refer_content_tv).apply {
            tag = message.messageId
        }
        bindReferMessage(helper, item.referMsg, message)

        lifecycleOwner.lifecycleScope.launch {
            // Edited text wins: editText "hi" yields "hi (已编辑)" with isEditMessage true. Otherwise
            // the content of the LuckDrawResultMessage is used, with isEditMessage false.
            val (text, isEditMessage) = item.editText?.let {
                "$it (已编辑)" to true
            } ?: ((item.messageContent as LuckDrawResultMessage?)?.content to false)
            // A null or empty text hides the content view instead of showing a blank one.
            if (text.isNullOrEmpty()) {
                contentView.visibility = View.GONE
            } else {
                val themeConfig = object : ThemeConfig(context) {

                    override fun getVisibleCheck(): (position: Int, name: String) -> Boolean =
                        { _, _ ->
                            true
                        }

                    // Type 1 shows the all-members string. Edited messages look the target up in
                    // editTextMentions; others take the first contentExtrasBean mention with a
                    // matching id. Any miss falls back to the raw target.
                    override fun getTargetLabelFormatter(): (position: Int, name: String) -> String =
                        { type, target ->
                            if (type == 1) {
                                context.getString(R.string.common_all_member)
                            } else if (isEditMessage) {
                                item.editTextMentions?.get(target) ?: target
                            } else {
                                item.contentExtrasBean?.mentions?.firstOrNull {
                                    it.id == target
                                }?.name ?: target
                            }
                        }

                    override fun getOnMentionPressed(): (position: Int, name: String) -> Unit =
                        { type, target ->
                            handleOnMentionClick(type, target, item)
                        }

                    // Re-binds the item at its current adapter position once mention data changes
                    private fun refreshPosition() {
                        // NO_POSITION means the holder is not currently bound to an adapter row,
                        // so there is nothing to refresh.
                        val position = helper.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return

                        // Subtracts header rows so the index matches the data list. For example,
                        // adapter position 5 with one header gives data index 4.
                        val dataIndex = position - adapter.headerLayoutCount
                        rebindContent(
                            helper,
                            contentView,
                            item,
                            dataIndex
                        )
                    }

                    override fun getOnUrlPressed(): (url: String, label: String) -> Unit =
                        { url, _ ->
                            openWebLink(url, context)
                        }

                    // A mention error and a retry both re-bind the row through refreshPosition.
                    override fun getOnMentionError(): (mentionText: String) -> Unit = {
                        refreshPosition()
                    }

                    override fun getOnMentionRetry(): (position: Int, name: String) -> Unit = { _, _ ->
                        refreshPosition()
                    }
                }
                val ssb = requestUserInfo( text, themeConfig )
                // If the holder was rebound to another message while the text was built, the tag
                // differs and the result is dropped.
                if (contentView.tag == message.messageId) {
                    contentView.setDraweeSpanStringBuilder(ssb)
                    contentView.visibility = View.VISIBLE
                }
            }
        }

        bindChannelResult(helper, item)

        bindReactions(helper, message, item)
        helper.let {
            this.helper.bindExtraCards(it, message)
        }
    }

    private fun bindChannelResult(helper: BaseViewHolder, item: LuckDrawResultCard) {
        val channelResultView = helper.getView<LuckDrawChannelResultView>(R.id.luckDrawChannelResultView)
        // The result view is filled only when both the message and contentExtrasBean are non-null;
        // otherwise it is left as it was.
        item.message?.let{ message ->
            item.contentExtrasBean?.let { messageInfoBean ->
                channelResultView.showResult(messageInfoBean, message)
            }
        }
    }

    private fun openWebLink(url: String, context: Context) {
        // Only URLs that pass UrlValidator are opened. Others are ignored.
        if (UrlValidator.check(url)) {
            WebViewActivity.start(context, url)
        }
    }

    /**
     * Type 3 jumps to a channel and type 2 opens a media preview; any other type is ignored.
     */
    private fun handleOnMentionClick(type: Int, target: String, item: LuckDrawResultCard) {
        if (type == 3) {
            // ViewModelProvider needs a ViewModelStoreOwner, so any other owner makes the tap do
            // nothing.
            if (lifecycleOwner !is ViewModelStoreOwner) return
            lifecycleOwner.lifecycleScope.launch {
                val ctx=context
                val groupId  = item.targetId
                val channelId = target
                // Tapping the card's own channel only shows a toast.
                if (channelId == item.channelId) {
                    android.widget.Toast.makeText(ctx, R.string.channel_already_jump, android.widget.Toast.LENGTH_SHORT).show()
                    return@launch
                }

                val messageViewModel = ViewModelProvider(lifecycleOwner as ViewModelStoreOwner)[MessageViewModel::class.java]
                // A channel found in the local database is navigated to at once, without a server
                // call.
                val localChannel = messageViewModel.queryChannelFromDB(groupId, channelId)
                if (localChannel != null) {
                    val isText= localChannel.isTextChannel
                    // Non-text channels expand the panel before the channel event is posted.
                    if(!isText){
                        NavigationEvents.postPanelNavExpand()
                    }
                    // The adapter type is 1 for text channels and 2 for all others.
                    val adapterTypeId = if (isText) 1 else 2
                    val pair=ChannelNavBean(groupId,localChannel.channel_group_id,localChannel.channel_id,true,null,false,true,adapterTypeId)
                    pair.extraData = localChannel
                    NavigationEvents.postChannel(pair)
                    // A sticky-message screen is closed so the navigation lands on the channel
                    // view.
                    if(ctx is MessageStickyActivity) {
                        ctx.finish()
                    }
                    return@launch
                }
                // The server callback holds the context only weakly, so a late response does not
                // keep it alive; toasts are skipped once it is gone.
                val reference = WeakReference(ctx)
                messageViewModel.getServerChannelBasic(groupId, channelId, lifecycleOwner, Observer<ServerChannelBasic> { responseResult ->
                    if(responseResult==null||!responseResult.isJoinedServer) return@Observer
                    val channel = responseResult.channel
                    if(channel==null){
                        reference.get()?.let {
                            android.widget.Toast.makeText(it, R.string.channel_already_delelte, android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }else if(!channel.isJoinedChannel){
                        reference.get()?.let {
                            android.widget.Toast.makeText(it, R.string.channel_cannot_jump, android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                }, Observer<ResponseResult<ServerChannelBasic>> {  })
            }
        } else if (type == 2) {
            // Passes the card's chat type and target id together with the tapped target.
            MediaPreviewController.get().dispatch(item.chatType, item.targetId ,target);
        }
    }

    override fun getLayoutResId(): Int = R.layout.item_luckdraw_channel_result_card

    /**
     * Payload updates do nothing, so any change shows only after a full rebind through doConvert.
     */
    override fun convertPayloads(
        helper: BaseViewHolder,
        view: View,
        data: LuckDrawResultCard,
        position: Int
    ) {
    }
}
