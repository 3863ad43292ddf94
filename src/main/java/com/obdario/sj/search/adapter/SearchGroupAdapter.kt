/*
 * Binds each found server to a row with its title, introduction, joined badge and rounded icon.
 * The first case-insensitive match of the current keyword in the title is colored.
 */
package com.obdario.sj.search.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.bean.server.ServerBean
import unnamed.DensityUtils

/** The servers a search found, the keyword highlighted in their titles; pages load on scroll. */
class SearchGroupAdapter(layoutResId: Int, data: MutableList<ServerBean>?) :
    BaseQuickAdapter<ServerBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /**
     * Read on every bind, so a new keyword affects only rows bound after it is set.
     */
    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun getKeyword() = keyword

    override fun convert(holder: BaseViewHolder, item: ServerBean) {
        val title = item.title ?: ""
        val span = SpannableString(title)
        val key = keyword?.trim()
        // The keyword is trimmed and only its first match is colored: " ab " on title "Cab Lab"
        // gives at 1, coloring the "ab" in Cab only; a blank keyword gives -1 and no span.
        val at = if (key.isNullOrEmpty()) -1 else title.indexOf(key, ignoreCase = true)
        // key is non-null here, because at is 0 or more only when key is non-empty.
        if (at >= 0) span.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.C14)), at, at + key!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.search_item_title, span)
            .setText(R.id.search_item_desc, item.introduction)
            .setGone(R.id.search_item_joined, item.join != 1)
        Glide.with(holder.itemView).load(item.icon).placeholder(R.drawable.discover_default)
            .transform(RoundedCorners(DensityUtils.dp2px(context, 12f)))
            .into(holder.getView<ImageView>(R.id.search_item_icon))
    }
}
