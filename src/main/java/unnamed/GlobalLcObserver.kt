/*
 * Watches login events for the whole process and posts "zm_web_auth_invalid" on the "zm_web_auth"
 * bus channel when a login comes from another device. One lazily created instance subscribes in
 * its init block, so the subscription starts on the first access to instance.
 */
package unnamed

import android.util.Log

import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

import com.fmt.livedatabus.LiveDataBus
import com.qihoo.sdk.report.QHStatAgent
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.im.messageType.ZMUserProfile

class GlobalLcObserver {

    private val tag = "GlobalLcObserver"

    private fun observeLoginStatus() {
        try {
            val lifecycleOwner = ProcessLifecycleOwner.get()
            ActionMessageBus.INSTANCE.observeLogin(lifecycleOwner, object : Observer<ZMUserProfile> {
                override fun onChanged(resp: ZMUserProfile) {
                    Log.d(
                        tag,
                        "observerLoginStatusChanged: " + resp.data.device + " " + resp.mid + " myDeviceMid: " + QHStatAgent.getM2(
                            ZMApplication.instance
                        )
                    )
                    // Device names are compared case-sensitively. An Android login invalidates
                    // only when its mid differs from this device's getM2 value, an iOS login
                    // always invalidates, and any other device posts nothing.
                    if (resp.data.device.equals("android", false)) {
                        if (!QHStatAgent.getM2(ZMApplication.instance).equals(resp.mid)) {
                            LiveDataBus.with("zm_web_auth")
                                .postValue("zm_web_auth_invalid")
                        }
                    } else if (resp.data.device.equals("iOS", false)) {
                        LiveDataBus.with("zm_web_auth")
                            .postValue("zm_web_auth_invalid")
                    }
                }
            })
        } catch (th: Throwable) {
            // A failure while subscribing is only printed, and the instance stays without an
            // observer.
            th.printStackTrace()
        }
    }

    fun clear() {

    }

    companion object {
        /**
         * SYNCHRONIZED allows at most one construction across threads, and so at most one
         * subscription.
         */
        private val lazyInstance: Lazy<GlobalLcObserver> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalLcObserver() }

        val instance: GlobalLcObserver by lazyInstance
    }

    init {
        observeLoginStatus()
    }
}
