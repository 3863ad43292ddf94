package com.obdario.sj.data

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import backend.BackendServer
import backend.TestAccess
import com.obdario.sj.bean.user.SMSLoginData
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import unnamed.HttpUrls
import unnamed.KVStore
import unnamed.MobileEncoder
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/** The application of the data tests; as Android does before onCreate, the manifest's startup provider runs (Robolectric installs no providers). */
class TestApp : ZMApplication() {
    override fun onCreate() {
        super.onCreate()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
    }
}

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

    /** Logs a user in (registering him at the first time) and makes his token the one requests carry. */
    fun login(mobile: String, nickname: String): SMSLoginData {
        use()
        run { UserRepository.sendCode(mobile, 1, 1, "login", null, null, null) }
        val code = TestAccess.smsCode(server, MobileEncoder.md5Short(mobile))
        val login = run { UserRepository.smsLogin(mobile, code, 1, 1, null, null, nickname, false) }.data!!
        run {
            ZMBasicDB.getInstance().userLoginInfoDao().save(login.user_login)
            while (HttpUrls.accessToken != login.user_login.access_token) Thread.sleep(10)
        }
        return login
    }

    /** Lets the main looper run until [value] gives something. */
    fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing came")
    }
}

/** A screen that stays resumed. */
class TestOwner : LifecycleOwner {
    override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
}
