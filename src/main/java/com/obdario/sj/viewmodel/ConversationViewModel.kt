package com.obdario.sj.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.repository.ConversationRepository
import io.rong.imlib.ChannelClient
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.ChatHelper
import unnamed.ChatMessageEvent
import unnamed.ImEventBus
import androidx.lifecycle.Observer
import kotlin.coroutines.resume

/**
 * 私聊会话: the conversation table (one row per private chat) kept in step with the IM client's unread counts
 * and latest messages.
 */
class ConversationViewModel : ZMViewModel() {

    /** Newest first; ServerListViewModel shows those with unread messages in the sidebar. */
    val conversations: LiveData<List<ConversationBean>> = ConversationRepository.observeRecentConversations()

    /** Pages of the conversations whose title contains [searchKey]; all of them for an empty key. */
    fun loadConversationPage(searchKey: String): Flow<PagingData<ConversationBean>> =
        Pager(PagingConfig(pageSize = 20)) { ConversationRepository.searchConversationPages(searchKey) }
            .flow.cachedIn(viewModelScope)

    /** The stored conversations read again from the IM client, with [targetId]'s added when new (see load). */
    fun loadConversations(targetId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) { load(targetId) }
    }

    /** After a message went to [targetId]: his conversation's count and latest message read again. */
    fun refreshConversation(targetId: String) = loadConversations(targetId)

    /** [callback] gets the stored conversation with [targetId] (null if none), on the main thread. */
    fun getConversationByTargetId(targetId: String, callback: (ConversationBean?) -> Unit) {
        viewModelScope.launch {
            callback(withContext(Dispatchers.IO) { ConversationRepository.findConversation(targetId) })
        }
    }

    /** Like getConversationByTargetId, with the title and icon of a user not in the table yet looked up. */
    fun fetchIcon(userId: String, callback: (ConversationBean?) -> Unit) {
        viewModelScope.launch {
            callback(withContext(Dispatchers.IO) {
                ConversationRepository.findConversation(userId)
                    ?: ConversationBean(ConversationBean.TYPE_SINGLE, userId, "", null, null, null, 0, 0)
                        .also { ConversationRepository.fillDetailInfo(listOf(it)) }
            })
        }
    }

    /** Removes the conversation from the table; [callback] tells whether it was there. */
    fun deleteConversation(bean: ConversationBean, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            callback(withContext(Dispatchers.IO) {
                ConversationRepository.findConversation(bean.targetId)?.let {
                    ConversationRepository.deleteConversation(it)
                    true
                } ?: false
            })
        }
    }

    /** Sets the stored unread count; 0 also marks the conversation read in the IM client. */
    fun updateUnreadCount(count: Int, targetId: String) {
        viewModelScope.launch(Dispatchers.IO) { setUnreadCount(count, targetId) }
    }

    fun clearUnreadCount(count: Int, targetId: String) = updateUnreadCount(count, targetId)

    fun clearAllUnreadCount() {
        viewModelScope.launch(Dispatchers.IO) {
            ConversationRepository.loadAllConversations()
                .filter { it.messageCount > 0 }
                .forEach { setUnreadCount(0, it.targetId) }
        }
    }

    private suspend fun setUnreadCount(count: Int, targetId: String) {
        if (count == 0) {
            ChannelClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, "",
                object : IRongCoreCallback.ResultCallback<Boolean>() {
                    override fun onSuccess(t: Boolean?) = Unit
                    override fun onError(e: IRongCoreEnum.CoreErrorCode?) = Unit
                })
        }
        ConversationRepository.findConversation(targetId)?.let {
            it.messageCount = count
            ConversationRepository.updateConversation(it)
        }
    }

    companion object {
        /** A private message received: its conversation, added when new, shows it with its unread count. */
        private val received = Observer<ChatMessageEvent> { event ->
            if (event.conversationType == Conversation.ConversationType.PRIVATE.value) event.targetId?.let {
                CoroutineScope(Dispatchers.IO).launch { load(it) }
            }
        }

        /** From ChatHelper.init, once for the process: a message that comes while no list shows (another tab) is kept too. */
        fun observeReceived() = ImEventBus.observeReceived(received)

        /**
         * Reads each stored conversation's unread count and latest message from the IM client; [targetId], when
         * given and not stored yet, is added first. Titles and icons still empty are filled in.
         */
        private suspend fun load(targetId: String?) {
            val list = ConversationRepository.loadAllConversations().toMutableList()
            if (targetId != null && list.none { it.targetId == targetId }) {
                list.add(0, ConversationBean(ConversationBean.TYPE_SINGLE, targetId, "", null, null, null, 0,
                    System.currentTimeMillis()))
            }
            list.forEach { bean ->
                imConversation(bean.targetId)?.let {
                    bean.messageCount = it.unreadMessageCount
                    if (it.latestMessage != null) {
                        bean.lastMessage = ChatHelper.describeContent(it.latestMessage)
                        bean.timestamp = it.sentTime
                    }
                }
            }
            ConversationRepository.fillDetailInfo(list)
            ConversationRepository.saveConversations(list)
        }

        private suspend fun imConversation(targetId: String): Conversation? = suspendCancellableCoroutine { cont ->
            ChannelClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, "",
                object : IRongCoreCallback.ResultCallback<Conversation>() {
                    override fun onSuccess(t: Conversation?) = cont.resume(t)
                    override fun onError(e: IRongCoreEnum.CoreErrorCode?) = cont.resume(null)
                })
        }
    }
}
