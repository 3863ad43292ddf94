/*
 * Chat message actions: recalling, pinning, reactions, link cards, channel and member lookups,
 * sending text with mentions and editing a sent message's content. Most request methods follow one
 * path. They create a success/failure LiveData pair and store it in the inherited observables map
 * under the success observer's hash. They attach both observers to the given lifecycle owner, then
 * launch a coroutine on viewModelScope that calls a repository and passes the result to
 * deliverResult with both LiveData. Sending text first builds mention data and an extra-content
 * JSON on the IO dispatcher, then hands everything to ImApi. Several one-line methods only forward
 * under other names or argument orders.
 */
package com.obdario.sj.viewmodel

import unnamed.SimpleObservable
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.Url2CardBean
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.message.StickyMessageItem
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.im.data.PushDataBean
import com.obdario.sj.im.entity.MentionBean
import com.obdario.sj.im.entity.MessageContentExtra
import com.obdario.sj.repository.MessageRepository
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.widget.ZmChatInputView
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MentionedInfo
import io.rong.imlib.model.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ChatMessage
import unnamed.JsonUtils
import unnamed.ImApi
import unnamed.Logger
import unnamed.ServerRepositoryManager
import unnamed.UserSession

/**
 * Holds no per-conversation state of its own; every request method takes its ids and observers as
 * arguments.
 */
class MessageViewModel : ZMViewModel() {
    /**
     * Log tag used only by convertMentionedInfo.
     */
    private val tag = "MessageViewModel"

    /**
     * 撤回卡片对应的消息：自己发送的交给 ImApi，否则请求后台撤回
     */
    fun handleCardOperation(
        lifecycleOwner: LifecycleOwner,
        card: ChatMessage<*>,
        callback: ((Boolean, Int, ChatMessage<*>?, Int?, String?) -> Unit)?,
    ) {
        val senderId = card.senderUserInfo?.userId
        val messageId = card.messageId
        val messageUid = card.messageUid

        // A card without sender or local message id returns here without ever invoking the
        // callback.
        if (senderId == null || messageId == null) return

        // The current user's own message is recalled through ImApi with an empty uid, and the
        // callback's first argument is true. Anyone else's message goes to the backend and gets
        // false.
        if (TextUtils.equals(senderId, UserSession.getUserId())) {
            dispatchCardCallback(messageId, "") { status, message, code, text ->
                callback?.invoke(true, status, message, code, text)
            }
            return
        }

        // With a null messageUid the backend path does nothing and the callback is never called.
        messageUid?.let {
            // card.targetId is passed in the server_id position of recallUserMessage.
            recallUserMessage(
                card.targetId,
                card.channelId,
                it,
                senderId,
                card.sentTime,
                lifecycleOwner,
                Observer<Any> {
                    // Backend success is reported as status 1 with code -1 and empty text; failure
                    // as status 3 with the response's code and msg.
                    callback?.invoke(false, 1, null, -1, "")
                },
                Observer<ResponseResult<Any>> { result ->
                    callback?.invoke(false, 3, null, result.code, result.msg)
                }
            )
        }
    }

    /**
     * 按角色获取成员ID
     */
    private suspend fun getChannelMemberIds(
        serverId: String,
        channelId: String
    ): List<String> =
        ServerRepositoryManager.getOrCreateRepository(serverId).member
            .getUserIdsByRole(channelId)

    /**
     * 从数据库查询频道信息（IO 线程）
     */
    suspend fun queryChannelFromDB(
        serverId: String,
        channelId: String
    ): ChannelBean? = withContext(Dispatchers.IO) {
        // The repository is looked up or created per server id, so any server id can be queried
        // without prior setup.
        val repository = ServerRepositoryManager.getOrCreateRepository(serverId)
        repository.home.loadChannel(channelId)
    }

