/*
 * Observer for invite responses whose onChanged ignores every value, null included.
 */
package com.obdario.sj.chat.fragment

import androidx.lifecycle.Observer
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.ResponseResult

/**
 * 不处理结果的观察者
 */
private class NoOpInviteObserver : Observer<ResponseResult<InviteBean?>?> {
    override fun onChanged(result: ResponseResult<InviteBean?>?) {
        // 忽略结果
    }

    companion object {
        /**
         * One shared instance, since the observer holds no state.
         */
        val INSTANCE = NoOpInviteObserver()
    }
}
