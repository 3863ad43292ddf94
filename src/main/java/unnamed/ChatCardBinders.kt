/*
 * Item binders for the chat list's special cards: GIFs, short videos, recall and pin notices,
 * welcome headers, lucky-draw sign-ups, forwarded bundles and unknown types. Binders that extend
 * ChatItemBinder fill only their content in bindPayload and then add reactions, while the plain
 * QuickItemBinder ones fill the whole row in convert. Taps reach onChildClick only for the view
 * ids each binder registers in init. The chat binders pass their own tap to the base binder while
 * the chat adapter is selecting messages.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.chat.binder.view.LuckDrawView
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.im.entity.ChannelWelComeCard
import com.obdario.sj.im.entity.GifCard
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.MessageWelComeCard
import com.obdario.sj.im.entity.PinCard
import com.obdario.sj.im.entity.RecallNtfCard
import com.obdario.sj.im.entity.SightCard
import com.obdario.sj.im.entity.UnknownCard
import com.obdario.sj.im.entity.ZMCombineMessageCard
import com.obdario.sj.im.util.MessageTextHelper
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.ZmLinkedTextView

/** A GIF message: the animation in the bubble; tapping it opens the conversation's media preview. */
class GifCardViewBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<GifCard>(lifecycleOwner), ReactableItemBinder {
    /**
     * Registering the image is what lets onChildClick receive its taps.
     */
    init {
        addChildClickViewIds(R.id.iv_content)
    }

    override fun getLayoutId() = R.layout.item_image_card

    override fun bindPayload(holder: BaseViewHolder, data: GifCard) {
        val content = data.messageContent ?: return
        // Prefers the remote address and falls back to the local file, as for a GIF still sending;
        // a failed load shows the error background.
        Glide.with(context).asGif().load(content.remoteUri ?: content.localUri)
            .error(R.drawable.chat_img_error_bg).into(holder.getView<ImageView>(R.id.iv_content))
        bindReactions(holder, data.message, data)
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: GifCard, position: Int) {
        // In selection mode, or for any other view, the tap goes to the base binder, so the
        // preview never opens while messages are being selected.
        if (view.id == R.id.iv_content && getChatAdapter()?.selecting != true) openMediaPreview(holder, view, data, position, 0)
        else super.onChildClick(holder, view, data, position)
    }
}

/** A short video: its thumbnail, duration and, while it uploads, the progress; tapping it opens the video preview. */
class SightCardViewBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<SightCard>(lifecycleOwner), ReactableItemBinder {
    init {
        addChildClickViewIds(R.id.iv_content)
    }

    override fun getLayoutId() = R.layout.item_sight_card

    override fun bindPayload(holder: BaseViewHolder, data: SightCard) {
        val content = data.messageContent ?: return
        Glide.with(context).load(content.thumbUri).error(R.drawable.chat_img_error_bg)
            .into(holder.getView<ImageView>(R.id.iv_content))
        // Splits duration into minutes and two-digit seconds: 125 shows as 2:05 and 59 as 0:59.
        holder.setText(R.id.tv_duration, String.format("%d:%02d", content.duration / 60, content.duration % 60))
        bindProgress(holder, data)
        bindReactions(holder, data.message, data)
    }

    private fun bindProgress(holder: BaseViewHolder, data: SightCard) {
        // The label shows only for progress 0 to 99 with a sent status other than 30; progress
        // 100, a negative progress or status 30 hide it.
        val uploading = data.progress in 0..99 && data.sentStatus != 30
        holder.setGone(R.id.tv_progress, !uploading)
        holder.setText(R.id.tv_progress, "${data.progress}%")
    }

    override fun convert(holder: BaseViewHolder, data: SightCard, payloads: List<Any>) {
        // An update carrying the "uploading" payload rebinds only the progress label and leaves
        // the thumbnail and reactions alone; any other update runs the full bind.
        if (payloads.contains("uploading")) bindProgress(holder, data) else convert(holder, data)
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: SightCard, position: Int) {
        val message = data.message
        // Needs the underlying message; without one, or while selecting, the tap goes to the base
        // binder.
        if (view.id == R.id.iv_content && message != null && getChatAdapter()?.selecting != true) {
            // Opens the preview through the shared MediaPreviewController, not through
            // openMediaPreview as the GIF binder does.
            MediaPreviewController.instance.notifyMessage(message)
        } else super.onChildClick(holder, view, data, position)
    }
}

/** "Name recalled a message", centred. */
class RecallNtfItemBinder : QuickItemBinder<RecallNtfCard>() {
    override fun getLayoutId() = R.layout.item_card_notice

    override fun convert(holder: BaseViewHolder, item: RecallNtfCard) {
        val operator = item.messageContent?.operatorId
        // When the operator is the current user the notice uses the own-recall string; otherwise
        // it uses the sender's name, or an empty name when no sender info is attached.
        val name = if (operator != null && operator == UserManager.getUserInfo()?.uid) context.getString(R.string.chat_recall_you)
        else item.senderUserInfo?.name ?: ""
        holder.setText(R.id.tv_content, context.getString(R.string.chat_recall_notice, name))
    }
}

