/*
 * Binds one server row of a multi-type list: a selection marker, an @-mention badge, an unread dot
 * and a rounded icon loaded with Glide. convert acts only when the item's msgData is a
 * ServerMsgData; for any other type it changes no views. msgTitle is passed to
 * ServerLocalCache.isCurrentServerPublic, value drives the mention badge, flag drives the unread
 * dot, and msgId supplies the icon URL.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

class ServerItemProvider : BaseItemProvider<ChatEntityInterface>() {
    /**
     * Pixel size read once on first bind and used as both width and height of the resized icon
     * URL.
     */
    val iconSize by lazy { context.resources.getDimensionPixelSize(R.dimen.server_list_icon_size) }
    /**
     * Identifies this provider among the adapter's item providers.
     */
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_server_list_server


    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // The number font is applied once per holder creation, not on each bind.
        viewHolder.getView<TextView>(R.id.group_msg_count).applyNumberFont()
    }

    override fun convert(helper: BaseViewHolder, item: ChatEntityInterface) {
        val data = item.msgData
        val serverMsgData = data as? ServerMsgData
        val tvGroupMsg = helper.getView<TextView>(R.id.group_msg_count)
        serverMsgData?.let {
            if (ServerLocalCache.isCurrentServerPublic(serverMsgData.msgTitle)) {
                helper.getView<View>(R.id.select_icon).visibility = View.VISIBLE
                helper.getView<View>(R.id.server_icon).isSelected = true
            } else {
                helper.getView<View>(R.id.select_icon).visibility = View.GONE
                helper.getView<View>(R.id.server_icon).isSelected = false
            }
            // Zero or negative values hide the badge.
            if (serverMsgData.value > 0) {
                tvGroupMsg.visibility = View.VISIBLE
                // A value of 1 shows "@我" with the second character at 10 dp; 5 shows "@5", and
                // 150 is capped to "@99+".
                if (serverMsgData.value == 1) {
                    val spannableString = SpannableString("@我")
                    spannableString.setSpan(
                        AbsoluteSizeSpan(10, true),
                        1,
                        2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    tvGroupMsg.text = spannableString
                } else {
                    val atNumberText = if (serverMsgData.value > 99) "@99+" else "@${serverMsgData.value}"
                    tvGroupMsg.text = atNumberText
                }
            } else {
                tvGroupMsg.visibility = View.GONE
            }
            helper.getView<View>(R.id.unread_icon).visibility =
                if (serverMsgData.flag) View.VISIBLE else View.INVISIBLE
            val context = helper.itemView.context
            val placeholderDrawable =
                DrawableUtils.createRoundDrawable(context, R.color.C9, 13f)
            val imageView = helper.getView<ImageView>(R.id.server_icon)
            val msgId = serverMsgData.msgId
            // A null msgId stays null; otherwise it is resized to an iconSize square, with 100 as
            // the last argument.
            var iconUrl = if (msgId == null) msgId else
                UrlUtils.resizeUrl(msgId, iconSize, iconSize, 100)
            // If resizeUrl returns null, the raw msgId is used instead.
            if (iconUrl == null) {
                iconUrl = serverMsgData.msgId
            }
            // The resolved URL is written back into the item, so a later bind passes that stored
            // value to resizeUrl.
            serverMsgData.msgId = iconUrl
            // The request is tied to the row view's lifecycle. DATA caches only the source data on
            // disk, so the crop and 13 dp corners are reapplied on each load. The round
            // placeholder shows while loading and on failure.
            Glide.with(helper.itemView)
                .load(iconUrl)
                .apply(
                    RequestOptions().transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(DensityUtils.dpToPx(context, 13f))
                        )
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .into(imageView)
        }
    }
}
