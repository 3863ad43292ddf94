/*
 * Binds a default channel welcome card: a formatted title above a nested vertical list that shows
 * the card's description rows followed by its buttons, with clicks passed to the given listener.
 */
package unnamed

import android.view.View

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.im.entity.DefaultChannelWelComeCard

class WelcomeCardChannelDelegate(val clickListener: View.OnClickListener?) :
    QuickItemBinder<DefaultChannelWelComeCard>() {

    override fun getLayoutId(): Int {
        return R.layout.item_welcome_card_channel_default
    }

    override fun convert(holder: BaseViewHolder, item: DefaultChannelWelComeCard) {
        // The config title is a format string. For example, "Welcome to %s" with serverName
        // "Lobby" gives "Welcome to Lobby".
        val title = String.format(item.config.title, item.serverName)
        holder.setText(R.id.title, title)
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        // Each bind gives its RecyclerView its own adapters, filled with the current item's contents.
        val describeAdapter = WelcomeDescribeAdapter()
        val buttonAdapter = WelcomeButtonAdapter(clickListener)
        // ConcatAdapter shows all of describeAdapter's rows first, then buttonAdapter's, as one
        // list.
        recyclerView.adapter = ConcatAdapter(describeAdapter, buttonAdapter)
        describeAdapter.setList(item.config.describe)
        buttonAdapter.apply {
            setServerId(item.serverId)
            setList(item.config.buttons)
        }
    }

}
