/*
 * Groups child nodes under a title and an integer edge for a node-based adapter, with value
 * equality over all three fields.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.chad.library.adapter.base.entity.node.BaseNode;

public final class GroupNode extends BaseNode {
    /**
     * Stored as given by the constructor and returned as-is by getChildNode, so callers share this
     * list rather than a copy.
     */
    public final List<BaseNode> children;
    public final String title;
    public final int edge;

    public GroupNode(List<BaseNode> children, String title, int edge) {
        super();
        this.children = children;
        this.title = title;
        this.edge = edge;
    }

    public final int getEdge() {
        return this.edge;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return this.children;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise another GroupNode must match children and
        // title with null-safe equality and have the same edge.
        if (this != other) {
            if (other instanceof GroupNode) {
                GroupNode channelNode = (GroupNode) other;
                if (Intrinsics.areEqual(this.getChildNode(), channelNode.getChildNode())
                        && Intrinsics.areEqual(this.title, channelNode.title)
                        && this.edge == channelNode.edge) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the fields with multiplier 31, nulls counting as 0; e.g. null children, null title
        // and edge 5 give (0*31+0)*31+5 = 5.
        List<BaseNode> nodes = this.getChildNode();
        int result = (nodes != null ? nodes.hashCode() : 0) * 31;
        String titleStr = this.title;
        result = (result + (titleStr != null ? titleStr.hashCode() : 0)) * 31;

        return result + this.edge;
    }

    @Override
    public String toString() {
        return "GroupNode(childNode=" + this.getChildNode() + ", title=" + this.title + ", edge=" + this.edge + ")";
    }
}
