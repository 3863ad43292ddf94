/*
 * Renders a system-message card in a chat list and lets the user accept or deny a join request
 * from it. For join-request cards, convert first shows the yes/no buttons, then looks up the
 * stored IM message and redraws the row from the "status" value in its expansion map. "1" shows
 * accepted, "2" shows denied, and null or "0" shows the buttons. A yes or no click calls
 * joinServerPass, which sends the decision on a background coroutine, writes the resulting status
 * into the message expansion, and asks the adapter to rebind the row.
 */
package com.obdario.sj.chat.binder

import android.view.View
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.R
import com.obdario.sj.RetrofitManager
import com.obdario.sj.im.entity.SysMsgCard
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.lc.ZMMessageAction
import com.obdario.sj.widget.ZmLinkedTextView
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppContextHolder
import unnamed.ChatHelper
import unnamed.Logger
import unnamed.ToastUtils

/**
 * 入群请求申请 item
 */
class SysMsgItemBinder : QuickItemBinder<SysMsgCard>() {

    companion object {
        /**
         * Inside a companion object, this refers to the companion itself, so the logger is named
         * after the companion class, not after SysMsgItemBinder.
         */
        private val logger = Logger(this::class.java.simpleName)
    }

    init {
        // Only clicks on views registered here reach onChildClick; tv_already_dispose has no
        // branch there, so its clicks go only to super.
        addChildClickViewIds(R.id.tv_yes, R.id.tv_no, R.id.tv_already_dispose)
    }

    override fun convert(holder: BaseViewHolder, item: SysMsgCard) {
        holder.setText(R.id.tv_send_time, "")
        // The row stores its item as a tag (keyed by the ll_action_status id) so the async lookups
        // below can tell whether the recycled view still shows this item when they return.
        holder.itemView.setTag(R.id.ll_action_status, item)
        val messageContent = item.messageContent
        messageContent?.apply {
            holder.getView<ZmLinkedTextView>(R.id.tv_content).setText(msg)
            if (action == ZMMessageAction.JoinRequest.action) {
                holder.setGone(R.id.ll_action_status, false)
                // Resets to the pending state before the lookup, so a recycled row never keeps the
                // status from a previous item while the lookup is running.
                bindActionStatus(null, holder)
                val message = item.message
                // Lookup key rule: when the card's message has an empty uId, the content's extra
                // is used as the uid; otherwise item.messageUid is used, including when message is
                // null.
                if (message != null && message.uId?.isEmpty() == true) {
                    // The identity check drops the result if the view was rebound to another item
                    // in the meantime; a null message leaves the pending buttons showing.
                    extra?.let { ChatHelper.getMessageByUid2(it) { message -> if (message != null && holder.itemView.getTag(R.id.ll_action_status) === item) bindActionStatus(message.expansion?.get("status"), holder) } }
                } else {
                    item.messageUid?.let { ChatHelper.getMessageByUid2(it) { message -> if (message != null && holder.itemView.getTag(R.id.ll_action_status) === item) bindActionStatus(message.expansion?.get("status"), holder) } }
                }
            } else {
                holder.setGone(R.id.ll_action_status, true)
            }
        }
    }

    private fun bindActionStatus(status: String?, holder: BaseViewHolder) {
        // Unknown status strings match no branch and leave the views as convert reset them, which
        // is the pending state.
        when (status) {
            null -> {
                holder.setGone(R.id.tv_yes, false)
                holder.setGone(R.id.tv_no, false)
                holder.setGone(R.id.tv_already_dispose, true)
            }
            "1" -> {
                holder.setGone(R.id.tv_yes, true)
                holder.setGone(R.id.tv_no, true)
                holder.setGone(R.id.tv_already_dispose, false)
                holder.setText(
                        R.id.tv_already_dispose,
                        R.string.sys_msg_action_accepted
                )
            }
            "2" -> {
                holder.setGone(R.id.tv_yes, true)
                holder.setGone(R.id.tv_no, true)
                holder.setGone(R.id.tv_already_dispose, false)
                holder.setText(
                        R.id.tv_already_dispose,
                        R.string.sys_msg_action_denied
                )
            }
            "0" -> {
                holder.setGone(R.id.tv_yes, false)
                holder.setGone(R.id.tv_no, false)
                holder.setGone(R.id.tv_already_dispose, true)
            }
        }
    }

