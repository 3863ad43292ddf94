/*
 * Binds a chat card carrying one or more media files: a single item goes into a sized image view,
 * several go into an inner grid RecyclerView. The full convert first overwrites media marked as
 * rejected in the message expansion, then chooses the layout by media count, while the payload
 * convert only refreshes progress-driven views. Grid taps and long presses can be forwarded to the
 * iv_content view, so both layouts end in the same child click handling.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.chat.binder.MultimediaAdapter
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.im.entity.MediaFile
import com.obdario.sj.im.entity.MultimediaCard
import com.obdario.sj.widget.GridSpaceItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener

class MultimediaCardProvider(
    lifecycleOwner: LifecycleOwner,
    private val clickToView: Boolean
) : ChatItemBinder<MultimediaCard>(lifecycleOwner) {
    /**
     * Runs on every provider construction; iv_content must be registered for child clicks and long
     * clicks so taps, including the performClick and performLongClick calls forwarded from the
     * grid, reach onChildClick.
     */
    init {
        ChatCardRegistry.registerBinders(AppContextHolder.get())
        ChatCardRegistry.registerCardTypes(AppContextHolder.get())
        addChildClickViewIds(R.id.iv_content)
        addChildLongClickViewIds(R.id.iv_content)
    }

    private val itemInsets = Rect(0, 0, 0, 0)
    private val verticalSpacing = DensityUtils.dpToPx(2f)
    private val horizontalSpacing = verticalSpacing

    companion object {
        /** MultimediaAdapter's handle on load. */
        @JvmField
        val imageLoader = this

        /**
         * Loads a media file into an ImageView with a placeholder, a center crop and an error
         * drawable chosen by smallSize.
         */
        fun load(item: MediaFileBean, view: ImageView, smallSize: Boolean) {
            // 设置加载loading
            Glide.with(view.context).load(item.urlByMediaFile)
                .placeholder(R.drawable.bg_c9)
                .error(if (smallSize) R.drawable.chat_img_error_bg_small else R.drawable.chat_img_error_bg)
                .transform(CenterCrop())
                .into(view)
        }
    }

    override fun convert(holder: BaseViewHolder, data: MultimediaCard) {
        getLogger().log(data.message?.extra, data.messageContent?.extra)
        // Reference and reaction binding is isolated so an exception there is only logged and the
        // media still gets bound.
        try {
            bindReferMessage(holder, data.referMsg, data.message)
            bindReactions(holder, data.message)
        } catch (e: Exception) {
            e.printStackTrace()
            getLogger().log(e.message)
        }

        // The loading indicator shows only for progress 1 through 99; both 0 and 100 hide it.
        holder.setVisible(R.id.indicator_loading, data.progress in 1..99)

        // Runs before the layout is chosen so rejected items are already loaded with the error
        // values.
        markRejectedMedia(data)

        data.messageContent?.mediaList?.also { mediaList ->
            if (mediaList.size > 1) {
                bindInnerRecycler(holder, data)
            } else {
                renderSingleMedia(holder, data)
            }
        }
    }

    private fun renderSingleMedia(holder: BaseViewHolder, card: MultimediaCard) {
        HolderViewHelper.hide(holder, R.id.content_recycler)
        HolderViewHelper.show(holder, R.id.single_container)
        card.messageContent?.mediaList?.firstOrNull()?.also { item ->
            val (w, h) = MediaFile.calculateImageSize(item.w ?: 100, item.h ?: 100)
            holder.setViewSize(R.id.iv_content, w, h)
            load(item, holder.getView(R.id.iv_content), false)
            holder.setVisible(R.id.iv_play, item.type != "i")
        }
    }

    /**
     * Collects ids from expansion entries whose key starts with reject_, stripping brackets and
     * quotes (a value of ["abc"] yields abc), then sets key, thumb, keyPath and thumbPath of each
     * matching media to error. The card's own media objects are changed, so this persists for
     * later binds; a missing or empty expansion leaves the card untouched.
     */
    private fun markRejectedMedia(card: MultimediaCard) {
        val rejectIds = card.message?.expansion?.filterKeys { k -> k.startsWith("reject_") }?.values?.map { s ->
            s.replace(Regex("[\\[\\]\"]"), "")
        }?.toSet()
        if (!rejectIds.isNullOrEmpty()) {
            card.messageContent?.mediaList?.filter { m ->
                rejectIds.contains(m.key)
            }?.forEach { media ->
                media.apply {
                    key = "error"
                    thumb = "error"
                    keyPath = "error"
                    thumbPath = "error"
                }
            }
        }
    }

    private fun bindInnerRecycler(holder: BaseViewHolder, card: MultimediaCard) {
        HolderViewHelper.show(holder, R.id.content_recycler)
        HolderViewHelper.hide(holder, R.id.single_container)
        val recyclerView = holder.getView<RecyclerView>(R.id.content_recycler)
        // Two or four items give 2 columns; any other count, including 3, 5 or a null list, gives
        // 3.
        val spanCount = when (card.messageContent?.mediaList?.size) {
            1 -> 1
            2, 4 -> 2
            else -> 3
        }
        // The holder is recycled, so adapter, layout manager and decoration are created once per
        // view; adding the decoration on every bind would stack the spacing.
        if (recyclerView.adapter == null) {
            val adapter = MultimediaAdapter(R.layout.item_multimedia_card_inner)
            recyclerView.adapter = adapter
            val gridLayoutManager = GridLayoutManager(recyclerView.context, spanCount, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.addItemDecoration(
                GridSpaceItemDecoration(
                    itemInsets,
                    verticalSpacing,
                    horizontalSpacing
                )
            )
        }
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // Reset on every bind because a reused grid may have been built for a card with a
        // different media count.
        layoutManager.spanCount = spanCount
        val adapter = recyclerView.adapter as MultimediaAdapter
        adapter.setList(card.messageContent?.mediaList)
        // Listeners are replaced each bind so they capture the current card and holder, not a
        // previous one.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (clickToView) {
                    val contentView = holder.getView<View>(R.id.iv_content)
                    contentView.performClick()
                } else {
                    // In selection mode a tap only toggles the card's selection and returns before
                    // any preview or click log.
                    if (getChatAdapter()?.selecting == true) {
                        getChatAdapter()?.toggleSelection(
                            card,
                            holder.getViewOrNull<AppCompatCheckBox>(R.id.selector)
                        )
                        return
                    }
                    val item = (adapter as MultimediaAdapter).getItem(position)

                    if (item.type == "i") {
                        previewImages(holder, view, card, position, position)
                    } else {
                        val ctrl = MediaPreviewController.instance
                        ctrl.openMedia(item)
                    }
                }
                getLogger().log("click", position)
            }
        })
        // A long press on a cell is handed to iv_content and consumed by returning true.
        adapter.setOnItemChildLongClickListener(object : OnItemChildLongClickListener {
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                getLogger().log("longClick", position)
                val contentView = holder.getView<View>(R.id.iv_content)
                contentView.performLongClick()
                return true
            }
        })
    }

    /**
     * Partial rebind for payload updates, touching only progress-driven views. The play icon shows
     * only when the first media's type is v and no load is running, so progress 50 hides it and
     * 100 shows it.
     */
    override fun convert(
        holder: BaseViewHolder,
        data: MultimediaCard,
        payloads: List<Any>
    ) {
        getLogger().log("progress", data.progress)
        holder.setVisible(R.id.indicator_loading, data.progress in 1..99)
        val mediaItem = data.messageContent?.mediaList?.firstOrNull()?.type
        holder.setVisible(
            R.id.iv_play,
            mediaItem == "v" && data.progress !in 1..99
        )
    }

    override fun getLayoutId() = R.layout.item_multimedia_card

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: MultimediaCard,
        position: Int
    ) {
        when (view.id) {
            R.id.iv_content -> {
                // Uses only the first media item: type v opens it through MediaPreviewController,
                // any other type starts previewImages at index 0.
                val mediaItem = data.messageContent?.mediaList?.firstOrNull()
                mediaItem?.also {
                    if (it.type == "v") {
                        val ctrl = MediaPreviewController.instance
                        ctrl.openMedia(it)
                    } else {
                        previewImages(holder, view, data, 0, position)
                    }
                }
            }
        }
    }
}
