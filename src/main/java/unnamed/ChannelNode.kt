package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/** A channel row of a server template: its title, type (2 and 4 are voice) and layoutStyle (1 = last row of a last group). */
class ChannelNode(val title: String?, val channelType: Int, val layoutStyle: Int) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
