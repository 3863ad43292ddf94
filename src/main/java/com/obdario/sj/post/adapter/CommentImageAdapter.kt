/*
 * Binds each comment media item into an ImageView that is always as wide as the
 * item_post_comment_image_width dimension and whose height follows the item's aspect ratio. It
 * then loads the local source, or the URL when there is none, with Glide.
 */
package com.obdario.sj.post.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.post.CommentMedia
import com.bumptech.glide.Glide

/**
 * 帖子评论区列表图
 */
class CommentImageAdapter(resid: Int) : BaseQuickAdapter<CommentMedia, BaseViewHolder>(resid,
  ArrayList()
) {
  private fun getImageWidth(): Int {
    return widthLazy.value
  }

  /**
   * Resolved on the first bind and then cached, so every row reuses the same pixel width.
   */
  private val widthLazy = lazy {
    context.resources.getDimensionPixelSize(R.dimen.item_post_comment_image_width)
  }

  // 按宽高比计算高度，限制在图片宽度的 1/2 到 2 倍之间
  private fun calcImageHeight(w: Int, h: Int): Int {
    // For example, a width of 300 with w=1000 and h=400 gives 120, which is raised to the floor of
    // 150. With w=100 and h=900 it gives 2700, which is capped at 600.
    val f: Int = getImageWidth() * h / w
    return f.coerceAtLeast(getImageWidth() / 2).coerceAtMost(getImageWidth() * 2)
  }

  private val log = unnamed.Logger("CIA")
  override fun convert(holder: BaseViewHolder, item: CommentMedia) {
    val imageView = holder.getView<ImageView>(R.id.image)
    val w = item.w ?: 0
    val h = item.h ?: 0
    // Also guards calcImageHeight against dividing by zero. If a size is missing, the view is reset
    // to a square of the image width.
    if (w > 0 && h > 0) {
      val layoutParams = imageView.layoutParams
      layoutParams.width = getImageWidth()
      layoutParams.height = calcImageHeight(w = item.w!!, h = item.h!!)
      imageView.requestLayout()
    } else {
      val layoutParams = imageView.layoutParams
      layoutParams.width = getImageWidth()
      layoutParams.height = getImageWidth()
      imageView.requestLayout()
    }

    log.debug(item.w, item.h, imageView.layoutParams.width, imageView.layoutParams.height)

    // A non-null local source wins over the URL, and bg_c9 shows while it loads.
    Glide.with(context).load(item.local ?: item.url).placeholder(R.drawable.bg_c9).into(
      imageView
    )
  }
}
