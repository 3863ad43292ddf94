/*
 * Binds one server member row. It shows a robot tag, loads a resized circular avatar with Glide or
 * falls back to a placeholder, toggles the online dot, and sets the name with a crown drawable for
 * the creator. The name is then tinted with the main role colour, which is fetched on the IO
 * dispatcher. The holder keeps the role colour job so that a recycled view's next bind cancels the
 * earlier fetch. Clicking the row opens the member's profile and reports an analytics event, and
 * create inflates the item layout for the adapter.
 */
package com.obdario.sj.server.member.adapter.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdario.sj.R
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.UserType
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.activity.FriendInfoActivity
import com.obdario.sj.repository.RoleRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DensityUtils
import unnamed.UrlUtils

class ServerMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatar = itemView.findViewById<ImageView>(R.id.member_avatar)
    val dotOnline = itemView.findViewById<ImageView>(R.id.member_dot_online)
    val name = itemView.findViewById<TextView>(R.id.member_name)
    val userType = itemView.findViewById<TextView>(R.id.user_type_id)
    private var roleColorJob: Job? = null
    @SuppressLint("UseCompatLoadingForDrawables")
    fun bind(bean: UserBean) {
        if (bean.user_type == UserType.ROBOT.ordinal) {
            userType.visibility = View.VISIBLE
        } else {
            userType.visibility = View.GONE
        }
        if(bean.icon != null){
            // The target size is the avatar view's width and height at bind time, and the resized
            // URL replaces the bean's icon field.
            bean.icon = UrlUtils.resizeUrl(bean.icon!!, avatar.width, avatar.height, 100)
            Glide
                .with(itemView)
                .load(bean.icon!!)
                .placeholder(R.drawable.c9_oval_bg)
                .error(R.drawable.c9_oval_bg)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(avatar)
        } else {
            // Clearing stops any pending request on this recycled view, so a previous member's
            // avatar cannot replace the placeholder later.
            Glide.with(itemView).clear(avatar)
            avatar.setImageResource(R.drawable.c9_oval_bg)
        }
        // An ol_status of 0 counts as online, both here and in the analytics event below.
        dotOnline.visibility = if (0 == bean.ol_status) View.VISIBLE else View.GONE
        name.text = bean.show_name
        // The name is reset to the default colour on every bind, so a recycled row does not keep
        // the previous member's role colour.
        name.setTextColor(Color.parseColor("#222222"))
        // Load the colour of the member's main role off the main thread, then tint the name with it
        roleColorJob?.cancel()
        bean.main_role_id?.run {
            // The job is stored so that the next bind can cancel it.
            roleColorJob = CoroutineScope(Dispatchers.IO).launch {
                var color = RoleRepository.getRoleColor(serverId = bean.server_id,roleId = this@run)
                withContext(Dispatchers.Main){
                    // No colour (an empty one: the member has no main role) leaves the default.
                    color.takeIf { it.isNotEmpty() }?.let {
                        name.setTextColor(Color.parseColor(it))
                    }
                }
            }
        }
        if (bean.creator == 1) {
            val drawable = itemView.context.resources.getDrawable(R.drawable.chat_crown, null)
            drawable.setBounds(
                0,
                0,
                DensityUtils.dpToPx(itemView.context, 14f),
                DensityUtils.dpToPx(itemView.context, 14f)
            )
            // The crown is sized to 14dp square, and the else branch clears it so that recycled
            // rows drop it.
            name.setCompoundDrawables(null, null, drawable, null)
        } else {
            name.setCompoundDrawables(null, null, null, null)
        }
        // The listener is replaced on each bind, so a click always uses the bean bound last.
        itemView.setOnClickListener {
            FriendInfoActivity.start(itemView.context, bean.uid, bean.server_id)
            val event = Analytics.instance.event(EventKey.zmsj_main)
            event.action("zmsj_main_member_click")
            event.roleId(bean.role_id)
            event.onlineStatus(if (0 == bean.ol_status) "online" else "offline")
            event.showName(bean.show_name)
            event.uid(bean.uid)
            event.report()
        }
    }

    companion object {
        fun create(parent: ViewGroup): ServerMemberViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_server_member, parent,false)
            return ServerMemberViewHolder(view)
        }
    }
}
