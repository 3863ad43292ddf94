/*
 * Renders a server group row in a node-based list and fills in its channel groups on demand.
 * convert binds the row and attaches an ItemClickListener, which calls updateIndicator,
 * loadChannels and fetchChannelGroups back on this provider. Both loaders ask ServerViewModel for
 * the server's groups, keep only text channels and drop groups left with none. They insert the
 * rest under the server item as ChannelGroupItem nodes holding ChannelItem children. Both
 * dereference viewModel with !!, so it must be non-null before either is called.
 */
package unnamed

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import com.obdario.sj.viewmodel.ServerViewModel

/**
 * listener may be null; ItemClickListener reads it through this property to forward every row
 * click.
 */
class ServerGroupProvider(val listener: GroupItemListener?) : BaseNodeProvider() {

    override val layoutId: Int = R.layout.item_invite_server_server
    override val itemViewType: Int = 0

    // ServerViewModel实例（延迟初始化）
    val viewModel: ServerViewModel? by lazy {
        // Resolved once, on first access, from the provider's context; when that context is not a
        // ViewModelStoreOwner it stays null and clicks never start a load.
        if (context is ViewModelStoreOwner) {
            ViewModelProvider(context as ViewModelStoreOwner).get(ServerViewModel::class.java)
        } else {
            null
        }
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is ServerGroupItem) {
            helper.setText(R.id.title, item.server.title)
            val view = helper.getView<ImageView>(R.id.icon)
            Glide.with(view).load(item.server.icon).into(view)
            // A fresh listener is set on every bind, so a recycled row view acts on the item and
            // holder it currently shows.
            helper.itemView.setOnClickListener(ItemClickListener(this, item, helper))
            // 初始化指示器状态
            updateIndicator(helper, item, false)
        }
    }

    /**
     * 更新指示器状态（箭头或加载指示器）
     * @param helper ViewHolder
     * @param item 数据模型
     * @param animate 是否显示动画
     */
    fun updateIndicator(helper: BaseViewHolder, item: ServerGroupItem, animate: Boolean) {
        val openIndicator = helper.getView<ImageView>(R.id.open_indicator)
        val loadingIndicator = helper.getView<ProgressBar>(R.id.loading_indicator)
        // The spinner and the arrow never show together; INVISIBLE rather than GONE keeps the
        // hidden view's space, so the row does not shift when loading starts or ends.
        if (item.loading) {
            // 显示加载指示器，隐藏箭头
            loadingIndicator.visibility = View.VISIBLE
            openIndicator.visibility = View.INVISIBLE
        } else {
            // 显示箭头，隐藏加载指示器
            loadingIndicator.visibility = View.INVISIBLE
            openIndicator.visibility = View.VISIBLE
            // 更新箭头朝向
            if (item.expanded) {
                // 展开状态
                if (animate) {
                    // The arrow rests at 0 degrees when expanded and at -90 degrees, a quarter
                    // turn counter-clockwise, when collapsed; with animate the turn eases over 200
                    // ms instead of jumping.
                    ViewCompat.animate(openIndicator)
                        .setDuration(200L)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(0f)
                        .start()
                } else {
                    openIndicator.rotation = 0f
                }
            } else {
                // 折叠状态
                if (animate) {
                    ViewCompat.animate(openIndicator)
                        .setDuration(200L)
                        .setInterpolator(DecelerateInterpolator())
                        .rotation(-90f)
                        .start()
                } else {
                    openIndicator.rotation = -90f
                }
            }
        }
    }

    /**
     * 尝试获取频道组列表
     * @param item 服务器组项
     * @param callback 操作完成回调，参数表示是否成功
     */
    fun loadChannels(item: ServerGroupItem, callback: (Boolean) -> Unit) {
        val serverId: String = item.server.server_id

        // An empty result is reported as false only when the context is a LifecycleOwner, so the
        // caller can retry through fetchChannelGroups; otherwise nothing is inserted and the
        // callback gets true.
        viewModel!!.fetchChannelGroups(serverId) { channelWithChannelGroups: List<ChannelGroupWithChannelList> ->
            if (channelWithChannelGroups.isEmpty() && context is LifecycleOwner) {
                // 无数据且可使用 LiveData 方式，通知调用方改用该方式获取
                callback(false)
                return@fetchChannelGroups
            }
            // With no adapter the result is discarded, yet the callback below still receives true.
            val adapter = getAdapter()
            if (adapter != null) {
                val nodes: MutableList<ChannelGroupItem> = ArrayList()
                for (channelWithGroup in channelWithChannelGroups) {
                    // The filtered list replaces the bean's own channel list, so the bean is
                    // changed in place.
                    val channels: MutableList<ChannelBean> =
                        ArrayList<ChannelBean>()
                    // 过滤得到通信频道
                    for (it in channelWithGroup.channel) {
                        if (it.isTextChannel) {
                            channels.add(it)
                        }
                    }
                    // 更新通信频道的列表
                    channelWithGroup.channel = channels
                    // A group is kept only if it has a non-null channel_group and at least one
                    // text channel; a group of three non-text channels is dropped.
                    var accepted = channelWithGroup.channel_group != null
                    accepted = accepted && channelWithGroup.channel.isNotEmpty()
                    if (accepted) {
                        val channelGroup = ChannelGroupItem(channelWithGroup.channel_group!!)
                        // Each child bean is stamped with the server id and its group's id before
                        // it is wrapped, so a ChannelItem knows where it belongs.
                        channelGroup.childNode.addAll(channelWithGroup.channel.map { bean ->
                            bean.server_id = serverId
                            bean.channel_group_id = channelWithGroup.channel_group!!.channel_group_id
                            ChannelItem(bean)
                        })

                        nodes.add(channelGroup)
                    }

                }
                // Groups are inserted as children of item from index 0, in the order the view
                // model returned them.
                adapter.nodeAddData(item, 0, nodes)
            }
            // 执行回调，通知操作完成
            callback(true)
        }
    }

    /**
     * 通过 LiveData 获取频道组列表
     * @param item 服务器组项
     * @param callback 操作完成回调，参数表示是否成功
     */
    fun fetchChannelGroups(item: ServerGroupItem, callback: (Boolean) -> Unit) {
        // Without a LifecycleOwner nothing can be observed, so the call fails at once without
        // touching viewModel.
        val lifecycleOwner = context as? LifecycleOwner ?: run {
            callback(false)
            return
        }

        val serverId: String = item.server.server_id

        // Two observers are passed: the first turns the list into nodes, and the second, a
        // ChannelGroupObserver, reports false whatever it receives.
        viewModel!!.getChannelGroupListWithChannels(
            serverId,
            lifecycleOwner,
            Observer { channelListResult: ListResult<ChannelGroupBean>? ->

                if (channelListResult == null || channelListResult.list == null) {
                    callback(false)
                    return@Observer
                }

                val channelGroups = ArrayList<ChannelGroupBean>()

                for (channelWithGroup in channelListResult.list!!) {
                    // Null entries and groups whose channel list is null are skipped rather than
                    // failing the whole load.
                    if (channelWithGroup == null || channelWithGroup.channel == null) {
                        continue
                    }
                    val channels: MutableList<ChannelBean> =
                        ArrayList<ChannelBean>()

                    // 过滤得到通信频道
                    for (it: ChannelBean in channelWithGroup.channel!!) {
                        if (it.isTextChannel) {
                            channels.add(it)
                        }
                    }
                    // 更新通信频道的列表
                    channelWithGroup.channel = channels

                    // There is no channel_group check here, since each bean is itself the group;
                    // only a group left with no text channel is dropped.
                    val accepted = channelWithGroup.channel!!.isNotEmpty()

                    if (accepted) {
                        channelGroups.add(channelWithGroup)
                    }

                }
                val nodes: MutableList<ChannelGroupItem> = ArrayList()

                nodes.addAll(channelGroups.map { channelGroupBean: ChannelGroupBean ->
                        val channelGroup = ChannelGroupItem(channelGroupBean)
                        channelGroup.childNode.addAll(
                            channelGroupBean.channel!!.map { bean: ChannelBean ->
                                bean.server_id = serverId
                                bean.channel_group_id =
                                    channelGroupBean.channel_group_id
                                ChannelItem(bean)
                            }
                        )
                        channelGroup
                    })

                val adapter = getAdapter()
                adapter?.nodeAddData(item, 0, nodes)

                // 执行回调，通知操作完成
                callback(true)
            },
            ChannelGroupObserver<Any?>(callback)
        )
    }
}
