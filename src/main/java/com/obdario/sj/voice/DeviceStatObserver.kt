/*
 * Observer that writes one error-level log line on every emitted result, whatever the result
 * contains.
 */
package com.obdario.sj.voice

import android.util.Log
import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult

internal object DeviceStatObserver : Observer<ResponseResult<Any>> {
    override fun onChanged(result: ResponseResult<Any>) {
        Log.e("VoiceManagerActivity", "deviceStat error")
    }
}
