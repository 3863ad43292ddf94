/*
 * Displays a paged list of server members for settings, each row showing an avatar, names and the
 * member's roles laid out in a wrapping row. Paging data is diffed by uid through
 * UIMODEL_COMPARATOR, and only member-with-role items are bound. Each view holder sets up its own
 * role list adapter once at construction, and bind refills it with the roles the member holds,
 * ordered by priority. Tapping a row opens the member detail settings screen for that member and
 * server and reports an analytics event.
 */
package com.obdario.sj.server.settings.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.obdario.sj.R
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.adapter.UserRoleAdapter
import com.obdario.sj.server.activity.ServerMemberDetailSettingsActivity
import com.obdario.sj.viewmodel.ServerMemberViewModel
import com.obdario.sj.widget.SpaceItemDecoration

import unnamed.Analytics
import com.bumptech.glide.Glide

class ServerMemberSettingsAdapter(private val mServer: ServerBean) :
    PagingDataAdapter<ServerMemberViewModel.ListItem, RecyclerView.ViewHolder>(UIMODEL_COMPARATOR) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The is check also rejects null placeholders from getItem, so bind runs only for member
        // rows.
        if (item is ServerMemberViewModel.ListItem.ServerMemberWithRoleItem)
            (holder as ServerMemberSettingsViewHolder).bind(item.userBeanWithRole, mServer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ServerMemberSettingsViewHolder.create(parent)
    }

    companion object {
        private val UIMODEL_COMPARATOR =
            object : DiffUtil.ItemCallback<ServerMemberViewModel.ListItem>() {
                override fun areItemsTheSame(
                    oldItem: ServerMemberViewModel.ListItem,
                    newItem: ServerMemberViewModel.ListItem
                ): Boolean {
                    // Two member rows count as the same item when their uids match. Rows of any
                    // other kind never match.
                    if (oldItem is ServerMemberViewModel.ListItem.ServerMemberWithRoleItem && newItem is ServerMemberViewModel.ListItem.ServerMemberWithRoleItem) {
                        return oldItem.userBeanWithRole.userBean.uid == newItem.userBeanWithRole.userBean.uid
                    }
                    return false
                }

                override fun areContentsTheSame(
                    oldItem: ServerMemberViewModel.ListItem,
                    newItem: ServerMemberViewModel.ListItem
                ): Boolean {
                    // Uses ListItem's equals; when it reports a difference, the row is rebound.
                    return oldItem == newItem
                }
            }
    }

    class ServerMemberSettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: ImageView = itemView.findViewById(R.id.member_avatar)
        private val name: TextView = itemView.findViewById(R.id.member_name)
        private val nickName: TextView = itemView.findViewById(R.id.member_nick_name)
        private val roleList: RecyclerView = itemView.findViewById(R.id.role_list)
        private val editButton: ImageView = itemView.findViewById(R.id.btn_edit)

        /**
         * Runs once per view holder, so the role adapter, flex layout and spacing decoration are
         * not added again on each bind; rebinding only swaps the list.
         */
        init {
            val adapter = UserRoleAdapter()
            val decoration = SpaceItemDecoration(itemView.context, 1, 4f)
            roleList.adapter = adapter
            roleList.layoutManager = FlexboxLayoutManager(itemView.context, FlexDirection.ROW, FlexWrap.WRAP)
            roleList.addItemDecoration(decoration)
        }

        fun bind(date: UserBeanWithRole, server: ServerBean) {
            Glide.with(itemView).load(date.userBean.icon)
                .placeholder(R.drawable.c9_oval_bg)
                .error(R.drawable.c9_oval_bg)
                .circleCrop()
                .into(avatar)
            name.text = date.userBean.show_name
            nickName.text = date.userBean.nickname
            // userBean.role_id holds the member's role ids separated by commas: for "2,5" only the
            // roleItems whose role_id equals one of the pieces "2" or "5" are kept. A null role_id
            // gives an empty list, because the safe call yields null, which is not equal to true.
            val filterRole =
                date.roleItems.filter { date.userBean.role_id?.split(',')?.contains(it.role_id) == true }
            val roles = filterRole.sortedWith(PriorityComparator())
            (roleList.adapter as UserRoleAdapter).setList(roles)

            // The listener is set again on every bind, so it captures the current member and
            // server.
            itemView.setOnClickListener {
                ServerMemberDetailSettingsActivity.launch(
                    itemView.context,
                    date,
                    server
                )
                val event = Analytics.event(EventKey.zmsj_setting)
                event.action("zmsj_member_click")
                event.label("more")
                event.report()
            }
        }

        // Orders roles by ascending priority
        private class PriorityComparator<T> : Comparator<T> {
            /**
             * Casts both items to ServerRoleItem, so it works only on role lists; for priorities 3
             * and 1, compareValues returns a positive value and the role with priority 1 comes
             * first.
             */
            override fun compare(o1: T, o2: T): Int {
                val p1: Int = (o1 as ServerRoleItem).priority
                val p2: Int = (o2 as ServerRoleItem).priority
                return compareValues(p1, p2)
            }

        }

        companion object {
            fun create(parent: ViewGroup): ServerMemberSettingsViewHolder {
                return ServerMemberSettingsViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_server_member_settings, parent, false)
                )
            }
        }
    }
}
