/*
 * Logs a failed server-member user-info response under the FriendInfoActivity tag, and no UI
 * change follows from it.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.UserInServer
import unnamed.Logger

object UserInfoErrorObserver : Observer<ResponseResult<UserInServer>> {
    override fun onChanged(it: ResponseResult<UserInServer>) {
            Logger("FriendInfoActivity").d("getUserInfoError $it")
        }
}
