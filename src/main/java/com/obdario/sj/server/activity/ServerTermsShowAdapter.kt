/*
 * Shows a server's rules as a list, each string placed unchanged into its row's terms_text view.
 */
package com.obdario.sj.server.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R

/** The numbered lines of a server's rules. */
class ServerTermsShowAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.terms_text, item)
    }
}
