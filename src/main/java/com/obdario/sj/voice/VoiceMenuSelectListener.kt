/*
 * Acts on a choice from the per-user menu shown for one room member: muting, unmuting or
 * disconnecting that member. The dialog closes first. Mute changes go straight to the RTC manager,
 * while disconnecting checks authorization and channel details and then asks the voice view model
 * to remove the user.
 */
package com.obdario.sj.voice

import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.bean.voice.RoomInfoBean
import com.obdario.sj.viewmodel.VoiceViewModel
import com.obdario.sj.voice.new_.MenuAction
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter
import unnamed.Dialog

internal class VoiceMenuSelectListener(private val dialog: Dialog, private val activity: VoiceManagerActivity, private val list: List<SettingDialogRecyclerAdapter.SettingItem>, private val bean: RoomInfoBean, private val isAuthorized: Boolean) : ListDialogRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(i: Int) {
        dialog.dismiss()
        val action = list[i].action
        if (action != null) {
            when (action) {
                // The member is identified by its sw_id as a string plus its sn.
                MenuAction.UNMUTE_USER_VOICE -> activity.rtcManager.unmuteUser(bean.sw_id.toString(), bean.sn)
                MenuAction.MUTE_USER_VOICE -> activity.rtcManager.muteUser(bean.sw_id.toString(), bean.sn)
                MenuAction.DISCONNECT_VOICE -> {
                    // Without authorization a toast is shown and no request is sent.
                    if (!isAuthorized) {
                        Toast.makeText(activity, "未授权操作", Toast.LENGTH_SHORT).show()
                        return
                    }

                    val uid = bean.uid
                    val channelId = activity.channelItem?.channelId
                    val serverId = activity.channelItem?.serverId

                    // If the member's uid or the channel or server id is missing, nothing happens
                    // and no toast appears.
                    if (uid != null && serverId != null && channelId != null) {
                        // Activity-scoped, so this is the same VoiceViewModel the activity itself
                        // gets.
                        val model = ViewModelProvider(activity).get(VoiceViewModel::class.java)
                        model.leaveRoom(
                            uid,
                            channelId,
                            serverId,
                            Observer {
                                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                            },
                            Observer {
                                Toast.makeText(activity, "断开连接失败", Toast.LENGTH_SHORT).show();
                            }
                        )
                    }
                }
            }
        }
    }
}
