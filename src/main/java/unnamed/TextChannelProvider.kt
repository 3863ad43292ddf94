/*
 * Binds text-channel rows in a node list used to pick a default channel. Each bound row shows its
 * title and a selection mark. Binding also reports a row already flagged as default to the
 * adapter. Tapping a row asks the adapter to make it the default.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obdario.sj.R
import com.obdario.sj.server.channel.entity.TextChannelItem
import com.obdario.sj.server.settings.adapter.DefaultChannelSettingListAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TextChannelProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.item_default_channel_setting_text_channel

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes of other types that reach this view type are left unbound.
        if (item !is TextChannelItem) {
            return
        }

        // Keep the item's position in the adapter
        item.index = getAdapter()?.getItemPosition(item) ?: -1
        helper.getView<TextView>(R.id.text_channel_title).text = item.title

        // Only the value 1 counts as default. The cast throws if the adapter is missing or is not
        // a DefaultChannelSettingListAdapter, and the row registers again on every bind.
        if (item.isDefaultChannel == 1) {
            (getAdapter() as DefaultChannelSettingListAdapter).assignDefaultChannel(item)
            helper.getView<ImageView>(R.id.select_sign).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.select_sign).visibility = View.GONE
        }
    }

    /**
     * Clicks on nodes that are not text channels are ignored.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (data is TextChannelItem) {
            (getAdapter() as DefaultChannelSettingListAdapter).setDefaultChannel(data)
        }
    }
}
