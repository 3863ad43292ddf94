/*
 * Shows the user's friends in a paged list and, when one is tapped, forwards the content described
 * by the launching intent to that friend as a private IM message. The intent extra "ZM_SHARE_TYPE"
 * chooses the path: 1 sends the share link, 2 and 3 send one media file parsed from JSON, and 4
 * downloads a combined message list from a URL. The downloaded list is sent either as its single
 * message or as one combined card. The lazily built view models and adapter are shared between
 * onCreate, which binds the adapter and feeds it paged friend data, and the click handler, which
 * calls shareToFriend. Analytics events carry query parameters of the intent's data URI, and each
 * send refreshes the conversation with the chosen friend.
 */
package com.obdario.sj.server.activity

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.RetrofitManager
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.common.EventKey
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.im.entity.SightCard
import com.obdario.sj.im.messageType.ZMCombineMessage
import com.obdario.sj.server.invitation.adapter.InviteFriendAdapter
import com.obdario.sj.server.list.entity.CombineMessageItemBean
import com.obdario.sj.viewmodel.ConversationViewModel
import com.obdario.sj.viewmodel.FriendViewModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.Message
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.DensityUtils
import unnamed.ImApi
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.MessageCardConverter
import unnamed.MessageStore
import unnamed.StatusBarUtils
import unnamed.ToastUtils
import unnamed.UserManager

class InviteFriendActivity : LoginStateActivity() {

    /**
     * Link that is shared, read once from the "ZM_SHARE_LINK" extra with a fixed default when the
     * extra is absent. It is the content of type 1 link messages and also the image URL of type 4
     * combined cards.
     */
    private val shareLinkLazy by lazy {
        val linkFromIntent = intent.getStringExtra(
            "ZM_SHARE_LINK")
        linkFromIntent ?: "https://a.share-link.example/"
    }

    /**
     * Null when the intent carried no extras. shareToFriend then gets a null share type, which
     * matches no branch, so nothing is sent.
     */
    private val shareExtrasLazy by lazy {
        intent.extras
    }

    private val conversationViewModelLazy by lazy {
        ViewModelProvider(this)[ConversationViewModel::class.java]
    }

