/*
 * Logs whatever account-destroy response it is given; UserAccountCenterActivity passes the single
 * shared instance to userDestroy.
 */
package com.obdario.sj.mine.activity

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.SendCodeData
import unnamed.Logger

class DestroyErrorObserver<T> :Observer<ResponseResult<SendCodeData?>> {
  override fun onChanged(t: ResponseResult<SendCodeData?>) {
    Logger("cccccccc").log("userDestroyError $t")
  }

  companion object{
    @JvmField
    val instance = DestroyErrorObserver<Any>()
  }
}
