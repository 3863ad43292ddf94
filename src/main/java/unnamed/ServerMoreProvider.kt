package unnamed

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

/** The "add a server" row of ServerListAdapter (type 2); its click is handled by ServerListFragment. */
class ServerMoreProvider : BaseItemProvider<ChatEntityInterface>() {
    override val itemViewType: Int = 2
    override val layoutId: Int = R.layout.item_server_list_add

    override fun convert(helper: BaseViewHolder, item: ChatEntityInterface) = Unit
}
