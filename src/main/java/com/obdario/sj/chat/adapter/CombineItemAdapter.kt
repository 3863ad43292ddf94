/*
 * Shows each string in the list as rendered rich text. Every bind builds a new parser and span
 * config. It then renders the string with a theme that fixes item and header sizes at 13dp.
 */
package com.obdario.sj.chat.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.widget.ZmLinkedTextView
import unnamed.DensityUtils
import unnamed.ParserFactory
import unnamed.SpanConfigFactory
import unnamed.SpanRenderer
import unnamed.ThemeConfig

class CombineItemAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_item_combine) {

    // 实现自定义的转换函数 `convert`，用于将数据绑定到视图上
    override fun convert(holder: BaseViewHolder, item: String) {

        val span = holder.getView<ZmLinkedTextView>(R.id.span)
        val parser = ParserFactory.instance.create()
        val config = SpanConfigFactory.instance.create()
        span.text = SpanRenderer.instance.render(item, parser, CombineSpanConfig(this, context), config)
    }

    class CombineSpanConfig (
        adapter: CombineItemAdapter,
        context: Context
    ) : ThemeConfig(context) {
        /**
         * Both size callbacks ignore their Int argument and return 13dp converted to pixels. For
         * example, on a density of 2 both give 26 pixels.
         */
        override fun itemSize() = { _: Int ->
            DensityUtils.dpToPx(context, 13f)
        }

        override fun headerSize() = { _: Int ->
            DensityUtils.dpToPx(context, 13f)
        }
    }
}
