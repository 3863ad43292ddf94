/*
 * Batches refresh work. Registrations made within a one-second window are collected in a single
 * process-wide map, then run one after another on an IO coroutine. The map, handler and
 * HandlerThread live in the companion, so every instance shares one batch. The first registration
 * of a window schedules WHAT_REFRESH; later ones join the map without moving that deadline.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 刷新调度器：合并延时期间登记的刷新，之后依次执行
 */
open class RefreshScheduler(owner: LifecycleOwner) {

    val logger = Logger(javaClass)

    companion object {
        const val WHAT_REFRESH = 1001

        const val REFRESH_DELAY_MS = 1000L

        private val refreshers = mutableMapOf<String, suspend () -> Unit>()

        private val handlerThread by lazy {
            HandlerThread("BaseRefresher") .apply {
                start()
            }
        }

        private val handler by lazy {
          RefreshHandler(handlerThread.looper)
        }
    }

    /** A subclass's batched work, registered under its own key. */
    open suspend fun proceed() {}

    fun registerRefresh(id: String, refresh: suspend () -> Unit) {
        synchronized(refreshers) {
            // The same id replaces the earlier lambda and keeps its slot in the insertion-ordered
            // map. For example, A at 0 ms, B at 300 ms and A again at 600 ms run the new A, then
            // B, at about 1000 ms.
            refreshers[id] = refresh
        }
        if (!handler.hasMessages(WHAT_REFRESH)) {
            handler.sendEmptyMessageDelayed(WHAT_REFRESH, REFRESH_DELAY_MS)
        }
    }

    private class RefreshHandler(looper: Looper): Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what) {
                WHAT_REFRESH -> {
                    // 依次执行本批登记的刷新
                    val refresherList = synchronized(refreshers) {
                        val list = refreshers.map {
                            Logger.log("Brfr", it.key)
                            it.value
                        }
                        refreshers.clear()
                        list
                    }

                    CoroutineScope(Dispatchers.IO).launch {
                        for (refresher in refresherList) {
                            refresher()
                        }
                    }
                }
            }
        }
    }
}
