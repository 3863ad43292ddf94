/*
 * Shows the "SysUsrMsg" system-message conversation as a reversed list, and lets the user accept
 * or reject application messages. The first page loads only after both an IM CONNECTED status and
 * a chat navigation to "SysUsrMsg" have been seen while the list is still empty. After that, the
 * adapter's load-more hook pages further back by sent time. Live messages for that target are
 * inserted at index 0. The accept and reject buttons call joinServerPass, and on success they
 * write a status into the message's expansion and redraw that row.
 */
package com.obdario.sj.server.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.R
import com.obdario.sj.RetrofitManager
import com.obdario.sj.base.BaseFragment
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.server.chat.SysMsgAdapter
import com.obdario.sj.server.chat.entity.ChatNavBean
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ChatHelper
import unnamed.ChatMessageEvent
import unnamed.EventHub
import unnamed.ImMessageDispatcher
import unnamed.NavigationEvents
import unnamed.ViewIds

class SysMessageFragment : BaseFragment(), View.OnClickListener, OnItemChildClickListener {

    /**
     * Read both by this fragment and by ScrollToTopRunnable, which checks its data size before
     * scrolling.
     */
    private val adapter = SysMsgAdapter()
    /**
     * Latest navigation value, kept so ConnectionObserver can start the first load when the
     * connection arrives after the navigation.
     */
    private var chatNav: ChatNavBean? = null
    /**
     * Mirrors the latest connection status: only CONNECTED sets it true, and any other status
     * clears it.
     */
    private var connected: Boolean = false

    /**
     * Nested rather than inner, so it is handed the fragment explicitly to reach the adapter.
     */
    private class ScrollToTopRunnable(
        private val recyclerView: RecyclerView,
        private val fragment: SysMessageFragment
    ) : Runnable {
        override fun run() {
            // Needs at least two items: with one item, 1 - 1 > 0 is false and no scroll happens.
            // With the reversed layout, position 0 is the bottom row.
            if (fragment.adapter.data.size - 1 > 0) {
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * This observer and ConnectionObserver apply the same gate, so whichever event arrives last
     * starts the first page. The empty-adapter check stops later emissions from reloading a list
     * that already holds data.
     */
    private inner class ChatNavObserver : Observer<ChatNavBean?> {
        override fun onChanged(nav: ChatNavBean?) {
            chatNav = nav
            if (connected && nav != null && TextUtils.equals(nav.userId, "SysUsrMsg") && adapter.data.size == 0) {
                if (nav.openChat) {
                    loadMessages(20)
                } else {
                    // When openChat is false, the first page waits one second. It runs on the
                    // fragment's lifecycleScope, so it is dropped if that lifecycle is destroyed
                    // first.
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(1000)
                        loadMessages(20)
                    }
                }
            }
        }
    }

    private inner class ConnectionObserver : Observer<RongIMClient.ConnectionStatusListener.ConnectionStatus?> {
        override fun onChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus?) {
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                connected = true
                val nav = chatNav
                if (nav != null && TextUtils.equals(nav.userId, "SysUsrMsg") && adapter.data.size == 0) {
                    if (nav.openChat) {
                        loadMessages(20)
                    } else {
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            loadMessages(20)
                        }
                    }
                }
            } else {
                // Clearing the flag stops ChatNavObserver from loading while disconnected.
                connected = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sys_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // These two observers are bound to the view lifecycle, so they stop delivering once the
        // view is destroyed.
        NavigationEvents.Companion.observeChat(viewLifecycleOwner, ChatNavObserver())
        EventHub.EventBus.observeConnection(viewLifecycleOwner, ConnectionObserver())
        // Incoming messages for "SysUsrMsg" go to index 0 (the bottom row) without filtering by
        // content type. The !! requires the event to carry a message.
        EventHub.EventBus.observeChatMessage(object : Observer<ChatMessageEvent?> {
            override fun onChanged(event: ChatMessageEvent?) {
                if (event != null && event.targetId == "SysUsrMsg") {
                    adapter.addData(0, event.message!!)
                    scrollToLatest()
                }
            }
        })
        // Fired by the footer, which sits at the end of the data and so appears at the top of the
        // reversed list.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
    }

    private fun initViews() {
        requireView().findViewById<FrameLayout?>(ViewIds.fl_left)!!.setOnClickListener(this)
        // reverseLayout draws index 0 at the bottom, and stackFromEnd fills the list from the
        // bottom up, like a chat.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context).apply {
            reverseLayout = true
            stackFromEnd = true
        }
        requireView().findViewById<RecyclerView?>(ViewIds.rl_chat_list)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView?>(ViewIds.rl_chat_list)?.adapter = adapter
        adapter.setOnItemChildClickListener(this)
        adapter.loadMoreModule.isEnableLoadMore = true
        // Lets paging trigger even when the first page does not fill the screen.
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
    }

    /**
     * Uses the sentTime of the last adapter item as the paging cursor. An empty list does nothing,
     * because the first page comes from the observers instead.
     */
    private fun loadMore() {
        if (adapter.data.size != 0) {
            val lastMsg = adapter.getItem(adapter.data.size - 1)
            if (lastMsg != null) {
                loadMessages(20, lastMsg.sentTime)
            }
        }
    }

