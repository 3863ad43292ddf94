package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult

/** A failure observer that ignores the reply. */
object EmptyObserver : Observer<ResponseResult<Any?>> {
    override fun onChanged(value: ResponseResult<Any?>) {}
}
