/*
 * Handles child clicks in the role list. Only the add button reacts: it reports an analytics click
 * and then starts the role lookup on IO.
 */
package com.obdario.sj.friends.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.obdario.sj.R
import com.obdario.sj.common.EventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.Analytics

class RoleItemClickListener (
    private val activity: FriendInfoActivity
) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks on any other child view are ignored.
        if (view.id == R.id.role_item_add) {
            val event = Analytics.event(EventKey.zmsj_user_inform)
            event.setAction("click")
            event.setTarget("group_edit")
            event.report()
            // The lookup starts on IO, and RoleAddCoroutine itself moves to Main for its UI work.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                RoleAddCoroutine(activity).toSuspendBlock()
            }
        }
    }
}
