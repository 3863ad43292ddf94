/*
 * Binds system notification messages into list rows with load-more support. Join-request rows show
 * accept and decline buttons whose state is fetched asynchronously. convert tags each row with its
 * message and resets the buttons to the undecided look. It then looks up the related message by
 * the uid in extra and passes that message's "status" expansion to updateActionStatus, but only if
 * the row still shows the same message.
 */
package com.obdario.sj.server.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.im.messageType.ZMSysMsg
import com.obdario.sj.lc.ZMMessageAction
import io.rong.imlib.model.Message
import unnamed.ChatHelper
import unnamed.DateUtils

class SysMsgAdapter : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_sys_msg), LoadMoreModule {

    init {
        // Taps on accept and decline go to the adapter's child-click listener rather than being
        // handled in this class.
        addChildClickViewIds(R.id.tv_yes, R.id.tv_no)
    }

    override fun convert(holder: BaseViewHolder, item: Message) {
        // The tag records which message this recycled row currently shows, so the async callback
        // below can tell whether the row has been rebound.
        holder.itemView.setTag(R.id.ll_action_status, item)
        val sysMsg = item.content as ZMSysMsg
        sysMsg?.let {
            holder.setText(R.id.tv_user_name, R.string.message_ntf)
            holder.setText(R.id.tv_send_time, DateUtils.formatFriendlyTime(item.sentTime, false))
            holder.setText(R.id.tv_content, it.msg)
            if (it.action == ZMMessageAction.JoinRequest.action) { // 是申请
                holder.setGone(R.id.ll_action_status, false)
                // Resetting to the undecided state first keeps a recycled row from showing the
                // previous message's accepted or denied label while the lookup runs.
                updateActionStatus(null, holder)
                it.extra?.let {
                    ChatHelper.getMessageByUid2(it) { message ->
                        // A late answer for a row since rebound to another message is dropped.
                        if (message != null && holder.itemView.getTag(R.id.ll_action_status) === item) {
                            updateActionStatus(message.expansion?.get("status"), holder)
                        }
                    }
                }
            } else {
                holder.setGone(R.id.ll_action_status, true)
            }

        }
    }

    /**
     * Maps the expansion "status": null or "0" shows both buttons and hides the result label, "1"
     * shows accepted text, and "2" shows denied text. Any other value matches no branch and leaves
     * the views as they were.
     */
    fun updateActionStatus(status: String?, holder: BaseViewHolder) {
        when {
            status == null -> {
                holder.setGone(R.id.tv_yes, false)
                holder.setGone(R.id.tv_no, false)
                holder.setGone(R.id.tv_already_dispose, true)
            }
            status == "0" -> {
                holder.setGone(R.id.tv_yes, false)
                holder.setGone(R.id.tv_no, false)
                holder.setGone(R.id.tv_already_dispose, true)
            }
            status == "1" -> {
                holder.setGone(R.id.tv_yes, true)
                holder.setGone(R.id.tv_no, true)
                holder.setGone(R.id.tv_already_dispose, false)
                holder.setText(R.id.tv_already_dispose, R.string.sys_msg_action_accepted)
            }
            status == "2" -> {
                holder.setGone(R.id.tv_yes, true)
                holder.setGone(R.id.tv_no, true)
                holder.setGone(R.id.tv_already_dispose, false)
                holder.setText(R.id.tv_already_dispose, R.string.sys_msg_action_denied)
            }
        }
    }
}
