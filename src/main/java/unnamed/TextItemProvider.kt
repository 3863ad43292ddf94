package unnamed

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

/** The user-guide row at the end of ServerListAdapter (type 3, DefaultOptions). */
class TextItemProvider : BaseItemProvider<ChatEntityInterface>() {
    override val itemViewType: Int = 3
    override val layoutId: Int = R.layout.item_server_list_guide

    override fun convert(helper: BaseViewHolder, item: ChatEntityInterface) = Unit
}
