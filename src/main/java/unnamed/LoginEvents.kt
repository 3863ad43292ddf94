/*
 * Pairs each bus key with its posting and observing calls. post, observe and onSuccess share the
 * success key, and postExit and onExit share the exit key, so a screen hears only what is posted
 * under the same key.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.bean.user.SMSLoginData

/**
 * Login results on the bus: a finished login, and the exit of the login screens.
 */
object LoginEvents {
    private const val SUCCESS = "login_success"
    private const val EXIT = "login_exit"

    fun post(data: SMSLoginData) = LiveDataBus.with<SMSLoginData>(SUCCESS).postValue(data)

    /**
     * The exit event carries only true; onExit observers receive that value.
     */
    fun postExit() = LiveDataBus.with<Any?>(EXIT).postValue(true)

    fun observe(owner: LifecycleOwner, observer: Observer<SMSLoginData>) =
        LiveDataBus.with<SMSLoginData>(SUCCESS).observe(owner, observer)

    fun onSuccess(owner: LifecycleOwner, block: (SMSLoginData?) -> Unit) =
        LiveDataBus.with<SMSLoginData>(SUCCESS).observe(owner) { block(it) }

    fun onExit(owner: LifecycleOwner, block: (Any?) -> Unit) =
        LiveDataBus.with<Any?>(EXIT).observe(owner) { block(it) }
}