/** The start of a private chat: the other user's avatar and name. */
class MessageWelComeItemBinder : QuickItemBinder<MessageWelComeCard>() {
    override fun getLayoutId() = R.layout.item_welcome_card

    override fun convert(holder: BaseViewHolder, item: MessageWelComeCard) {
        holder.setText(R.id.title, item.name)
        holder.setText(R.id.tv_content, context.getString(R.string.chat_welcome_private, item.name))
        Glide.with(context).load(item.icon).placeholder(R.drawable.c9_oval_bg).error(R.drawable.c9_oval_bg).circleCrop()
            .into(holder.getView<ImageView>(R.id.iv_icon))
    }
}

/** The start of a channel that is not the server's default one. */
class ChannelWelComeItemBinder : QuickItemBinder<ChannelWelComeCard>() {
    override fun getLayoutId() = R.layout.item_welcome_card

    override fun convert(holder: BaseViewHolder, item: ChannelWelComeCard) {
        holder.setText(R.id.title, context.getString(R.string.chat_welcome_channel_title, item.channelName))
        holder.setText(R.id.tv_content, context.getString(R.string.chat_welcome_channel, item.channelName))
        // The layout is shared with the private-chat welcome, and a channel has no avatar, so the
        // icon is removed.
        holder.setGone(R.id.iv_icon, true)
    }
}

/** A message of a type this version does not show. */
class UnknownCardItemBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<UnknownCard>(lifecycleOwner) {
    override fun getLayoutId() = R.layout.item_text_card

    override fun bindPayload(holder: BaseViewHolder, data: UnknownCard) {
        // Always shows the fixed unknown-message text, whatever the content holds.
        holder.getView<ZmLinkedTextView>(R.id.tv_content).text = context.getString(R.string.message_wrap_unknown)
        bindReferMessage(holder, null, data.message)
        bindReactions(holder, data.message, data)
    }
}

/** A robot's lucky-draw sign-up: its text (an edit's when edited), the draw's card when it has one, and reactions. */
class LuckDrawEnrollItemBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<LuckDrawEnrollCard>(lifecycleOwner), ReactableItemBinder {
    override fun getLayoutId() = R.layout.item_text_card

    override fun bindPayload(holder: BaseViewHolder, data: LuckDrawEnrollCard) {
        // An edited text takes the place of the original content.
        val text = data.editText ?: MessageTextHelper.toDisplayText(data.message?.content)
        holder.getView<ZmLinkedTextView>(R.id.tv_content).text = text
        val extra = data.contentExtrasBean
        val box = holder.getView<FrameLayout>(R.id.content_extra)
        box.isVisible = extra?.luck_draw_config != null
        if (extra?.luck_draw_config != null) {
            // Reuses a LuckDrawView left in the box by an earlier bind, so recycled rows do not
            // stack several cards.
            val card = box.getChildAt(0) as? LuckDrawView ?: LuckDrawView(context).also { box.addView(it) }
            // A card with a draw config must carry its message, or this line throws.
            card.bindMessage(extra, data.message!!)
        }
        bindReferMessage(holder, null, data.message)
        bindReactions(holder, data.message, data)
    }
}

/** "Name pinned a message"; tapping it lists the channel's pinned messages. */
class PinCardProvider(private val fragment: Fragment?) : QuickItemBinder<PinCard>() {
    init {
        addChildClickViewIds(R.id.tv_content)
    }

    override fun getLayoutId() = R.layout.item_card_notice

    override fun convert(holder: BaseViewHolder, item: PinCard) {
        holder.setText(R.id.tv_content, context.getString(R.string.chat_pin_notice, item.nickname))
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: PinCard, position: Int) {
        // Without a channel id, or without a fragment to start from, the tap does nothing; the
        // view id is not checked because only the text is registered.
        val channelId = data.channelId2 ?: return
        fragment?.let { MessageStickyActivity.start(it, channelId) }
    }
}

/** Several messages forwarded as one: their title and first lines; tapping it opens the page that lists them all. */
class ZMCombineItemBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<ZMCombineMessageCard>(lifecycleOwner), ReactableItemBinder {
    init {
        addChildClickViewIds(R.id.combine_card)
    }

    override fun getLayoutId() = R.layout.item_combine_card

    override fun bindPayload(holder: BaseViewHolder, data: ZMCombineMessageCard) {
        val content = data.messageContent ?: return
        holder.setText(R.id.combine_title, content.title)
        // Listed lines are shown one per line, so ["hi", "ok"] becomes two lines; with no list the
        // content text is shown.
        holder.setText(R.id.combine_summary, content.list?.joinToString("\n") ?: content.content)
        bindReactions(holder, data.message, data)
    }

    override fun onChildClick(holder: BaseViewHolder, view: View, data: ZMCombineMessageCard, position: Int) {
        val url = data.messageContent?.url
        // Opens the bundle's page in the web view only when there is a url and no selection is
        // under way; otherwise the base binder handles the tap.
        if (view.id == R.id.combine_card && url != null && getChatAdapter()?.selecting != true) WebViewActivity.start(context, url)
        else super.onChildClick(holder, view, data, position)
    }
}
