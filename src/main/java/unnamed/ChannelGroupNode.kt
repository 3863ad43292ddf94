/*
 * Models one expandable channel-group header for a node-based tree adapter and hands its child
 * nodes to the adapter through childNode. A group with an empty title is the group of channels
 * outside any group, and isHidden reports it. Equality and hashing use title, serverId, groupId,
 * the expanded field and the inherited isExpanded, so the same group in another expansion state is
 * a different node; index, originData and the children are ignored.
 */
package unnamed

import com.obdario.sj.bean.server.ChannelGroupBean
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * childNodes may be null, and childNode returns that same list reference rather than a copy.
 */
class ChannelGroupNode(val title: String, private val childNodes: MutableList<BaseNode>?) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode>?
        get() = childNodes

    /** Template groups: -1 first, 1 last, 0 between (ServerTemplateDetailActivity). */
    var index = 0

    /**
     * The read-only list is cast without a check, so the caller's list object itself becomes
     * childNode.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(childNodes: List<BaseNode>?, title: String, index: Int) : this(title, childNodes as MutableList<BaseNode>?) {
        this.index = index
    }

    var serverId: String? = null

    /** The group of channels outside any group has no title, and no header row shows for it. */
    val isHidden: Boolean get() = title.isEmpty()
    var groupId: String? = null
    var originData: ChannelGroupBean? = null
    /**
     * The JVM setter is renamed so it does not clash with the setExpanded setter generated for the
     * inherited isExpanded property.
     */
    @set:JvmName("setGroupExpanded")
    var expanded = true
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChannelGroupNode

        // Both the inherited isExpanded and the separate expanded flag are compared, since the two
        // can differ.
        if (isExpanded != other.isExpanded) return false
        if (title != other.title) return false
        if (serverId != other.serverId) return false
        if (groupId != other.groupId) return false
        if (expanded != other.expanded) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields that equals compares, in 31-multiplier steps, so equal nodes get
        // equal hashes.
        var result = title.hashCode()
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + expanded.hashCode()
        result = 31 * result + isExpanded.hashCode()
        return result
    }


}
