/*
 * Shared observer for server results that ignores every value it receives.
 */
package com.obdario.sj.friends.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerBean

object EmptyServerObserver : Observer<ResponseResult<ServerBean>> {
    override fun onChanged(t: ResponseResult<ServerBean>) {
        // no-op
    }
}
