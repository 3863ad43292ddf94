/*
 * Handles the overlay-permission dialog's go-to-settings button: reports a click event, opens the
 * system screen for granting this app the overlay permission, then dismisses the dialog.
 */
package com.obdario.sj.voice

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.obdario.sj.common.EventKey
import unnamed.Analytics

internal class SettingsClickListener(private val dialog: OverlayPermissionDialog, private val activity: VoiceManagerActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Analytics.create(EventKey.zmsj_voice).apply {
            setAction("click")
            setElement("float_win_pop_goset")
            setUserCount(if (activity.getUserCount() > 0) activity.getUserCount().toString() else "0")
            setChannelName(activity.channelItem?.title)
            setChannelId(activity.channelItem?.channelId)
            setServerId(activity.channelItem?.serverId)
            setPage(javaClass.simpleName)
        }.report()

        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // A "package:" URI opens this app's entry directly.
        intent.data = Uri.parse("package:" + activity.packageName)
        // The result comes back to the activity's onActivityResult with request code 100.
        activity.startActivityForResult(intent, 100);
        dialog.dismiss()
    }
}
