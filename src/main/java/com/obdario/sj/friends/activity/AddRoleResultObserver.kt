/*
 * Logs a server response, labelled isAddRole, under the FriendInfoActivity tag without acting on
 * its content.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean
import unnamed.Logger

object AddRoleResultObserver : Observer<ResponseResult<ServerBean>> {
    override fun onChanged(result: ResponseResult<ServerBean>) {
        Logger("FriendInfoActivity").d("isAddRole result = $result")
    }
}