    /**
     * A sentTime of 0 requests the first page. Batches are filtered to ZMSysMsg before display,
     * but the end-of-data test uses the raw size. For example, 20 fetched with 15 kept means more
     * pages may exist, while 12 fetched ends paging.
     */
    private fun loadMessages(count: Int, sentTime: Long = 0) {
        ChatHelper.getMessages2(
            1,
            "SysUsrMsg",
            sentTime = sentTime,
            count = count
        ) { messages ->
            messages?.let { messageList ->
                val sysMessages = messageList.filter { it.content is ZMSysMsg }
                // The first batch replaces the list and scrolls to the bottom. Later batches are
                // appended after the last item, on the top side.
                if (adapter.itemCount == 0) {
                    adapter.setList(sysMessages)
                    scrollToLatest()
                } else {
                    adapter.addData(sysMessages)
                }
                // Compared against the unfiltered list, so filtering out non-ZMSysMsg items alone
                // never ends paging.
                if (messageList.size >= count) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    adapter.loadMoreModule.loadMoreEnd(true)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.fl_left) {
            ImMessageDispatcher.getInstance().navigateBack()
        }
    }

    /**
     * tv_no sends type 1 and tv_yes sends type 0.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val message = this.adapter.getItem(position)
        when (view.id) {
            R.id.tv_no -> {
                respondToApply(1, message, position)
            }
            R.id.tv_yes -> {
                respondToApply(0, message, position)
            }
        }
    }

    private fun respondToApply(type: Int, message: Message?, position: Int) {
        // Requires the item's content to be a ZMSysMsg.
        val sysMsg = message?.content as ZMSysMsg
        val messageData = sysMsg.data
        if (messageData != null) {
            val applyId = messageData.apply_id
            // Without data or an apply_id, nothing is sent and the row stays unchanged.
            if (applyId != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // The request is wrapped twice; each layer turns failures and known error codes into failed responses
                    val responseResult = withContext(Dispatchers.IO) {
                        val outerResult = try {
                            withContext(Dispatchers.IO) {
                                val innerResult = try {
                                    // A thrown error leaves this block early through
                                    // return@withContext as a failed response, so the code check
                                    // below is skipped.
                                    RetrofitManager.serverApi.joinServerPass(type, applyId)
                                } catch (e: Throwable) {
                                    RetrofitManager.logger.error("Request Error: ", e)
                                    return@withContext RetrofitManager.ApiException.build(e).toResponse()
                                }
                                when (innerResult.code) {
                                    110005 -> {
                                        withContext(Dispatchers.Main) {
                                            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                                        }
                                        // cancel() cancels this withContext scope, so its returned
                                        // value is dropped and withContext throws
                                        // CancellationException. The outer catch rethrows it,
                                        // ending the launched coroutine without the success or
                                        // error handling below.
                                        cancel()
                                        innerResult
                                    }
                                    110004 -> RetrofitManager.ApiException.build(IllegalArgumentException("access token illegal")).toResponse()
                                    110001 -> RetrofitManager.ApiException.build(IllegalArgumentException("device platform illegal")).toResponse()
                                    110006 -> RetrofitManager.ApiException.build(IllegalArgumentException("smslogin illegal")).toResponse()
                                    110030 -> RetrofitManager.ApiException.build(IllegalArgumentException("operation in-progress illegal")).toResponse()
                                    else -> innerResult
                                }
                            }
                        } catch (e: Throwable) {
                            // Rethrown so a cancellation triggered by code 110005 is not turned
                            // into an ordinary failed response.
                            if (e is CancellationException) throw e
                            RetrofitManager.logger.error("Request Error: ", e)
                            return@withContext RetrofitManager.ApiException.build(e).toResponse()
                        }
                        // Runs the same code table again on whatever the inner layer returned. A
                        // raw server code arrives here only when the inner layer passed it through
                        // unchanged.
                        when (outerResult.code) {
                            110005 -> {
                                withContext(Dispatchers.Main) {
                                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                                }
                                cancel()
                                outerResult
                            }
                            110004 -> RetrofitManager.ApiException.build(IllegalArgumentException("access token illegal")).toResponse()
                            110001 -> RetrofitManager.ApiException.build(IllegalArgumentException("device platform illegal")).toResponse()
                            110006 -> RetrofitManager.ApiException.build(IllegalArgumentException("smslogin illegal")).toResponse()
                            110030 -> RetrofitManager.ApiException.build(IllegalArgumentException("operation in-progress illegal")).toResponse()
                            else -> outerResult
                        }
                    }
                    if (responseResult.isSuccess) {
                        // Rejecting (type 1) stores "2" and accepting (type 0) stores "1".
                        val extraMap = hashMapOf(
                            "status" to if (type == 1) "2" else "1"
                        )
                        // The expansion is keyed by sysMsg.extra. On success, the row at the
                        // position captured at click time is redrawn.
                        ChatHelper.updateMessageExpansion2(sysMsg.extra, extraMap) { success ->
                            if (success) {
                                adapter.notifyItemChanged(position)
                            } else {
                                logger.show("IM服务器异常,请稍后再试")
                            }
                        }
                    } else {
                        // Any failed response, including those built from the mapped codes, is
                        // shown with its code and message.
                        logger.show(responseResult.code, responseResult.msg)
                    }
                }
            }
        }
    }

    /**
     * The 100 ms delay lets newly added items lay out before the scroll check runs. If the view is
     * gone, view is null and nothing is posted.
     */
    private fun scrollToLatest() {
        val recyclerView = view?.findViewById<RecyclerView?>(ViewIds.rl_chat_list)
        recyclerView?.postDelayed(ScrollToTopRunnable(recyclerView, this), 100)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
