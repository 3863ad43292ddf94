/*
 * Binds a channel group header row, setting its title and choosing padding and corner rounding
 * from the node's index.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.widget.round.RoundLinearLayout

class TemplateChannelGroupProvider : BaseNodeProvider() {

    private val itemPaddingTop = DensityUtils.dpToPx(8f)
    private val cornerRadius = DensityUtils.dpToPx(6f).toFloat()
    /**
     * This view type must differ from those of the other providers on the same adapter.
     */
    override val itemViewType: Int = 11

    override val layoutId: Int = R.layout.item_template_detail_group

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is ChannelGroupNode) {
            helper.setText(R.id.channel_group_title, item.title)
            // The layout's root view must be a RoundLinearLayout, or this cast throws.
            val parent: RoundLinearLayout = helper.itemView as RoundLinearLayout
            // -1 时顶部留白，只圆上面两个角
            if (item.index == -1) {
                parent.setPadding(0, itemPaddingTop, 0, 0)
                parent.setCornerRadii(cornerRadius, cornerRadius, 0f, 0f)
            } else {
                // Resets both values, because a recycled view may still carry the top padding and
                // rounding of an index -1 row.
                parent.setPadding(0, 0, 0, 0)
                parent.setCornerRadii(0f, 0f, 0f, 0f)
            }
        }
    }

}
