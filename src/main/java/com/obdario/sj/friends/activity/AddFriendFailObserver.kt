/*
 * Logs the code and message of a failed add-friend response under the FriendInfoActivity tag and
 * does nothing else.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import unnamed.Logger

object AddFriendFailObserver : Observer<ResponseResult<Any?>> {
    override fun onChanged(it: ResponseResult<Any?>) {
        Logger("FriendInfoActivity").d("add friend failed result.code=${it.code},msg=${it.msg}")
    }
}
