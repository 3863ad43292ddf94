/*
 * Logs a failed friend-info response under the FriendInfoActivity tag, and the screen is not
 * updated on this error.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.bean.ResponseResult
import unnamed.Logger

object FriendInfoErrorObserver : Observer<ResponseResult<FriendBean>> {
    override fun onChanged(it: ResponseResult<FriendBean>) {
        Logger("FriendInfoActivity").d("getFriendInfoError $it")
    }
}
