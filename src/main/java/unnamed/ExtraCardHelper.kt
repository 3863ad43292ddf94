/*
 * Finds links in a text chat message with regex rules read once from app config, asks the message
 * view model to turn them into card data, and shows the cards in a RecyclerView inside the row's
 * content_extra container. Converted cards are cached per message id behind soft references. On a
 * cache hit, invitation cards get their sender and joined flags recomputed through the server view
 * model before they are shown. The row is tagged with the message uId at bind time, and results
 * are shown only while that tag still matches. Binding does nothing unless the context is both a
 * ViewModelStoreOwner and a LifecycleOwner.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.Url2CardBean
import com.obdario.sj.chat.extracard.ExtraCardAdapter
import com.obdario.sj.chat.extracard.bean.BaseExtraBean
import com.obdario.sj.chat.extracard.bean.InvitationBean
import com.obdario.sj.chat.extracard.bean.OutLinkBean
import com.obdario.sj.chat.extracard.bean.PostShareBean
import com.obdario.sj.viewmodel.MessageViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class ExtraCardHelper(private val context: Context) {
    // ViewModels
    private val messageViewModel by lazy {
        // The view model exists only when the context owns a ViewModelStore; otherwise it is null
        // and bindExtraCards returns at once.
        if (context is ViewModelStoreOwner) {
            ViewModelProvider(context).get(MessageViewModel::class.java)
        } else null
    }

    private val serverViewModel by lazy {
        if (context is ViewModelStoreOwner) {
            ViewModelProvider(context).get(ServerViewModel::class.java)
        } else null
    }

    // 缓存
    private val extraCardCache = mutableMapOf<Int, java.lang.ref.SoftReference<List<BaseExtraBean>>>()

    // 正则规则缓存
    @get:JvmName("regexRulesValue")
    private val regexRules by lazy {
        RegexRulesProvider.load()
    }

    // 主入口：绑定扩展卡片
    fun bindExtraCards(
        holder: BaseViewHolder,
        message: Message
    ) {
        // These checks cover later uses: url2card is given the context as its lifecycle owner, and
        // the view models are used with !! or ?. below.
        if (messageViewModel == null || serverViewModel == null) return
        if (context !is LifecycleOwner) return

        // 设置消息标签
        setMessageTag(holder, message)

        // 找到容器并初始化
        val extraCardContainer = holder.getView<View>(R.id.content_extra)
        // The container is hidden first so a recycled row shows no cards until showExtraCards
        // finds results for this message.
        extraCardContainer.visibility = View.GONE

        // 提取URL
        val urls = extractUrls(message)
        if (urls.isEmpty()) return

        // 检查缓存
        val cachedCards = extraCardCache[message.messageId]?.get()
        // A cleared soft reference reads as a miss and falls through to a new request.
        if (cachedCards != null) {
            serverViewModel?.let { viewModel ->
                // 收集所有需要查询的服务器ID
                val serverIds = cachedCards
                    .filterIsInstance<InvitationBean>()
                    .map { it.server_id ?: "" }
                // A null server_id is sent as an empty string. Example: cached invites point to
                // servers "a" and "b", and the fetch returns only a bean for "a"; card "a" then
                // gets is_joined true and card "b" gets false.
                viewModel.fetchServersByIds(serverIds) { serverBeans ->
                    // 提取已加入服务器的ID列表用于更新状态
                    val joinedServerIds = serverBeans.map { serverBean -> serverBean.server_id }
                    // 更新所有服务邀请卡片的发送者和加入状态
                    cachedCards.forEach { card ->
                        if (card is InvitationBean) {
                            card.sender = isSentByCurrentUser(message)
                            card.is_joined = joinedServerIds.contains(card.server_id)
                        }
                    }

                    // 显示缓存的卡片
                    showExtraCards(holder, message, cachedCards, extraCardContainer)
                }
            }

            return
        }

        // 请求卡片数据
        val channelId = message.channelId
        // A non-empty channelId marks a group channel message, so targetId is sent as group_id
        // along with channel_id. Otherwise targetId is sent as server_id, and both group fields
        // are null.
        val isGroupChat = !channelId.isNullOrEmpty()

        // UrlCardObserver converts, caches and shows the returned cards. EmptyResultObserver takes
        // the raw response and does nothing with it.
        messageViewModel!!.url2card(
            url = urls,
            group_id = if (isGroupChat) message.targetId else null,
            channel_id = if (isGroupChat) message.channelId else null,
            server_id = if (!isGroupChat) message.targetId else null,
            obj_name = message.uId,
            owner = context,
            observer = UrlCardObserver(holder, message, extraCardContainer),
            EmptyResultObserver
        )
    }

    // 检查消息发送者
    private fun isSentByCurrentUser(message: Message?): Boolean {
        if (message == null) return false
        // When no user info is available, the sender id is compared against null.
        return message.senderUserId == UserManager.instance.getUserInfo()?.uid
    }

    // 设置消息标签
    private fun setMessageTag(holder: BaseViewHolder, message: Message) {
        // The uId stored here is what isHolderTagged compares against when asynchronous results
        // arrive.
        holder.itemView.setTag(R.id.chat_text_extra, message.uId)
    }

    // 检查消息是否绑定
    private fun isHolderTagged(holder: BaseViewHolder, message: Message): Boolean {
        return holder.itemView.getTag(R.id.chat_text_extra) == message.uId
    }

    // 显示扩展卡片
    private fun showExtraCards(
        holder: BaseViewHolder,
        message: Message,
        list: List<BaseExtraBean>,
        container: View
    ) {
        // Results can arrive after the row has been rebound to another message; the tag check then
        // drops them, so cards never land on the wrong row.
        if (isHolderTagged(holder, message)) {
            getExtraCardAdapter(holder).setList(list)
            container.visibility = View.VISIBLE
        }
    }

    // 正则规则加载对象
    private object RegexRulesProvider {
        fun load(): List<Regex> {
            val config = AppConfigHolder.instance.getConfig() ?: return emptyList()
            val regularObj = config.getAsJsonObject("obdario_url_card_regular") ?: return emptyList()
            val listArr = regularObj.getAsJsonArray("list") ?: return emptyList()

            // Each element's "regular" string becomes one Regex, in array order; a missing config,
            // object or list gives no rules, and so no URLs.
            return listArr.map { element ->
                Regex(element.asJsonObject["regular"].asString)
            }
        }
    }

    // URL卡片观察者
    private inner class UrlCardObserver(
        private val holder: BaseViewHolder,
        private val message: Message,
        private val container: View
    ) : Observer<List<Url2CardBean>?> {

        /**
         * Each bean is converted by its type string and kept only if its key field (post_id, title
         * or server_id) is non-empty. Unknown types and failed conversions are dropped. Example:
         * post_share with a post_id, outer_link with an empty title, and an unknown type yield one
         * PostShareBean.
         */
        override fun onChanged(url2CardBeans: List<Url2CardBean>?) {
            val extraBeans = url2CardBeans?.let { beans ->
                mutableListOf<BaseExtraBean>().apply {
                    beans.forEach { bean ->
                        val extraBean = when (bean.type) {
                            "post_share" -> BaseExtraBean.convert(
                                bean,
                                PostShareBean::class.java
                            )?.takeIf { !it.post_id.isNullOrEmpty() }

                            "outer_link" -> BaseExtraBean.convert(
                                bean,
                                OutLinkBean::class.java
                            )?.takeIf { !it.title.isNullOrEmpty() }

                            "server_invite" -> BaseExtraBean.convert(
                                bean,
                                InvitationBean::class.java
                            )?.takeIf { !it.server_id.isNullOrEmpty() }

                            else -> null
                        }

                        extraBean?.let { add(it) }
                    }
                }
            }


            // Nothing is cached for an empty result, so a later bind of the same message sends the
            // request again.
            if (extraBeans == null || extraBeans.isEmpty()) {
                return
            }

            // The soft reference lets the collector reclaim the list under memory pressure.
            extraCardCache[message.messageId] =
                java.lang.ref.SoftReference(extraBeans)

            showExtraCards(holder, message, extraBeans, container)
        }
    }

    // 空观察者
    private object EmptyResultObserver : Observer<ResponseResult<List<Url2CardBean>>> {
        override fun onChanged(t: ResponseResult<List<Url2CardBean>>) {}
    }

    // 创建扩展卡片视图
    private fun createExtraCardView(): RecyclerView {
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = ExtraCardAdapter()
        }
    }

    // 获取扩展卡片适配器
    private fun getExtraCardAdapter(holder: BaseViewHolder): ExtraCardAdapter {
        val container = holder.getView<FrameLayout>(R.id.content_extra)

        // An existing RecyclerView in first position is reused. Otherwise the container is cleared
        // and a fresh one is added, so the container holds at most one card list.
        val recyclerView = if (container.childCount != 0 && container.getChildAt(0) is RecyclerView) {
            container.getChildAt(0) as RecyclerView
        } else {
            container.removeAllViews()
            val view = createExtraCardView()
            container.addView(view)

            view
        }

        return recyclerView.adapter as ExtraCardAdapter
    }

    // 从消息中提取所有URL
    private fun extractUrls(message: Message?): List<String> {
        // Only TextMessage content is scanned, and missing text is treated as an empty string.
        if (message == null || message.content !is TextMessage) {
            return emptyList()
        }

        return mutableListOf<String>().apply {
            val content = MessageUtils.getTextContent(message) ?: ""
            // Matches are appended rule by rule, so a URL matched by two rules appears twice.
            getRegexRules().forEach { regex ->
                val matches = findMatches(content, regex)
                addAll(matches.map { it.value })
            }
        }
    }

    // 检查消息是否包含URL
    // The names the message rows use.
    fun bindMessage(holder: BaseViewHolder, message: Message) = bindExtraCards(holder, message)

    fun bindExtra(holder: BaseViewHolder, message: Message) = bindExtraCards(holder, message)

    /** A message with link cards takes no reactions of its own. */
    fun isExcluded(message: Message?) = hasUrls(message)

    /**
     * This runs the full regex scan on every call and never consults the card cache.
     */
    fun hasUrls(message: Message?): Boolean {
        return extractUrls(message).isNotEmpty()
    }

    // 使用正则表达式查找所有匹配项
    private fun findMatches(content: String, regex: Regex): List<MatchResult> {
        return regex.findAll(content).toList()
    }

    // 获取正则表达式规则
    private fun getRegexRules(): List<Regex> {
        return regexRules
    }
}
