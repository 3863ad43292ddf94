/*
 * Binds a text chat card into its view holder. It flags the row for mentions of the current user
 * and for reactability, and styles chat room and emoji-only messages. Inside a lifecycle coroutine
 * it turns the raw or edited text into a span built from a ThemeConfig, reusing cached spans by
 * key. The ThemeConfig callbacks send mention taps to handleMentionClick and long presses to
 * openUrl, and send errors or retries back through onClick for the holder's current position. A
 * tapped channel mention is looked up locally first, with a fallback to a server query that only
 * reports problems by toast.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.im.entity.TextCard
import com.obdario.sj.server.channel.entity.ChannelNavBean
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.voice.VoiceManagerActivity
import com.obdario.sj.web.WebViewActivity
import com.obdario.sj.widget.ZmSpanTextView
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class TextItemBinder(lifecycleOwner: LifecycleOwner) : ChatItemBinder<TextCard>(lifecycleOwner) {
    override fun getLayoutId(): Int = R.layout.item_text_card

    /**
     * Icon sizes in pixels handed to the span theme: largeSize when the text counts as plain
     * emoji, smallSize otherwise.
     */
    private val smallSize = DensityUtils.dp(24f)
    private val largeSize = DensityUtils.dp(60f)

    /**
     * Holds built spans by cache key, so a rebind with the same key skips rebuilding.
     */
    private val spanBuilder = TextSpanBuilder()
    /**
     * Appended after edited text and later grayed by counting this many characters back from the
     * end of the span.
     */
    private val editedSuffix = "(已编辑)"

    override fun bindPayload(holder: BaseViewHolder, data: TextCard) {
        getLogger().log(data)
        val context = holder.itemView.context
        // Without a message both view states are cleared, so a recycled row keeps no flags from
        // its previous item, and nothing else is bound.
        val message = data.message ?: run {
            holder.itemView.isActivated = false
            holder.itemView.isSelected = false
            return
        }
        val isMe = isMentionedMe(message)

        val canReact = canReact(message)
        val currentUid = UserManager.currentUser?.uid

        // Activated marks a row that mentions the current user; selected marks one that canReact
        // allows reactions on.
        holder.itemView.isActivated = isMe
        holder.itemView.isSelected = canReact

        val tvContent = holder.getView<ZmSpanTextView>(R.id.tv_content)
        // The message id kept as tag lets the coroutine below check that the view still shows this
        // message before applying its span.
        tvContent.tag = message.messageId
        // A chat room message gets the voice chat background with white 14sp text.
        if (message.conversationType?.value == Conversation.ConversationType.CHATROOM.value) {
            holder.getView<View>(R.id.rl_content).setBackgroundResource(R.drawable.voice_chat_bg)
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tvContent.setTextColor(Color.WHITE)
        }

        val referContentTv = holder.getView<ZmSpanTextView>(R.id.refer_content_tv)
        referContentTv.tag = message.messageId
        bindReferMessage(holder, data.referMsg, message)

        // The text work runs in the owner's lifecycle scope, so it is cancelled when that
        // lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            val isEdited = data.editText != null
            // 处理文本内容
            val rawText = when {
                data.editText != null -> "${data.editText} $editedSuffix"
                else -> (data.messageContent as TextMessage?)?.content ?: ""
            }

            // Emoji-only text is enlarged to 50 with wider spacing; any other text is reset to 16
            // with no spacing, so reused views do not keep the large style.
            if (EmojiHelper.instance.isEmojiOnly(rawText)) {
                tvContent.textSize = 50f
                tvContent.letterSpacing = 0.13f
            } else {
                tvContent.textSize = 16f
                tvContent.letterSpacing = 0f
            }

            // The key changes whenever the message, holder, reactability, signed-in user or text
            // changes; an edit, for example, gives a new rawText and forces a fresh build.
            val cacheKey = "${message.messageId}:${System.identityHashCode(holder)}:$canReact:$currentUid:$rawText"
            val cachedSpan = spanBuilder.build(cacheKey)
            if (cachedSpan != null) {
                tvContent.setDraweeSpanStringBuilder(cachedSpan)
                return@launch
            }
            // Shows the raw text at once so the view is not blank while the span is built.
            tvContent.text = rawText

            // 格式化文本内容
            val isPlainEmoji = isPlainText(rawText)
            // Spaces out adjacent bracketed items for plain emoji text, so "[a][b]" becomes "[a]
            // [b]".
            val formattedText = formatText(isPlainEmoji, rawText)

            // 主题配置
            val themeConfig = object : ThemeConfig(context) {

                override fun getHeaderSize(): (Int) -> Int = {
                    if (isPlainEmoji) {
                        largeSize
                    } else {
                        smallSize
                    }
                }

                override fun getItemSize(): (Int) -> Int = {
                    if (isPlainEmoji) {
                        largeSize
                    } else {
                        smallSize
                    }
                }

                override fun getVisibleCheck(): (Int, String) -> Boolean = AlwaysValidFilter

                override fun getOnPreview(): (Int, String) -> Unit = { type, id ->
                    handleMentionClick(type, id, data)
                }

                // Errors and retries both rerun onClick for the holder's current position.
                override fun getOnError(): (String) -> Unit = { refreshItemPosition() }

                override fun getOnLongClick(): (String, String) -> Unit = { id, _ ->
                    openUrl(id, context)
                }

                // Returns a color: mentions of everyone or of the current user get translucent
                // white on reactable rows and the blue resource otherwise, and any other mention
                // gets 0.
                override fun getDefaultOffset(): (Int, String) -> Int = { type, id ->
                    if (canReact) {
                        if (isMentionMatch(type, id, currentUid))
                            Color.parseColor("#ccffffff") else 0
                    } else {
                        if (isMentionMatch(type, id, currentUid))
                            context.resources.getColor(R.color.blue) else 0
                    }
                }

                override fun getSecondaryColorProvider(): (Int, String) -> Int = { type, id ->
                    if (canReact) {
                        if (isMentionMatch(type, id, currentUid))
                            context!!.resources.getColor(R.color.C16) else context!!.resources.getColor(R.color.C16)
                    } else {
                        if (isMentionMatch(type, id, currentUid))
                            context!!.resources.getColor(R.color.white) else context!!.resources.getColor(R.color.C16)
                    }
                }

                override fun getOnRetry(): (Int, String) -> Unit = { _, _ ->
                    refreshItemPosition()
                }

                // Type 1 shows the all-members label; other ids resolve through the edit's mention
                // map when edited, else through the message's mention list, falling back to the
                // raw id when no name is found.
                override fun getTargetLabelFormatter(): (Int, String) -> String = { type, id ->
                    when {
                        type == 1 -> context.getString(R.string.common_all_member)
                        isEdited -> data.editTextMentions?.get(id) ?: id
                        else -> data.contentExtrasBean?.mentions?.find { it.id == id }?.name ?: id
                    }
                }

                private fun refreshItemPosition() {
                    // -1 means the holder is no longer bound to a position; header rows are
                    // subtracted so onClick receives the index within the data.
                    holder.bindingAdapterPosition.takeIf { it != -1 }?.let { position ->
                        val offset = adapter.headerLayoutCount
                        onClick(holder, tvContent, data, position - offset)
                    }
                }
            }

            val spanStringBuilder = buildSpan(formattedText, themeConfig)
            // The span is cached even when the view has moved on, so a later bind of this message
            // can reuse it.
            spanBuilder.store(cacheKey, spanStringBuilder)

            // Skipped when the view was rebound to another message while the span was being built.
            if (tvContent.tag == message.messageId) {
                if (isEdited) {
                    // Grays the last editedSuffix.length characters: with a 20-character span and
                    // a 5-character suffix that is the range 15 to 20.
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#999999"))
                    spanStringBuilder.setSpan(
                        colorSpan, spanStringBuilder.length - editedSuffix.length,
                        spanStringBuilder.length,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                tvContent.setDraweeSpanStringBuilder(spanStringBuilder)
            }
        }

        bindReactions(holder, data.message)
        getLazyHelper().bindMessage(holder, message)

        val referTvContent = holder.getView<TextView>(R.id.refer_content_tv)
        // Set after bindReferMessage returns, so this color replaces any it set on the reference
        // text during that call.
        referTvContent.setTextColor(context!!.resources.getColor(R.color.C3))
    }

    /**
     * Needs a signed-in user; true only when that uid is in the message's mentioned user id list,
     * false for a null message or missing mention info.
     */
    private fun isMentionedMe(message: Message?): Boolean {
        val currentUid = UserManager.currentUser?.uid ?: return false
        return message?.content?.mentionedInfo?.mentionedUserIdList?.contains(currentUid) == true
    }

    /**
     * True only when the emoji regex consumes the whole text and none of its matches has an inner
     * name that isEmojiName recognises; null gives false and an empty string gives true.
     */
    private fun isPlainText(text: String?): Boolean {
        if (text == null) return false
        val withoutEmoji = EmojiHelper.instance.emojiRegex.replace(text, "")
        if (withoutEmoji.isNotEmpty()) return false

        val matches = EmojiHelper.instance.emojiRegex.findAll(text)
            .filter(::matchesBracketContent)
            .toList()
        return matches.isEmpty()
    }

    private fun matchesBracketContent(match: MatchResult): Boolean {
        // Drops the first and last character of the match, so "[smile]" gives "smile"; each match
        // is expected to be at least two characters long.
        val content = match.value.substring(1, match.value.length - 1)
        return EmojiHelper.instance.isEmojiName(content)
    }

    private fun formatText(isPlainEmoji: Boolean, text: String): String {
        return if (isPlainEmoji) text.replace("][", "]   [") else text
    }

    /**
     * Only strings UrlValidator accepts open the web view; others are ignored.
     */
    private fun openUrl(url: String, context: Context) {
        if (UrlValidator.isValid(url)) {
            WebViewActivity.start(context, url)
        }
    }

    // 2: member mention, 3: channel mention
    private fun handleMentionClick(type: Int, channelId: String, data: TextCard) {
        // Member mentions pass the tapped id with this chat's type and target to
        // MediaPreviewController.
        if (type == 2) {
            MediaPreviewController.get(
            ).jumpTo(data.chatType, data.targetId, channelId)
        } else if (type == 3) {
            // Channel mentions need lifecycleOwner to be a ViewModelStoreOwner to obtain
            // MessageViewModel; otherwise the tap does nothing.
            if (lifecycleOwner is ViewModelStoreOwner) {
                lifecycleOwner.lifecycleScope.launch {
                    val context: Context = this@TextItemBinder.context
                    val targetId: String =
                        if (data.message?.conversationType?.ordinal == 4) {
                            val arr: List<String> = data.targetId.split("_")
                            arr[0]
                        } else {
                            data.targetId
                        }
                    //点击的为当前频道
                    if (channelId == data.channelId) {
                        Toast.makeText(context, R.string.channel_already_jump, Toast.LENGTH_SHORT)
                            .show()
                        return@launch
                    }
                    // The view model is scoped to the owner's store, so this is the same instance
                    // other code using that owner gets.
                    val messageViewModel: MessageViewModel = ViewModelProvider(
                        lifecycleOwner as ViewModelStoreOwner
                    )[MessageViewModel::class.java]
                    val bean: ChannelBean? =
                        messageViewModel.queryChannelFromDB(targetId, channelId)
                    // A channel found locally is navigated to directly; non-text channels also
                    // expand the panel and carry content 2 instead of 1.
                    if (bean != null) {
                        var content = 1 //文字频道
                        if (!bean.isTextChannel) {
                            content = 2
                            NavigationEvents.postPanelNavExpand()
                        }
                        val navBean = ChannelNavBean(
                            targetId,
                            bean.channel_group_id, bean.channel_id, true,
                            null,
                            false, true, content
                        )
                        navBean.extraData = bean
                        NavigationEvents.postChannel(navBean)

                        // After the navigation event is posted, a hosting MessageStickyActivity or
                        // VoiceManagerActivity is finished.
                        if (context is MessageStickyActivity) {
                            context.finish()
                        }

                        ///判断语音频道是否需要返回
                        if (context is VoiceManagerActivity) {
                            if (content == 2) {
                                context.finish()
                            } else {
                                context.finish()
                            }
                        }
                    } else {
                        // The context is held weakly because the observer can outlive it; toasts
                        // are skipped once it is gone.
                        val contextInMain: WeakReference<Context> = WeakReference<Context>(
                            context
                        )
                        messageViewModel.getServerChannelBasic(
                            targetId,
                            channelId,
                            lifecycleOwner,
                            Observer { response: ServerChannelBasic? ->
                                if (response != null && response.isJoinedServer()) {
                                    val ch: ServerChannelBasic.ChannelBasic? = response.channel
                                    if (ch == null) {
                                        val realContext = contextInMain.get()
                                        if (realContext != null) {
                                            Toast.makeText(
                                                realContext,
                                                R.string.channel_already_delelte,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else if (!ch.isJoinedChannel()) {
                                        val realContext = contextInMain.get()
                                        if (realContext != null) {
                                            Toast.makeText(
                                                realContext,
                                                R.string.channel_cannot_jump,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                }
                            },  ResultIgnoreObserver
                        )
                    }
                }
            }
        }
    }

    /**
     * Type 1 always matches; type 2 matches only the current uid. && binds tighter than ||, so a
     * type 3 mention never matches.
     */
    private fun isMentionMatch(type: Int, id: String, currentUid: String?): Boolean {
        return type == 1 || type == 2 && id == currentUid
    }

    override fun convertPayload(helper: BaseViewHolder, view: View, data: TextCard, position: Int) {
    }
}