    /**
     * 获取置顶消息列表
     */
    fun getStickyMessages(
        channel_id: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<List<StickyMessageItem>>,
        failureObserver: Observer<ResponseResult<List<StickyMessageItem>>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<List<StickyMessageItem>> }
        // The new pair overwrites whatever was stored under the same observer hash, so repeated
        // calls with one observer keep only the latest pair in the map.
        createObservable<List<StickyMessageItem>>(
            MutableLiveData<List<StickyMessageItem>>(),
            MutableLiveData<ResponseResult<List<StickyMessageItem>>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            // Both observers are bound to lifecycleOwner, so LiveData stops delivering to them
            // once that owner is destroyed.
            obs.failure.observe(lifecycleOwner, failureObserver)
            // The request runs in viewModelScope and is cancelled when this ViewModel is cleared.
            viewModelScope.launch {
                val result = MessageRepository.getStickyMessages(channel_id)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }


    /** Whether the user may open a mentioned channel (the server and channel as the user sees them). */
    fun getChannelMemberIds(
        serverId: String, channelId: String, owner: LifecycleOwner,
        success: Observer<ServerChannelBasic>, failure: Observer<ResponseResult<ServerChannelBasic>>
    ) = getServerChannelBasic(serverId, channelId, owner, success, failure)

    /**
     * channelId may be null and is passed to the repository unchanged. The public
     * getChannelMemberIds overload above forwards here.
     */
    fun getServerChannelBasic(
        serverId: String,
        channelId: String?,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ServerChannelBasic>,
        failureObserver: Observer<ResponseResult<ServerChannelBasic>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<ServerChannelBasic> }
        createObservable<ServerChannelBasic>(
            MutableLiveData<ServerChannelBasic>(),
            MutableLiveData<ResponseResult<ServerChannelBasic>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                val result = ServerRepository.getServerChannelBasic(serverId, channelId)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    /**
     * 通过 ImApi 撤回消息
     */
    private fun dispatchCardCallback(
        id: Int,
        messageUId: String,
        callback: (Int, ChatMessage<*>?, Int?, String?) -> Unit,
    ) {
        // The callback receives whatever ImApi.recallMessage reports: status, message, code and
        // text.
        ImApi.recallMessage(id, messageUId, callback)
    }

    /**
     * 转换 @ 信息
     */
    private suspend fun convertMentionedInfo(
        channelTypeAndUser: ChannelTypeAndUser?,
        mentionedInfo: ZmChatInputView.SendInfo,
        receiverId: String,
    ): MentionedInfo? {
        // Mention kinds read from mention.userId: 1 is everyone, 2 a single user, 4 a role. Any
        // other value is skipped.
        Logger.log(tag, "start")
        // Stays NONE when no recognised mention is seen, and then the method returns null.
        var TYPE = MentionedInfo.MentionedType.NONE
        // A LinkedHashSet drops repeated user ids and keeps first-seen order.
        val mentions = LinkedHashSet<String>()
        for (mention in mentionedInfo.mentions) {
            // 1：@全体成员
            if (mention.userId == 1) {
                Logger.log(tag, "at all")

                // Without channel info, everyone becomes PART and any users collected so far are
                // cleared, so the list ends up null.
                if (channelTypeAndUser == null) {
                    Logger.log(tag, "at all", "channelTypeAndUser == null")
                    TYPE = MentionedInfo.MentionedType.PART
                    mentions.clear()
                } else {
                    Logger.log(tag, "at all", "channelTypeAndUser != null")
                    // In a limited channel, everyone becomes PART and the channel's user list is
                    // added to any ids already collected.
                    if (channelTypeAndUser.isLimitChannel()) {
                        Logger.log(tag, "at all", "isLimitChannel true")
                        TYPE = MentionedInfo.MentionedType.PART
                        mentions.addAll(channelTypeAndUser.user)
                    } else {
                        // In an open channel, everyone becomes ALL with no explicit id list,
                        // discarding earlier user or role ids.
                        TYPE = MentionedInfo.MentionedType.ALL
                        mentions.clear()
                        Logger.log(tag, "at all", "isLimitChannel false",mentions)
                    }
                }
                // Mentions after the everyone mention are not processed.
                break
            }
            // 4：@角色
            if (mention.userId == 4) {
                TYPE = MentionedInfo.MentionedType.PART
                // receiverId serves as the server id for the role lookup, and the mention's id is
                // passed as the role argument. For example, user "a" followed by a role resolving
                // to ["a","b"] yields PART with ["a","b"].
                mentions.addAll(getChannelMemberIds(receiverId, mention.mentionId))
                Logger.log(tag, "at all", "TYPE_ROLE", mentions)
                continue
            }
            // 2：@用户
            if (mention.userId == 2) {
                TYPE = MentionedInfo.MentionedType.PART
                mentions.add(mention.mentionId)
                Logger.log(tag, "at all", "TYPE_USER", mentions)
                continue
            }
        }
        return if (TYPE != MentionedInfo.MentionedType.NONE) {
            MentionedInfo()
                .also { it.type = TYPE }
                .also {
                    // An empty set gives a null id list rather than an empty one.
                    it.mentionedUserIdList = if (mentions.isNotEmpty()) mentions.toList() else null
                }.also {
                    Logger.log(tag, "at all", "TYPE != NONE",it.mentionedUserIdList)
                }
        } else {
            null
        }
    }

    /**
     * 从数据库查询用户（IO 线程）
     */
    suspend fun getServerUserById(
        serverId: String,
        receiverId: String
    ): UserBean? = withContext(Dispatchers.IO) {
        val repository = ServerRepositoryManager.getOrCreateRepository(serverId)
        repository.member.findMember(receiverId)
    }

    /**
     * 发送文本消息
     */
    fun sendTextMessage(
        channelTypeAndUser: ChannelTypeAndUser?,
        sendInfo: ZmChatInputView.SendInfo,
        conversationType: Int,
        targetId: String,
        receiverId: String? = "",
        content: String,
        sendUserInfo: UserInfo?,
        pushRoles: List<ServerRoleItem>?,
        pushDataBean: PushDataBean?,
        quotedMsg: Any? = null,
        callback: ((Int, ChatMessage<*>?, Int?, String?) -> Unit)? = null
    ) {
        // Nothing is sent synchronously; the send happens after the IO work below finishes.
        viewModelScope.launch {
            var mentions: MentionedInfo? = null
            var mmContent: String? = null
            var pushRole: ServerRoleItem? = null
            var mentionUsers: ArrayList<MentionBean>? = null
            withContext(Dispatchers.IO) {
                // Only conversation types 3 and 4 get mention conversion, a push role and mention
                // users; other types send with these left null.
                if (conversationType == 3 || conversationType == 4) {
                    // targetId is passed as receiverId, so it is the server id used for role
                    // lookups.
                    mentions = convertMentionedInfo(channelTypeAndUser, sendInfo, targetId)

                    // Only the first push role is used, as the identity in the extra content.
                    pushRole = pushRoles?.firstOrNull()
                    // 从 sendInfo 收集提及的用户信息
                    val mentionsx = LinkedHashSet<MentionBean>()
                    // Every mention kind, including everyone and roles, is recorded with its id
                    // and name for the extra content.
                    for (mention in sendInfo.mentions) {
                        val mentionBean = MentionBean().apply {
                            id = mention.mentionId
                            name = mention.mentionName
                        }
                        mentionsx.add(mentionBean)
                    }
                    mentionUsers = ArrayList<MentionBean>(mentionsx)
                }
                // 构建扩展内容（包含提及的用户信息）
                mmContent = JsonUtils.toJson(
                    MessageContentExtra(
                        file = null,
                        mentions = mentionUsers,
                        identity = pushRole,
                        referMsg = quotedMsg
                    )
                )
            }

            // With a null sendUserInfo, the Kotlin template inserts the text "null" as the name.
            mentions?.setMentionedContent("${sendUserInfo?.name}提到了你")
            quotedMsg?.let {
                try {
                    // The quoted message is serialised with Gson and read at content.user; userId
                    // is preferred and id is the fallback.
                    val msgObj = Gson().toJsonTree(it)?.asJsonObject
                    val content = msgObj?.getAsJsonObject("content")
                    val user = content?.getAsJsonObject("user")
                    val qUserId = user?.get("userId")?.asString ?: user?.get("id")?.asString
                    if (qUserId != null) {
                        if (mentions != null) {
                            // When the existing id list is null, for example an ALL mention or an
                            // @everyone without channel info, list is null and the quoted author
                            // is not added. No duplicate check is made here.
                            val list = mentions?.mentionedUserIdList?.toMutableList()
                            list?.add(qUserId)
                            if (list != null) {
                                mentions?.setMentionedUserIdList(list)
                            }
                        } else {
                            // With no other mentions, the quoted author alone becomes a PART
                            // mention with the same notice text.
                            mentions = MentionedInfo(
                                MentionedInfo.MentionedType.PART,
                                listOf(qUserId),
                                "${sendUserInfo?.name}提到了你"
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // Any parse failure, such as content not being a JSON object, is only printed;
                    // the message is still sent with the mentions gathered so far.
                    e.printStackTrace()
                }
            }

            // The callback is passed straight to ImApi and is not invoked by this class.
            ImApi.sendTextMessage(
                conversationType,
                targetId,
                receiverId,
                content,
                sendUserInfo,
                mentions,
                mmContent,
                if (quotedMsg == null && mentions == null && conversationType == Conversation.ConversationType.GROUP.value) null else pushDataBean,
                callback
            )
        }
    }

    // The names the message rows use for the calls below.
    fun revokeMessage(owner: LifecycleOwner, card: ChatMessage<*>, callback: ((Boolean, Int, ChatMessage<*>?, Int?, String?) -> Unit)?) =
        handleCardOperation(owner, card, callback)

    /**
     * Forwards to stickMessage with the same arguments in the same order.
     */
    fun stickyMessage(
        msgId: String, actionType: Int, channelId: String, body: String, uid: String, owner: LifecycleOwner,
        success: Observer<Any>, failure: Observer<ResponseResult<Any>>
    ) = stickMessage(msgId, actionType, channelId, body, uid, owner, success, failure)

    /** Adds (type 1) or removes (0) the user's reaction and gives the message's reactions after it. */
    fun getReactionList(
        msgId: String, serverId: String, channelId: String, type: Int, code: String, owner: LifecycleOwner,
        success: Observer<ReactionListBean>, failure: Observer<ResponseResult<ReactionListBean>>
    ) = updateReaction(msgId, serverId, channelId, type, code, owner, success, failure)

    /**
     * Calls the fetch-only getReactionList overload, not the eight-argument one above that updates
     * a reaction.
     */
    fun getReactionListLayout(
        msgIds: String, owner: LifecycleOwner, success: Observer<ReactionListBean>, failure: Observer<ResponseResult<ReactionListBean>>
    ) = getReactionList(msgIds, owner, success, failure)

    /**置顶消息*/
    fun stickMessage(
        msg_id: String,
        action_type: Int,
        channel_id: String,
        body: String,
        uid: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // Same LiveData-pair path as getStickyMessages, typed as Any.
        createObservable<Any>(
            MutableLiveData<Any>(),
            MutableLiveData<ResponseResult<Any>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // action_type and body are passed to the repository unchanged.
                val result = MessageRepository.stickMessage(
                    msg_id,
                    action_type,
                    channel_id,
                    body,
                    uid
                )
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    /**撤回消息*/
    fun recallUserMessage(
        server_id: String,
        channel_id: String,
        msg_id: String,
        sender: String,
        send_time: Long,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<Any>,
        failureObserver: Observer<ResponseResult<Any>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<Any> }
        // handleCardOperation uses this path for messages sent by other users.
        createObservable<Any>(
            MutableLiveData<Any>(),
            MutableLiveData<ResponseResult<Any>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // send_time is the message's sentTime when called from handleCardOperation.
                val result = MessageRepository.recallManager(
                    server_id,
                    channel_id,
                    msg_id,
                    sender,
                    send_time
                )
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    /**获取表态数据*/
    fun getReactionList(
        msgIds: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ReactionListBean>,
        failureObserver: Observer<ResponseResult<ReactionListBean>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<ReactionListBean> }
        // Same path as the other requests, typed as ReactionListBean.
        createObservable<ReactionListBean>(
            MutableLiveData<ReactionListBean>(),
            MutableLiveData<ResponseResult<ReactionListBean>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // msgIds is one string handed over as is; any joining of several ids is left to
                // the caller.
                val result = MessageRepository.getReactionList(msgIds)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    /**上传新表态*/
    fun updateReaction(
        msgId: String, serverId: String, channelId: String, reactionType: Int, reactionKey: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ReactionListBean>,
        failureObserver: Observer<ResponseResult<ReactionListBean>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<ReactionListBean> }
        // Shares the ReactionListBean type with getReactionList, so reusing one success observer
        // for both replaces the same map entry.
        createObservable<ReactionListBean>(
            MutableLiveData<ReactionListBean>(),
            MutableLiveData<ResponseResult<ReactionListBean>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // reactionType and reactionKey go to the repository unchanged; the forwarding
                // getReactionList overload maps its type and code onto them.
                val result = MessageRepository.updateReaction(msgId, serverId, channelId, reactionType, reactionKey)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    /** The cards of a message's links; a channel message names its server (group_id), a private one its peer. */
    @JvmName("url2cardOfMessage")
    fun url2card(
        url: List<String>, group_id: String?, channel_id: String?, server_id: String?, obj_name: String?,
        owner: LifecycleOwner, observer: Observer<List<Url2CardBean>?>, failure: Observer<ResponseResult<List<Url2CardBean>>>
    ): Unit = url2card(url, group_id, channel_id, server_id, obj_name ?: "", owner, Observer<List<Url2CardBean>> { observer.onChanged(it) }, failure)

    /**
     * The JvmName wrapper above passes its group_id as server_id, its server_id as target_id and
     * obj_name as msg_id, using an empty string when obj_name is null.
     */
    fun url2card(
        link: List<String>,
        server_id: String?,
        channel_id: String?,
        target_id: String?,
        msg_id: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<List<Url2CardBean>>,
        failureObserver: Observer<ResponseResult<List<Url2CardBean>>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<List<Url2CardBean>> }
        // Same LiveData-pair path as the other requests.
        createObservable<List<Url2CardBean>>(
            MutableLiveData<List<Url2CardBean>>(),
            MutableLiveData<ResponseResult<List<Url2CardBean>>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // The link list and all ids are passed through without checks; the nullable ids
                // may reach the repository as null.
                val result = MessageRepository.url2card(link,server_id,channel_id,target_id,msg_id)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    fun getChannelTypeAndUser(
        serverId: String,
        channelId: String,
        lifecycleOwner: LifecycleOwner,
        successObserver: Observer<ChannelTypeAndUser>,
        failureObserver: Observer<ResponseResult<ChannelTypeAndUser>>
    ) {
        // 已缓存的对象只做类型校验，随后总是新建并替换
        observables[successObserver.hashCode()]?.let { it as SimpleObservable<ChannelTypeAndUser> }
        // Same LiveData-pair path as the other requests.
        createObservable<ChannelTypeAndUser>(
            MutableLiveData<ChannelTypeAndUser>(),
            MutableLiveData<ResponseResult<ChannelTypeAndUser>>()
        ).also { observables[successObserver.hashCode()] = it }?.let { obs ->
            obs.success.observe(lifecycleOwner, successObserver)
            obs.failure.observe(lifecycleOwner, failureObserver)
            viewModelScope.launch {
                // Both ids are passed to ServerRepository unchanged.
                val result = ServerRepository.getChannelTypeAndUser(serverId,channelId)
                deliverResult(result, obs.success, obs.failure)
            }
        }
    }

    fun editMessageExpansion(sendInfo: ZmChatInputView.SendInfo, messageUid: String, callback: ((Int, Int, String?) -> Unit)?) {
        viewModelScope.launch {
            // The mention JSON is built on the IO dispatcher; with no mentions the result is null.
            val mentions =  withContext(Dispatchers.IO) {
                if (sendInfo.mentions.isNotEmpty()) {
                    val json = org.json.JSONArray()
                    val ms = LinkedHashSet<String>()
                    for (mention in sendInfo.mentions) {
                        val obj = org.json.JSONObject()
                        // Only the first occurrence of each mention id is kept with its name. For
                        // example, (u1,"A"), (u1,"A2"), (u2,"B") gives
                        // [{"id":"u1","name":"A"},{"id":"u2","name":"B"}].
                        if (!ms.contains(mention.mentionId)) {
                            obj.put("id", mention.mentionId)
                            obj.put("name", mention.mentionName)
                            json.put(obj)
                            ms.add(mention.mentionId)
                        }
                    }
                    json.toString()
                } else {
                    null
                }
            }
            // LinkedHashMap keeps the content key before the mentions key.
            val heap = LinkedHashMap<String,String>()
            heap["new_version_content"] = sendInfo.text
            // The mentions key is omitted entirely when there are no mentions, rather than sent
            // empty.
            mentions?.let { heap["new_version_mentions"] = it }
            // The edit is applied as an expansion on the message found by messageUid; the callback
            // is passed to ImApi unchanged.
            ImApi.updateMessageExpansion3(heap,messageUid,callback)
        }
    }
}
