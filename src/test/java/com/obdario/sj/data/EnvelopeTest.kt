/*
 * Checks how RetrofitManager.apiCall turns responses and failures into codes. It calls the user
 * API against the test backend and checks a plain success, a server-side refusal mapped to
 * CODE_SERVER_ERROR with the server's message, and an invalid token, which is posted on the
 * "zm_web_auth" bus and ends the call with a CancellationException. Network exceptions thrown by
 * the call block itself map to local codes.
 */
package com.obdario.sj.data

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HttpUrls

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EnvelopeTest {
    @Before
    fun setUp() = TestBackend.use()

    @Test
    fun serverCodesMapAndAnInvalidSessionIsAnnouncedAndCancelled() {
        val sent = TestBackend.run {
            RetrofitManager.apiCall { RetrofitManager.getUserApi().sendCode("13700000001", 1, 1, "login", "", "", "") }
        }
        assertEquals(0, sent.code)

        val text = "x".toRequestBody("text/plain".toMediaType())
        val illegal = TestBackend.run {
            // Placeholder bodies and a -1 argument; the backend refuses this login and its message
            // is kept in msg.
            RetrofitManager.apiCall { RetrofitManager.getUserApi().smsLogin(text, text, -1, 1, text, null, text) }
        }
        assertEquals(RetrofitManager.ApiException.CODE_SERVER_ERROR, illegal.code)
        assertEquals("系统错误(smslogin illegal)", illegal.msg)

        HttpUrls.accessToken = "not-a-token"
        var announced: Any? = null
        // The observer is registered before the call, so the announcement is caught when it
        // arrives.
        LiveDataBus.with<Any?>("zm_web_auth").observeForever { announced = it }
        // run rethrows the block's failure, so the cancellation surfaces here instead of a result.
        val outcome = runCatching { TestBackend.run { RetrofitManager.apiCall { RetrofitManager.getUserApi().userInfo() } } }
        assertTrue(outcome.exceptionOrNull() is CancellationException)
        assertEquals("zm_web_auth_invalid", announced)
    }

    @Test
    fun networkFailuresBecomeLocalCodes() {
        // The exception comes from the block itself; no request is made.
        val failed = TestBackend.run { RetrofitManager.apiCall<Any> { throw java.net.ConnectException("refused") } }
        assertEquals(RetrofitManager.ApiException.CODE_NET_ERROR, failed.code)
        val late = TestBackend.run { RetrofitManager.apiCall<Any> { throw java.net.SocketTimeoutException() } }
        assertEquals(RetrofitManager.ApiException.CODE_TIMEOUT, late.code)
    }
}
