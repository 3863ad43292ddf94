/*
 * Handles the overlay-permission dialog's cancel button: reports a click event with the activity's
 * channel details, then dismisses the dialog.
 */
package com.obdario.sj.voice

import android.view.View
import com.obdario.sj.common.EventKey
import unnamed.Analytics

internal class CancelClickListener(private val dialog: OverlayPermissionDialog, private val activity: VoiceManagerActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Analytics.create(EventKey.zmsj_voice).apply {
            setAction("click")
            setElement("float_win_pop_cancel")
            // Counts of zero or below are reported as "0"; for example -1 becomes "0" and 3
            // becomes "3".
            setUserCount(if (activity.getUserCount() > 0) activity.getUserCount().toString() else "0")
            setChannelName(activity.channelItem?.title)
            setChannelId(activity.channelItem?.channelId)
            setServerId(activity.channelItem?.serverId)
            setPage(javaClass.simpleName)
        }.report()

        dialog.dismiss()
    }
}
