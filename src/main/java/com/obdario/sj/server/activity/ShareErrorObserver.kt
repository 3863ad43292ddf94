/*
 * Shows a generic failure toast for any error result of the member lookup, using the application
 * context. One shared instance serves every share.
 */
package com.obdario.sj.server.activity

import android.widget.Toast
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.UserInServer
import unnamed.AppContextHolder

class ShareErrorObserver : Observer<ResponseResult<UserInServer?>> {
    companion object {
        val instance = ShareErrorObserver()
    }

    override fun onChanged(it: ResponseResult<UserInServer?>) {
        Toast.makeText(AppContextHolder.context, "发送失败", Toast.LENGTH_SHORT).show()
    }
}
