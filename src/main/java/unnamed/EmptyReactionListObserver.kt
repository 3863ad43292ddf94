/*
 * Stateless observer that ignores every reaction list result it receives.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.bean.ResponseResult

object EmptyReactionListObserver : Observer<ResponseResult<ReactionListBean>> {
    override fun onChanged(t: ResponseResult<ReactionListBean>) {
    }

}