    /**
     * Null items are ignored. For any other item the content is forwarded first and the click
     * event is reported afterwards. For types 1, 2 and 3, shareToFriend has already called
     * finish() by then, but finish only schedules the activity's destruction, so the event is
     * still reported.
     */
    private val friendAdapterLazy by lazy {
        InviteFriendAdapter().apply {
            setItemClickListener { bean, view, position ->
                if (bean == null) {
                    return@setItemClickListener
                }
                shareToFriend(bean)

                // 埋点
                Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                    setAction("firends_list_click")
                    setAttr(intent?.data?.getQueryParameter("arrt"))
                    setDataName(intent?.data?.getQueryParameter("data_name"))
                    setDataId(intent?.data?.getQueryParameter("data_id"))
                    report()
                }
            }
        }
    }

    private val friendViewModelLazy by lazy {
        ViewModelProvider(this)[FriendViewModel::class.java]
    }

    /**
     * These getters expose the lazy members; the first call to any of them creates its value.
     */
    fun getShareExtras():Bundle? {
        return shareExtrasLazy
    }

    fun getFriendAdapter(): InviteFriendAdapter {
        return friendAdapterLazy
    }

    fun getConversationViewModel(): ConversationViewModel {
        return conversationViewModelLazy
    }

    fun getFriendViewModel(): FriendViewModel {
        return friendViewModelLazy
    }

    fun getMLink(): String {
        return shareLinkLazy
    }

    /**
     * 转发至好友
     */
    fun shareToFriend(bean: FriendBean) {
        // Without a current user the method returns silently: nothing is sent and no toast is
        // shown.
        val currentUserInfo = UserManager.getCurrentUser() ?: return
        // This is 1 when extras exist but lack the key, and null when there are no extras at all.
        val shareType = getShareExtras()?.getInt("ZM_SHARE_TYPE", 1)
        val mediaBean: MediaFileBean?
        var combineValue:String
        // Types 2 and 3 need the media JSON extra and a successful parse, otherwise the method
        // returns. So whenever the dispatch below reaches the 2/3 branch, mediaBean is non-null.
        when (shareType) {
            2, 3 -> {
                val jsonValue = getShareExtras()?.getString("ZM_SHARE_MEDIA_MSG_EXTRA") ?: return
                mediaBean = JsonUtils.fromJson(jsonValue, MediaFileBean::class.java) ?: return
            }
            else -> {
                mediaBean = null
            }
        }
        // Type 4 needs the download URL extra, otherwise the method returns. Every other type
        // leaves combineValue empty.
        when (shareType) {
            4 -> {
                combineValue = getShareExtras()?.getString("ZM_SHARE_COMBINE_DATA") ?: return
            }
            else -> {
                combineValue = ""
            }
        }
        // The type is read again from the same bundle, so it equals shareType. Null or any value
        // outside 1 to 4 falls through every branch and sends nothing.
        when (getShareExtras()?.getInt("ZM_SHARE_TYPE", 1)) {
            1 -> {
                shareLinkToFriend(bean, currentUserInfo)
            }
            2, 3 -> {
                shareMediaToFriend(bean, mediaBean!!, currentUserInfo)
            }
            4 -> {
                val aa = "sendCombine"
                Logger.log(aa,combineValue)
                // The download is enqueued asynchronously, so shareToFriend returns before any
                // message for type 4 is sent.
                RetrofitManager.getDownloadApi().download(combineValue)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {

                            // Lines are appended without separators, so the body becomes one
                            // string with its line breaks removed. A null body is replaced by an
                            // empty stream, which leaves the builder empty and skips sending.
                            val valueBuilder = StringBuilder()
                            val reader = BufferedReader(
                                InputStreamReader(response.body()?.byteStream() ?: "".byteInputStream())
                            )
                            try {
                                while (true){
                                    val line = reader.readLine()?:break
                                    valueBuilder.append(line)
                                }
                            } finally {
                                reader.close()
                            }
                            // Only a non-empty body is parsed. An empty one goes straight to the
                            // conversation refresh below.
                            if (!TextUtils.isEmpty(valueBuilder)){
                                val originBean = JsonUtils.fromJson(
                                    valueBuilder.toString(),
                                    CombineMessageItemBean::class.java
                                )
                                Logger.log(aa,"json",originBean)

                                // Converts the downloaded items into message cards. A null result
                                // sends nothing.
                                val result = MessageCardConverter.parseMessageCards(originBean.list)

                                Logger.log(aa,"result",result)
                                if (result != null) {

                                    // Exactly one card resends that card's underlying message
                                    // directly. Zero cards or two or more take the else branch and
                                    // are sent as one combined card.
                                    if (result.size == 1) {
                                         val firstMediaMessage = result.firstOrNull()
                                        if (firstMediaMessage != null){
                                            val rcMessage = firstMediaMessage.rcMessage
                                            if (rcMessage != null) {
                                                // The message is addressed privately to the friend's
                                                // uid and uses the card's own content object.
                                                val message = Message.obtain(
                                                    bean.uid,
                                                    Conversation.ConversationType.PRIVATE,
                                                    "",
                                                    rcMessage.content
                                                )
                                                // These edits run before ImApi.sendMessage is
                                                // called. They clear any @-mention type and replace
                                                // the sender info with the current user's.
                                                rcMessage.content?.apply {
                                                    // 清除@提及
                                                    mentionedInfo?.type = MentionedInfo.MentionedType.NONE
                                                    userInfo = MessageCardConverter.toRcUserInfoFromUser(currentUserInfo)
                                                }

                                                // State 1 means success: a sight card is marked 100
                                                // percent done, the store is notified and the screen
                                                // closes. States 2 and 3 only show a toast, and any
                                                // other state is ignored.
                                                ImApi.sendMessage(
                                                    message
                                                ) { sendState, card, _, _, errorMsg ->
                                                    if (sendState == 1) {
                                                        if (card is SightCard) {
                                                            card.progress = 100
                                                        }
                                                        ToastUtils.show(this@InviteFriendActivity, "发送成功")

                                                        MessageStore.onMessageSent(card)

                                                        finish()
                                                    } else if (sendState == 2) {
                                                        ToastUtils.show(this@InviteFriendActivity, "发送中...")
                                                    } else if (sendState == 3) {
                                                        ToastUtils.show(this@InviteFriendActivity, "发送失败")
                                                    }

                                                }
                                            }
                                        }
                                    } else {

                                        // Missing title, description or thumbnail extras become
                                        // empty strings.
                                        val title = getShareExtras()?.getString("ZM_SHARE_TITLE") ?: ""
                                        val desc = getShareExtras()?.getString("ZM_SHARE_DESC") ?: ""
                                        val qqZoneUrl = getShareExtras()?.getString("ZM_SHARE_TO_QQ_ZONE_THUMB_LINK")?:""
                                        val imageUrl = getMLink()

                                        // The card carries the source target, channel and server
                                        // fields, the original download URL, the share texts and
                                        // summaries built from the parsed cards.
                                        val cardValue = ZMCombineMessage.obtain(
                                            originBean.targetId,
                                            originBean.channelId,
                                            originBean.targetName,
                                            originBean.serverName,
                                            originBean.targetIcon,
                                            combineValue, title,
                                            desc, qqZoneUrl,
                                            imageUrl,
                                            MessageCardConverter.buildCombineSummaries(
                                                4,
                                                result
                                            )
                                        )

                                        // The card is sent as type 1 to the friend's uid, with the
                                        // current user as sender and an extra holding an empty
                                        // MessageContentExtra. The callback handles send states
                                        // the same way as the single-message path.
                                        ImApi.sendCombineMessage(
                                            1,
                                            bean.uid,
                                            "",
                                            cardValue,
                                            MessageCardConverter.toRcUserInfoFromUser(
                                                currentUserInfo
                                            ),
                                            JsonUtils.toJson(
                                                MessageContentExtra(
                                                    null, emptyList(), null, null
                                                )
                                            )
                                        ) { sendState, card, _, _ ->
                                            if (sendState == 1) {
                                                if (card is SightCard) {
                                                    card.progress = 100
                                                }
                                                ToastUtils.show(this@InviteFriendActivity, "发送成功")
                                                MessageStore.onMessageSent(card)

                                                finish()
                                            } else if (sendState == 2) {
                                                ToastUtils.show(this@InviteFriendActivity, "发送中...")
                                            } else if (sendState == 3) {
                                                ToastUtils.show(this@InviteFriendActivity, "发送失败")
                                            }
                                        }
                                    }

                                }

                            }
                            // This runs after every successful HTTP response, whether or not a
                            // message was sent. It is called right after the send call is issued,
                            // before the send callback runs.
                            conversationViewModelLazy.refreshConversation(bean.uid)

                        }

                        // On a network failure only a toast is shown. The activity stays open, so
                        // another friend can be picked.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            ToastUtils.show(this@InviteFriendActivity, "发送失败")
                        }
                    })
            }
        }
    }

    /**
     * Sends the link both as the message content and inside the push data, together with the
     * sender's uid and nickname. The toast and finish() run right after the send is issued, not in
     * the callback.
     */
    fun shareLinkToFriend(bean: FriendBean, currentUserInfo: UserInfo) {
        ImApi.sendLinkMessage(
            1,
            bean.uid,
            content = getMLink(),
            userInfo = MessageCardConverter.toRcUserInfoFromUser(currentUserInfo),
            pushContent = null,
            extra = JsonUtils.toJson(
                MessageContentExtra(null, emptyList(), null, null)
            ),
            pushData = PushDataBean(
                bean.uid,
                "",
                "",
                currentUserInfo.uid,
                currentUserInfo.nickname,
                getMLink(),
                1
            ))
        { sendState, card, _, _ ->
            if (sendState == 1) {
                Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                    setAction("share_success")
                    setShareChannel("firends")
                    setAttr(intent?.data?.getQueryParameter("arrt"))
                    setDataName(intent?.data?.getQueryParameter("data_name"))
                    setDataId(intent?.data?.getQueryParameter("data_id"))
                    report()
                }
            }

            conversationViewModelLazy.refreshConversation(bean.uid)
        }
        Toast.makeText(AppContextHolder.context, "发送成功", Toast.LENGTH_SHORT).show()

        finish()

    }

    /**
     * Sends the single media file to the friend's uid with the current user as sender. As with
     * links, the toast and finish() run right after the call is issued.
     */
    fun shareMediaToFriend(bean: FriendBean, mediaBean: MediaFileBean, currentUserInfo: UserInfo){
        ImApi.sendMediaMessage(
            1, bean.uid, "", arrayListOf(
                mediaBean
            ), MessageCardConverter.toRcUserInfoFromUser(currentUserInfo), null
        ) { sendState, card, _, _, _ ->
            if (sendState == 1) {
                Analytics.newEvent(EventKey.zmsj_share_pop).apply {
                    setAction("share_success")
                    setShareChannel("firends")
                    setAttr(intent?.data?.getQueryParameter("arrt"))
                    setDataName(intent?.data?.getQueryParameter("data_name"))
                    setDataId(intent?.data?.getQueryParameter("data_id"))
                    report()
                }
            }

            conversationViewModelLazy.refreshConversation(bean.uid)

        }
        Toast.makeText(this, "发送中...", Toast.LENGTH_SHORT).show()

        finish()

    }

    /**
     * Sets up the toolbar, binds the friend list and its spacing, starts loading pages and reports
     * the list-shown event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarLightMode(this, true)
        
        setContentView(R.layout.activity_invite_friend)

        // 设置Toolbar返回按钮
        val backButton = findViewById<ImageView>(R.id.toolbar_back)
        backButton.setImageResource(R.drawable.common_titlebar_close_black)
        backButton.setOnClickListener {
            finish()
        }

        // 设置标题
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.invite_friend_title)

        // 初始化RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)

        recyclerView.adapter = getFriendAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // With three items: position 0 gets 8dp top and 4dp bottom, position 1 gets 4dp bottom,
        // and position 2 gets 44dp bottom. A single item gets 8dp top and 44dp bottom, since 0 < 0
        // fails the 4dp check.
        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val position = parent.getChildAdapterPosition(view)
                // Views being removed have no adapter position and get no offsets.
                if(position == RecyclerView.NO_POSITION) return

                if (position < getFriendAdapter().itemCount - 1) {
                    outRect.bottom = DensityUtils.dp2px(4f)
                }

                if (position == 0){
                    outRect.top = DensityUtils.dp2px(8f)
                }

                if (position == getFriendAdapter().itemCount - 1){
                    outRect.bottom = DensityUtils.dp2px(44f)
                }

            }
        })

        // 加载好友分页数据
        lifecycleScope.launch {
            getFriendViewModel().getFriendList().collectLatest {
                getFriendAdapter().submitData(it)
            }
        }

        // Reported on every onCreate, so a recreated activity reports the list-shown event again.
        Analytics.newEvent(EventKey.zmsj_share_pop).apply {
            setAction("firends_list_show")
            setAttr(intent?.data?.getQueryParameter("arrt"))
            setDataName(intent?.data?.getQueryParameter("data_name"))
            setDataId(intent?.data?.getQueryParameter("data_id"))
            report()
        }

    }

}
