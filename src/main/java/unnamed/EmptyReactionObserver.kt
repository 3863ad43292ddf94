/*
 * Observer that ignores every reaction-list response; its onChanged does nothing.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ResponseResult

object EmptyReactionObserver : Observer<ResponseResult<ReactionListBean>> {
    override fun onChanged(it: ResponseResult<ReactionListBean>) = Unit
}
