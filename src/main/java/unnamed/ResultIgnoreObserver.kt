/*
 * A LiveData observer for channel responses whose onChanged does nothing, so each emitted result
 * is dropped.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ServerChannelBasic

internal object ResultIgnoreObserver : Observer<ResponseResult<ServerChannelBasic>> {
    override fun onChanged(t: ResponseResult<ServerChannelBasic>) = Unit
}
