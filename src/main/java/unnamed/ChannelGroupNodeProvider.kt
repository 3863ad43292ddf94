/*
 * Renders a collapsible group row in a node-based list and keeps its arrow in step with the
 * group's expanded state. A full bind sets the title and snaps the arrow to its angle. Tapping the
 * arrow or the title asks the adapter to expand or collapse that position with payload 110, and
 * the partial rebind carrying that payload animates the arrow instead. The arrow sits at 0° when
 * expanded and at -90° when collapsed.
 */
package unnamed

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

class ChannelGroupNodeProvider : BaseNodeProvider() {

    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_default_channel_setting_channel_group

    init {
        // Both the arrow and the title deliver clicks to onChildClick, so either one toggles the
        // group.
        addChildClickViewIds(R.id.channel_group_expand_arrow, R.id.channel_group_title)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        (item as? ChannelGroupNode)?.let {
            helper.getView<TextView>(R.id.channel_group_title).text = it.title
        }
        setExpandArrow(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (payload in payloads) {
            payload as? Int ?: continue
            // Only the Int 110, the payload sent from onChildClick, triggers the animated update;
            // any other payload leaves the row untouched.
            if (payload == 110) setExpandArrow(helper, item, true)
        }
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        // Passing 110 as the payload makes the adapter rebind this row through the payload
        // overload of convert, so the arrow turns smoothly rather than jumping.
        getAdapter()?.expandOrCollapse(position, true, true, 110)
    }

    private fun setExpandArrow(helper: BaseViewHolder, item: BaseNode, animate: Boolean) {
        // This is a hard cast, unlike the safe cast in convert, so a node of any other type
        // reaching this provider throws ClassCastException here.
        val groupNode = item as ChannelGroupNode
        val view = helper.getView<ImageView>(R.id.channel_group_expand_arrow)
        if (groupNode.isExpanded) {
            if (animate) {
                ViewCompat.animate(view).setDuration(200).setInterpolator(
                    DecelerateInterpolator()
                ).rotation(0.0f).start();
            } else {
                view.rotation = 0f
            }
        } else {
            if (animate) {
                ViewCompat.animate(view).setDuration(200).setInterpolator(
                    DecelerateInterpolator()
                ).rotation(-90.0f).start();
            } else {
                view.rotation = -90f
            }
        }
    }
}
