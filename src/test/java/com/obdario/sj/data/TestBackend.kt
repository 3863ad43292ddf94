package com.obdario.sj.data

import android.os.Looper
import backend.BackendServer
import com.obdario.sj.common.ZMApplication
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import unnamed.HttpUrls
import unnamed.KVStore

/** The application of the data tests. */
class TestApp : ZMApplication()

/**
 * One backend for all the data tests, reached through the app's own base-URL setting (the objects that read it live
 * as long as the test JVM's sandbox, so they all share this server).
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.start(0) }

    fun use() {
        KVStore.putBoolean("mmkv_key_tester_manual_switch", true)
        KVStore.putString("mmkv_key_base_url", server.baseUrl())
        HttpUrls.updateBaseUrl(server.baseUrl())
    }

    /** Runs [block], letting the main looper deliver what the data layer posts there meanwhile. */
    fun <T> run(block: suspend () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching { runBlocking { block() } } }
        thread.start()
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            thread.join(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return result!!.getOrThrow()
    }
}
