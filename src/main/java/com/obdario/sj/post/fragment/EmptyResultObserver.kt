/*
 * An observer that ignores every result, for calls that require one.
 */
package com.obdario.sj.post.fragment

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerChannelBasic

val EmptyResultObserver = Observer<ResponseResult<ServerChannelBasic>> {}
