/*
 * Handles a local history result for a conversation and then refreshes it from the server.
 * applyHistoryMessages first shows the local messages sorted, then, in a main-thread coroutine,
 * waits briefly for the RongIM connection and calls ImApi.loadMessages. The server page is applied
 * only if the fragment still shows the same serverId and chatType. The fragment's adapter, loading
 * flag and list background are shared state written by both steps, so the server result replaces
 * or confirms what the local step showed.
 */
package com.obdario.sj.chat.fragment

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.widget.AutoHidePanelRecyclerView
import io.rong.imlib.RongIMClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ChatMessage
import unnamed.ImApi
import unnamed.LogUtils
import unnamed.formatSmartTime

/**
 * Holds the target and chat type captured when the request began; they are compared with the
 * fragment's current serverId and chatType to drop results for a conversation the user has since
 * left.
 */
private class HistoryLoadCallback(
    private val fragment: ChatListNativeFragment,
    private val targetId: String,
    private val chatType: String
) : Function4<List<ChatMessage<*>>?, Long, Boolean, Boolean, Unit> {
    fun applyHistoryMessages(
        messages: List<ChatMessage<*>>?,
        serverTimestamp: Long,
        hasMore: Boolean,
        isFirstPage: Boolean
    ) {
        fragment.logger.a("afterGetHistoryMessage " + targetId + " " + chatType + " " + isFirstPage)
        fragment.logger.a("updateChatList_local", messages)
        LogUtils.log(
            "firstGetHistoryMessage()", "返回数据 = ", messages?.size, messages
        )
        // Nothing happens, not even the server request, unless this is the first page, hasNewData
        // accepts the list and the fragment is not suspended; a null list still reaches the server
        // step and only skips the local display.
        if (isFirstPage && fragment.hasNewData(messages) && !fragment.isSuspended) {
            if (messages != null) {
                // Local messages are shown oldest first, e.g. sentTimes 300, 100, 200 become 100,
                // 200, 300.
                fragment.adapter.b(messages.sortedWith(SentTimeAscComparator()))

                //移除背景
                val group: ViewGroup? =
                    fragment.view?.findViewById<AutoHidePanelRecyclerView>(R.id.rl_chat_list)
                group?.background = null
                fragment.loading = false
            }

            // 获取首屏数据 - 创建协程实现延时
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // The loop below polls every 200 ms for about 2000 ms at most, while the
                // connection is not CONNECTED and the target is unchanged; if the connection comes
                // up at 450 ms, the checks at 0, 200 and 400 fail and the check at 600 exits. The
                // request is still sent after a timeout.
                val startTime = System.currentTimeMillis()

                // 在延时期间检查连接状态
                while (targetId == fragment.serverId && chatType == fragment.chatType &&
                    RongIMClient.getInstance()
                        .currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED &&
                    startTime + 2000 > System.currentTimeMillis()
                ) {
                    fragment.logger.a("delay")
                    delay(200)
                }

                // 检查目标是否仍然匹配
                if (targetId == fragment.serverId && chatType == fragment.chatType) {
                    fragment.logger.a("beforeGetMesage " + targetId + " " + chatType)
                    LogUtils.log(
                        "firstGetMessages()", "开始请求," +
                                "时间戳为 = ", formatSmartTime(0L)
                    )

                    // Requests from timestamp 0L, the value logged just above; the callback body
                    // is relaunched on Dispatchers.Main in the fragment's lifecycleScope, so UI
                    // changes run on the main thread and stop with the lifecycle.
                    ImApi.loadMessages(
                        fragment.channelId,
                        fragment.serverId,
                        fragment.chatType,
                        0L,
                        20
                    ) { serverMessages, timestamp, moreMessages, firstGet ->
                        // 在回调中启动协程处理UI更新
                        fragment.lifecycleScope.launch(Dispatchers.Main) {
                            fragment.logger.a("afterGetMesage " + targetId + " " + chatType + " " + firstGet)
                            fragment.logger.a("updateChatList", serverMessages)
                            LogUtils.log(
                                "firstGetMessages()", "返回时间戳 = ", formatSmartTime(timestamp),
                                moreMessages
                            )
                            LogUtils.log(
                                "firstGetMessages()", "返回数据 = ",
                                serverMessages?.size,
                                serverMessages
                            )
                            // The first-page, hasNewData and not-suspended checks are repeated
                            // against the server result.
                            if (firstGet && fragment.hasNewData(serverMessages)
                                && !fragment.isSuspended
                            ) {
                                if (serverMessages != null) {
                                    // When isSameList reports that the adapter already holds this
                                    // list, the view is left as is, but the last message time and
                                    // the more flag below are still updated.
                                    if (fragment.isSameList(fragment.adapter.e(), serverMessages)) {
                                        LogUtils.log("firstGetMessages()", "sameData")
                                    } else {
                                        fragment.setListWithAnimation(
                                            serverMessages,
                                            !moreMessages
                                        )

                                        LogUtils.log(
                                            "firstGetMessages()", "setList = ",
                                            serverMessages.sortedWith(SentTimeAscComparator()).size,
                                            serverMessages.sortedWith(SentTimeAscComparator())
                                        )
                                        // After the animated set, the adapter is also given the
                                        // list sorted oldest first, matching the local step.
                                        fragment.adapter.b(
                                            serverMessages.sortedWith(SentTimeAscComparator())
                                        )

                                        //移除背景
                                        val group: ViewGroup? =
                                            fragment.view?.findViewById<AutoHidePanelRecyclerView>(R.id.rl_chat_list)
                                        group?.background = null
                                        fragment.loading = false
                                    }
                                }

                                // 设置最后消息时间
                                fragment.setLastMessageTime(timestamp)

                                fragment.adapter.u().a(moreMessages)

                                //如果首次请求的数据为空，且还有更多，则调用onUpFetch()
                                if (moreMessages && fragment.adapter.e().size == 0) {
                                    LogUtils.log(
                                        "firstGetMessages()",
                                        "因首次请求无数据展示且hasMore为true,所以递归onUpFetch()"
                                    )
                                    fragment.onUpFetch()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Function4 entry point; p1 to p4 map in order to messages, serverTimestamp, hasMore and
     * isFirstPage.
     */
    override fun invoke(
        p1: List<ChatMessage<*>>?,
        p2: Long,
        p3: Boolean,
        p4: Boolean
    ) {
        applyHistoryMessages(p1, p2, p3, p4)
    }
}
