package unnamed

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.WelcomeButtonBean

/** The lines of a default channel's welcome card. */
class WelcomeDescribeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_welcome_describe) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_content, item)
    }
}

/**
 * The buttons of a default channel's welcome card; a tap goes to the chat's click listener with the button's action
 * as the view's tag ("InviteFriends" shares the server's invite).
 */
class WelcomeButtonAdapter(private val clickListener: View.OnClickListener?) :
    BaseQuickAdapter<WelcomeButtonBean, BaseViewHolder>(R.layout.item_welcome_button) {
    private var serverId: String? = null

    fun setServerId(serverId: String?) {
        this.serverId = serverId
    }

    override fun convert(holder: BaseViewHolder, item: WelcomeButtonBean) {
        holder.setText(R.id.tv_button, item.text)
        holder.itemView.tag = item.action
        holder.itemView.setOnClickListener { clickListener?.onClick(it) }
    }
}
