package unnamed

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ServerBean
import android.view.View

/** A server row of the share-into-a-channel list; its channel groups are loaded as children on the first tap. */
class ServerGroupItem(val server: ServerBean, val index: Int) : BaseExpandNode() {
    var loading = false
    val expanded: Boolean
        get() = isExpanded
    override val childNode: MutableList<BaseNode> = ArrayList()
}

/** A channel group under a server row of the share list; its text channels are the children. */
class ChannelGroupItem(val groupBean: ChannelGroupBean) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode> = ArrayList()

    init {
        isExpanded = true
    }
}

/** Told of a tap on a server row of the share list. */
fun interface GroupItemListener {
    fun onItemClick(view: View, item: ServerGroupItem)
}

/** The share list's taps: a channel to share into, or a server row. */
interface ShareClickListener {
    fun onChannelClick(v: View, bean: com.obdario.sj.bean.server.ChannelBean)
    fun onWorldClick(v: View, item: BaseNode)
}

/** A channel row of the share list, filled from the channel's bean. */
fun ChannelItem(bean: com.obdario.sj.bean.server.ChannelBean) = com.obdario.sj.server.channel.entity.ChannelItem().apply {
    title = bean.title
    serverId = bean.server_id
    groupId = bean.channel_group_id
    channelId = bean.channel_id
    channelType = bean.channel_type
    originData = bean
}
