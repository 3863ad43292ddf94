/*
 * Binds channel rows in a node-based list: each ChannelNode gets its title, an icon picked by
 * channel type, and bottom padding plus corner rounding picked by layout style. Items that are not
 * ChannelNode are left as they are.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.widget.round.RoundLinearLayout

class ChannelItemProvider : BaseNodeProvider() {
    override val itemViewType: Int = 12
    override val layoutId: Int = com.obdario.sj.R.layout.item_template_detail_channel

    /**
     * Both values are computed once when the provider is built and are shared by every row it
     * binds.
     */
    private val bottomPadding: Int = DensityUtils.dpToPx(8f)
    private val cornerRadius : Float = DensityUtils.dpToPx(6f).toFloat()

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is ChannelNode) {
            val od: ChannelNode = item
            helper.setText(R.id.title, od.title)
            // Channel types 2 and 4 get the voice icon; any other value falls back to the text
            // icon.
            helper.setImageResource(
                R.id.icon,
                if (od.channelType == 2 || od.channelType == 4)
                    com.obdario.sj.R.drawable.channel_list_voice_bg
                else
                    com.obdario.sj.R.drawable.channel_list_text_pound_bg
            )
            // 特殊处理频道项内间距和圆角
            val layout:RoundLinearLayout = helper.itemView as RoundLinearLayout
            // Style 1 adds bottom padding and rounds with the last two corner arguments. Every
            // other style resets both to zero, so a recycled row view does not keep the previous
            // row's padding or radii.
            if (od.layoutStyle == 1) {
                layout.setPadding(0, 0, 0, bottomPadding)
                layout.setCornerRadii(0f, 0f, cornerRadius, cornerRadius)
            } else {
                layout.setPadding(0, 0, 0, 0)
                layout.setCornerRadii(0f, 0f, 0f, 0f)
            }
        }
    }
}
