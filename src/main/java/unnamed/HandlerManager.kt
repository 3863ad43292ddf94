/*
 * Lazily provides a main-thread Handler and a worker Handler whose HandlerThread is started on
 * first use.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object HandlerManager {

    val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    val workerThread by lazy {
        HandlerThread("HandlerManager.worker").apply { start() }
    }

    private val handlerLazy = lazy { Handler(workerThread.looper) }

    val handler by handlerLazy

}
