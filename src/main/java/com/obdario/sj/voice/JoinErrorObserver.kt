/*
 * Observer for room-join results that logs a fixed error line on every emission and ignores the
 * room list it receives.
 */
package com.obdario.sj.voice

import android.util.Log
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.voice.RoomInfoBean

internal object JoinErrorObserver : Observer<ResponseResult<List<RoomInfoBean>?>> {
    override fun onChanged(result: ResponseResult<List<RoomInfoBean>?>) {
        Log.e("VoiceManagerActivity", "join error")
    }
}
