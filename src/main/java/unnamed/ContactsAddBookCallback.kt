package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult

/**
 * Error observer of the "findable through contacts" privacy switch: logs the failed reply.
 */
object ContactsAddBookCallback : Observer<ResponseResult<Any?>> {
    val instance: ContactsAddBookCallback get() = this

    override fun onChanged(value: ResponseResult<Any?>) {
        Logger("PrivacyProtectActivity").debug("follow_from_addbook failed ${value.code} ${value.msg}")
    }
}
