package com.obdario.sj.chat.extracard

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.chat.extracard.bean.BaseExtraBean
import com.obdario.sj.chat.extracard.bean.InvitationBean
import com.obdario.sj.chat.extracard.bean.OutLinkBean
import com.obdario.sj.chat.extracard.bean.PostShareBean
import com.obdario.sj.server.activity.JoinServerResultActivity
import com.obdario.sj.web.WebViewActivity

/** The cards under a message for the links it holds (api/message/url2card): a page, a shared post, a server invite. */
class ExtraCardAdapter : BaseQuickAdapter<BaseExtraBean, BaseViewHolder>(R.layout.item_extra_card) {
    override fun convert(holder: BaseViewHolder, item: BaseExtraBean) {
        // Picks a title, body and icon for each card type, with fallbacks. A link with no content
        // shows its site, and with no icon it shows the site icon. A post with no image shows its
        // server's icon. An invite's body is one of two fixed strings, chosen by is_joined. An
        // unknown card type gets all nulls.
        val (title, content, icon) = when (item) {
            is OutLinkBean -> Triple(item.title, item.content ?: item.site, item.icon ?: item.site_icon)
            is PostShareBean -> Triple(item.title, item.content, item.img ?: item.server_icon)
            is InvitationBean -> Triple(item.title, context.getString(
                if (item.is_joined) R.string.extra_card_invite_joined else R.string.extra_card_invite), item.icon)
            else -> Triple(null, null, null)
        }
        holder.setText(R.id.extra_title, title)
        holder.setText(R.id.extra_content, content)
        // The same drawable serves as placeholder and error image, so a null icon and a failed
        // load look the same.
        Glide.with(context).load(icon).placeholder(R.drawable.bg_c9).error(R.drawable.bg_c9)
            .into(holder.getView<ImageView>(R.id.extra_icon))
        // The listener is set again on every bind because holders are reused. An invite without a
        // code does nothing on click, and so does an unknown card type.
        holder.itemView.setOnClickListener {
            when (item) {
                is OutLinkBean -> WebViewActivity.start(context, item.data.link)
                is PostShareBean -> WebViewActivity.start(context, item.data.link)
                is InvitationBean -> item.code?.let { JoinServerResultActivity.startWithInviteCode(context, null, it) }
            }
        }
    }
}
