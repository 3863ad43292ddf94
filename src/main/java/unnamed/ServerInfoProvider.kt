/*
 * Binds a private-chat row of the server list. The unread badge is shown only for a positive
 * value, and Glide loads the conversation icon cropped to a circle with a placeholder.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

/** A private chat with unread messages in ServerListAdapter (type 5): the user's avatar and unread count. */
class ServerInfoProvider : BaseItemProvider<ChatEntityInterface>() {
    override val itemViewType: Int = 5
    override val layoutId: Int = R.layout.item_server_list_user

    override fun convert(helper: BaseViewHolder, item: ChatEntityInterface) {
        // Items holding other data are left as previously bound.
        val data = item.msgData as? UserChatMsgData ?: return
        val count = helper.getView<TextView>(R.id.user_msg_count)
        // A value of 0 or below hides the badge, though its text is still set.
        count.visibility = if (data.value > 0) View.VISIBLE else View.GONE
        count.setNumberText(data.value)
        Glide.with(helper.itemView).load(data.conversation?.icon).circleCrop()
            .placeholder(R.drawable.panels_server_icon_bg).into(helper.getView<ImageView>(R.id.user_icon))
    }
}