    override fun onChildClick(
            holder: BaseViewHolder,
            view: View,
            data: SysMsgCard,
            position: Int
    ) {
        super.onChildClick(holder, view, data, position)

        // The server action codes are 0 for accept and 1 for deny; joinServerPass later maps them
        // to statuses "1" and "2".
        when (view.id) {
            R.id.tv_yes -> {
                //通过入群申请
                joinServerPass(0, data.rcMessage, position, holder)
            }
            R.id.tv_no -> {
                //拒绝入群申请
                joinServerPass(1, data.rcMessage, position, holder)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_card_sys_msg

    private fun joinServerPass(
            action: Int,
            rcMessage: Message?,
            position: Int,
            holder: BaseViewHolder
    ) {

        val sysMsg = rcMessage?.content as ZMSysMsg
        // Without an apply_id, no request is sent and the row is left unchanged.
        sysMsg.data?.apply_id?.let {

            // position is captured at click time; notifyItemChanged makes convert run again, and
            // that rereads the updated expansion status.
            val onDone: (Boolean) -> Unit = { b ->
                if (b) {
                    this.adapter.notifyItemChanged(position)
                } else {
                    logger.log("IM服务器异常,请稍后再试")
                }
            }

            // The coroutine is not tied to the view or adapter lifecycle, so it finishes even if
            // the row scrolls away.
            GlobalScope.launch(Dispatchers.IO) {

                // the request is wrapped twice; each layer logs failures and maps login-state codes to error responses
                val result = withContext(Dispatchers.IO) {
                    val response = try {
                        withContext(Dispatchers.IO) {
                            val response = try {
                                RetrofitManager.getServerApi().joinServerPass(action, it)
                            } catch (e: Throwable) {
                                RetrofitManager.getLogger().error("Request Error: ", e)
                                // Network or parsing exceptions become an error response, so the
                                // code below always gets a response object instead of an
                                // exception.
                                return@withContext RetrofitManager.ApiException.build(e).toResponse()
                            }
                            when (response.code) {
                                // 110005 posts the web-auth-invalid event on the main thread, then
                                // cancels the current scope before returning the response
                                // unchanged.
                                110005 -> {
                                    withContext(Dispatchers.Main) {
                                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                                    }
                                    cancel()
                                    response
                                }
                                // These login-state codes are each replaced by an ApiException
                                // response that carries a fixed message.
                                110004 -> RetrofitManager.ApiException.build(IllegalArgumentException("access token illegal")).toResponse()
                                110001 -> RetrofitManager.ApiException.build(IllegalArgumentException("device platform illegal")).toResponse()
                                110006 -> RetrofitManager.ApiException.build(IllegalArgumentException("smslogin illegal")).toResponse()
                                110030 -> RetrofitManager.ApiException.build(IllegalArgumentException("operation in-progress illegal")).toResponse()
                                else -> response
                            }
                        }
                    } catch (e: Throwable) {
                        RetrofitManager.getLogger().error("Request Error: ", e)
                        return@withContext RetrofitManager.ApiException.build(e).toResponse()
                    }
                    // The outer layer applies the same code mapping to the response already mapped
                    // by the inner layer, and it turns any exception escaping the inner block into
                    // an error response.
                    when (response.code) {
                        110005 -> {
                            withContext(Dispatchers.Main) {
                                LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                            }
                            cancel()
                            response
                        }
                        110004 -> RetrofitManager.ApiException.build(IllegalArgumentException("access token illegal")).toResponse()
                        110001 -> RetrofitManager.ApiException.build(IllegalArgumentException("device platform illegal")).toResponse()
                        110006 -> RetrofitManager.ApiException.build(IllegalArgumentException("smslogin illegal")).toResponse()
                        110030 -> RetrofitManager.ApiException.build(IllegalArgumentException("operation in-progress illegal")).toResponse()
                        else -> response
                    }
                }

                if (result.isSuccess) {
                    //审核成功,更新消息UI
                    val expansion = HashMap<String, String>()
                    // Example: tapping no sends action 1 and stores status "2" (denied); tapping
                    // yes sends action 0 and stores "1" (accepted).
                    if (action == 1) {
                        expansion["status"] = "2"
                    } else {
                        expansion["status"] = "1"
                    }

                    val messageUid = rcMessage?.uId
                    // This uses the same key rule as convert, so the expansion is written to the
                    // same message that convert later reads.
                    if (messageUid?.isEmpty() == true) {
                        sysMsg.extra?.let { extra ->
                            ChatHelper.updateMessageExpansion2(extra, expansion, onDone)
                        }
                    } else {
                        ChatHelper.updateMessageExpansion2(
                                messageUid,
                                expansion,
                                onDone
                        )
                    }
                } else {
                    logger.log(result.code, result.msg)
                    // The toast is posted to the main thread because this coroutine runs on the IO
                    // dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        ToastUtils.show(AppContextHolder.context, result.msg)
                    }

                    //固定Code标示,已处理请求,更新消息UI
                    if (result.code == 201017) {
                        // For this code the response data is read as a map whose "status" entry
                        // holds the status already stored on the server.
                        val data = result.data
                        if (data != null) {
                            val status = (data as Map<*, *>)["status"]
                            if (status != null) {
                                val newStatus = status as String
                                val expansion = HashMap<String, String>()

                                // Only "2" stays denied; any other non-null status string, "0"
                                // included, is written as "1".
                                if (newStatus == "2") {
                                    expansion["status"] = "2"
                                } else {
                                    expansion["status"] = "1"
                                }
                                // The same empty-uId rule picks between extra and the message uid,
                                // and onDone refreshes the row once the update finishes.
                                val messageUid = rcMessage?.uId
                                if (messageUid?.isEmpty() == true) {
                                    sysMsg.extra?.let { extra ->
                                        ChatHelper.updateMessageExpansion2(
                                                extra,
                                                expansion,
                                                onDone
                                        )
                                    }
                                } else {
                                    ChatHelper.updateMessageExpansion2(messageUid, expansion, onDone)
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
