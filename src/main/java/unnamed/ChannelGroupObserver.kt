/*
 * Observer that treats every response it receives as a failure: it calls the callback with false
 * and never reads the response.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelGroupBean

class ChannelGroupObserver<T>(private val callback: (Boolean) -> Unit) : Observer<ResponseResult<ListResult<ChannelGroupBean>>> {
    override fun onChanged(responseResultListChannelGroupBeanResponseResult: ResponseResult<ListResult<ChannelGroupBean>>) {
        // 失败
        callback(false)
    }
}
