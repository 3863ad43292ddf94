/*
 * List of registered contacts with a checkbox on each row, for choosing whom to send friend
 * requests to. The base adapter gets each row's checkbox through getCheckBox. convert calls the
 * base first and then sets the shown name and a circular avatar from the swapped entity fields.
 */
package com.obdario.sj.friends.adapter

import android.widget.CompoundButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.R
import com.obdario.sj.base.adapter.BaseCheckableAdapter
import com.obdario.sj.friends.entity.ContactFriendEntity

/**
 * Registered contacts to tick and send requests to. FindContactsFriendActivity fills the entity as
 * nickname = uid, phone = shown name, name = avatar, avatar = seq.
 */
class AddContactFriendAdapter : BaseCheckableAdapter<ContactFriendEntity, BaseViewHolder>(R.layout.item_add_contact_friend) {
    init {
        // The whole row container is registered for child clicks, so a tap anywhere on the row
        // reaches the adapter's child click listener.
        addChildClickViewIds(R.id.contact_item_container)
    }

    override fun getCheckBox(holder: BaseViewHolder): CompoundButton = holder.getView(R.id.contact_checkbox)

    override fun convert(helper: BaseViewHolder, t: ContactFriendEntity) {
        // The base convert runs before the text and avatar are set.
        super.convert(helper, t)
        // The phone field holds the shown name and the name field holds the avatar, as the class
        // comment describes.
        helper.setText(R.id.contact_name, t.phone)
        Glide.with(helper.itemView).load(t.name).placeholder(R.drawable.user_chat_icon_place_holder)
            .apply(RequestOptions.bitmapTransform(CircleCrop())).into(helper.getView<ImageView>(R.id.contact_avatar))
    }
}
