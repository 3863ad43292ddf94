package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult

/** The error side of a request whose failure the screen only logs. */
object RequestErrorObserver : Observer<ResponseResult<Any?>> {
    override fun onChanged(value: ResponseResult<Any?>) {
        Logger("RequestErrorObserver").d("request failed code=${value.code},msg=${value.msg}")
    }
}
