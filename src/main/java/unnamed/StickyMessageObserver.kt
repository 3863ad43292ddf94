/*
 * Handles the result of pinning or unpinning a chat message. It shows a toast, updates the pin
 * state through the fragment or sticky panel, stores the updated message on the card and refreshes
 * the list row. isCancel picks unpin over pin at every step.
 */
package unnamed

import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.chat.adapter.ChatMultiAdapter
import com.obdario.sj.chat.component.StickyPanelView
import com.obdario.sj.chat.fragment.ChatListNativeFragment
import com.obdario.sj.chat.fragment.MessageStickyActivity
import com.obdario.sj.im.entity.BaseCard
import io.rong.imlib.model.Message

class StickyMessageObserver(
    private val isCancel: Boolean,
    private val message: Message,
    private val binder: ChatItemBinder,
    private val channelId: String,
    private val baseCard: BaseCard,
    private val targetId: String,
    private val messageUid: String,
    private val position: Int
) : Observer<Any> {

    /**
     * The emitted value is ignored; any emission is treated as success.
     */
    override fun onChanged(it: Any?) {
        Toast.makeText(
            binder.activity,
            if (isCancel) {
                R.string.cancel_stick_message_success
            } else {
                R.string.stick_message_success
            },
            Toast.LENGTH_SHORT

        ).show()
        // Unpinning goes through the list fragment, while pinning only marks the sticky panel
        // visible for this uid.
        if (isCancel) {
            ChatListNativeFragment.unpinMessage(message)
        } else {
            StickyPanelView.setStickyVisible(messageUid, true)
        }

        // Update the pin state of the card's message, then refresh the card with the returned message
        baseCard.message?.let { msg ->
            PinQuickUtils.setMessagePinned(msg, !isCancel) { updated ->
                baseCard.message = updated
                (binder.adapter as ChatMultiAdapter).refreshItem(baseCard)
            }
        }

        // On the sticky-messages screen the adapter's f(position) runs first, then removal is
        // signalled at the same position. Other screens only redraw the row.
        when (binder.activity) {
            is MessageStickyActivity -> {
                binder.adapter.f(position)
                binder.adapter.notifyItemRemoved(position)
            }

            else -> {
                binder.adapter.notifyItemChanged(position)
            }
        }
    }

}
