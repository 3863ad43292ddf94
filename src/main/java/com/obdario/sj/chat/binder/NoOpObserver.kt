/*
 * Singleton observer that ignores every ResponseResult of ServerChannelBasic it receives.
 */
package com.obdario.sj.chat.binder

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerChannelBasic

object NoOpObserver : Observer<ResponseResult<ServerChannelBasic>> {

    override fun onChanged(t: ResponseResult<ServerChannelBasic>) {
        // do nothing
    }

}
