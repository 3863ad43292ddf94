/*
 * Adapts a four-argument reply callback onto ChatListNativeFragment. Status 1 updates the reply
 * state and records success. Status 2 sets the message status to false and resets the input tips
 * view. Status 3 updates the reply state, shows a toast with the text ReplyErrorMessages maps from
 * code, and records failure. Any other status does nothing.
 */
package com.obdario.sj.chat.fragment

import com.obdario.sj.R
import com.obdario.sj.widget.InputHelperView
import com.obdario.sj.widget.ZmChatInputView
import unnamed.ChatMessage
import unnamed.ReplyErrorMessages
import unnamed.ToastUtils

private class ReplyResultCallback(
    private val label: String,
    private val fragment: ChatListNativeFragment,
    sendInfo: ZmChatInputView.SendInfo
) : Function4<Int, ChatMessage<*>, Int, String, Unit> {
    fun onReplyResult(status: Int, message: ChatMessage<*>, code: Int, errMsg: String) {
        when (status) {
            1 -> {
                fragment.updateReplyState(message)
                fragment.recordWordSend("reply", "success")
            }

            2 -> {
                fragment.setMessageStatus(message, false)
                // requireView throws IllegalStateException if the fragment's view no longer exists
                // when this status arrives.
                fragment.requireView().findViewById<InputHelperView>(R.id.input_tips_view).reset()
            }

            3 -> {
                fragment.updateReplyState(message)
                // requireContext likewise throws if the fragment is detached at this point.
                ToastUtils.show(
                    fragment.requireContext(),
                    ReplyErrorMessages.getMessage(code)
                )
                fragment.recordWordSend("reply", "fail")
            }
        }
    }

    override fun invoke(status: Int, message: ChatMessage<*>, code: Int, errMsg: String) {
        onReplyResult(status, message, code, errMsg)
    }
}
