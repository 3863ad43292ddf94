/*
 * Handles a tap in the member settings list dialog. It routes the tapped item's value to block
 * toggling, reporting, friend deletion, or a confirm dialog that kicks or blacklists the member
 * from the server. Analytics events go out under one event key with a label per action. Kick and
 * blacklist send theirs only after the server call succeeds and then finish the activity; their
 * failures toast a formatted message.
 */
package com.obdario.sj.friends.activity

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.R
import com.obdario.sj.common.EventKey
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.Analytics
import unnamed.ConfirmDialog
import unnamed.ErrorMessages
import unnamed.ListDialog

class MemberSettingItemClick(private val listDialog: ListDialog, private val activity: FriendInfoActivity, private val items: List<Any>) : ListDialogRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // The list dialog closes before the value is read, so it is gone even when nothing below
        // runs.
        listDialog.dismiss()
        // Each item must be a SettingItem or the cast throws; a null value returns with no action.
        val value = (items[position] as SettingDialogRecyclerAdapter.SettingItem).value ?: return
        // Non-Int values become -1, which matches no branch. For example, a String "2" does
        // nothing.
        when (value as? Int ?: -1) {
            // Values 0 and 1 both call toggleBlock, which decides the direction itself.
            0, 1 -> activity.toggleBlock()
            2 -> {
                val be = Analytics.event(EventKey.zmsj_user_inform)
                be.action("click")
                be.label("more_report")
                be.send()
                activity.openReport()
            }
            3 -> {
                val be = Analytics.event(EventKey.zmsj_user_inform)
                be.action("click")
                be.label("delet_firends")
                be.send()
                activity.deleteFriend()
            }
            4 -> {
                // The dialog is shown before its listeners are attached, and it stays open until
                // the request finishes or the user cancels.
                val confirmDialog = ConfirmDialog(activity, R.string.server_setting_confirm_kick_member)
                confirmDialog.show()
                confirmDialog.setPositiveClickListener(View.OnClickListener {
                    // A null serverId or userId is sent as an empty string.
                    activity.getServerViewModel().kick(activity.serverId?:"", activity.userId?:"", activity, Observer {
                        val be = Analytics.event(EventKey.zmsj_user_inform)
                        be.action("click")
                        be.label("kick_off")
                        be.userId(activity.serverId?:"")
                        be.title(activity.serverBean?.title?:"")
                        be.send()

                        confirmDialog.dismiss()
                        // On success the dialog is closed before the activity finishes.
                        activity.finish()
                    }, Observer {
                        confirmDialog.dismiss()
                        // Errors keep the activity open and toast the message formatted together
                        // with its code.
                        Toast.makeText(confirmDialog.context, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
                    })
                })
                confirmDialog.setNegativeClickListener(View.OnClickListener {
                    confirmDialog.dismiss()
                })
            }
            5 -> {
                val confirmDialog = ConfirmDialog(activity, R.string.server_setting_confirm_block_member)
                confirmDialog.show()
                val resources = activity.resources
                confirmDialog.setContentText(resources.getString(R.string.server_setting_block_member_desc))
                confirmDialog.setPositiveClickListener(View.OnClickListener {
                    // Same confirm flow as the kick branch, but blackAdd is called and the dialog
                    // carries an extra description line.
                    activity.getServerViewModel().blackAdd(activity.serverId?:"", activity.userId?:"", activity, Observer {
                        val be = Analytics.event(EventKey.zmsj_user_inform)
                        be.action("click")
                        be.label("black_list")
                        be.userId(activity.serverId?:"")
                        be.title(activity.serverBean?.title?:"")
                        be.send()

                        confirmDialog.dismiss()
                        activity.finish()
                    }, Observer {
                        confirmDialog.dismiss()
                        Toast.makeText(confirmDialog.context, ErrorMessages.format(it.msg, it.code), Toast.LENGTH_SHORT).show()
                    })
                })
                confirmDialog.setNegativeClickListener(View.OnClickListener {
                    confirmDialog.dismiss()
                })
            }
        }
    }
}
