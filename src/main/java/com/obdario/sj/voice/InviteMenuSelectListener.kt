/*
 * Dispatches a selection from the activity's top menu to invite, settings, minimize or quit. The
 * dialog closes first, then the chosen item's action picks a branch. The invite and settings
 * branches each report an analytics event before acting, and a null or unmatched action does
 * nothing.
 */
package com.obdario.sj.voice

import android.widget.Toast
import com.obdario.sj.common.EventKey
import com.obdario.sj.voice.new_.MenuAction
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.Analytics
import unnamed.Dialog

internal class InviteMenuSelectListener(private val dialog: Dialog, private val activity: VoiceManagerActivity, private val list: List<SettingDialogRecyclerAdapter.SettingItem>) : ListDialogRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(i: Int) {
        dialog.dismiss()
        // The index comes from the adapter and must be within the list, or the lookup throws.
        val action = list[i].action
        if (action != null) {
            if (action == MenuAction.INVITE_FRIEND) {
                // Inviting needs a joined room; without one a short toast is shown, and neither
                // the event nor the invite happens.
                if (activity.roomInfo == null) {
                    Toast.makeText(activity, "加入语音频道后才可以邀请他人", Toast.LENGTH_SHORT).show();
                    return
                }
                Analytics.create(EventKey.zmsj_voice).apply {
                    setAction("click")
                    setElement("invite")
                    setUserCount(if (activity.getUserCount() > 0) activity.getUserCount().toString() else "0")
                    setChannelName(activity.channelItem?.title)
                    setChannelId(activity.channelItem?.channelId)
                    setServerId(activity.channelItem?.serverId ?: null)
                    setStatus(if (activity.roomInfo == null) "voice_jion" else "voice_talk")
                    setPosition("top_invite")
                    setPage(javaClass.simpleName)
                }.report()
                activity.inviteFriend()

            } else if (action == MenuAction.SETTING) {
                Analytics.create(EventKey.zmsj_voice).apply {
                    setAction("click")
                    setElement("set")
                    setUserCount(if (activity.getUserCount() > 0) activity.getUserCount().toString() else "0")
                    setChannelName(activity.channelItem?.title)
                    setChannelId(activity.channelItem?.channelId)
                    setServerId(activity.channelItem?.serverId ?: null)
                    // Status is "voice_jion" while no room info is set and "voice_talk" once it
                    // is.
                    setStatus(if (activity.roomInfo == null) "voice_jion" else "voice_talk")
                    setPage(javaClass.simpleName)
                }.report()
                VoiceSettingActivity.start(activity)
            } else if (action == MenuAction.MINIMIZE) {
                // Minimizing just finishes the activity here; no event is reported.
                activity.finish()
            } else if (action == MenuAction.QUIT) {
                // Quitting is handed to the activity's showQuitConfirm.
                activity.showQuitConfirm()
            }
        }
    }
}
