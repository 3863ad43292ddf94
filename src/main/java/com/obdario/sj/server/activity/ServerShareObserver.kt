/*
 * Receives the member profile fetched by shareToServer and sends the share in the form its
 * ZM_SHARE_TYPE asks for. Types 1, 2 and 3 call back into the activity. Type 4 downloads
 * combineData and hands the body to ShareUploadCallback, which keeps this observer to reach the
 * channel, the user and the activity.
 */
package com.obdario.sj.server.activity

import androidx.lifecycle.Observer
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.UserInServer
import com.obdario.sj.bean.user.UserInfo
import com.obdario.sj.im.data.MediaFileBean
import unnamed.Logger

class ServerShareObserver(
    val activity: InviteServerActivity,
    val bean: ChannelBean,
    val userInfo: UserInfo,
    val mediaFileBean: MediaFileBean?,
    val combineData: String,
) : Observer<UserInServer?> {
    override fun onChanged(it: UserInServer?) {
        if (it == null) return
        val shareType = activity.shareExtras?.getInt("ZM_SHARE_TYPE", 1)
        when (shareType) {
            1 -> {
                activity.sendLinkMessage(bean, userInfo, it)
            }
            2, 3 -> {
                // The !! holds because shareToServer returns before creating this observer when
                // types 2 or 3 lack media.
                activity.sendMediaMessage(bean, mediaFileBean!!, userInfo, it)
            }
            4 -> {
                sendCombine(it)
            }
        }
    }

    private fun sendCombine(
        userInServer: UserInServer?
    ) {
        Logger.log("sendCombine", combineData)
        RetrofitManager.getDownloadApi().download(combineData)
            .enqueue(ShareUploadCallback(this, userInServer))
    }
}
