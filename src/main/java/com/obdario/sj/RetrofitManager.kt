/*
 * Builds one shared Retrofit client on first use and hands out service interfaces created from it,
 * all bound to HttpUrls.baseUrl and logged through RetrofitLogger. The cached retrofitInstance is
 * the only mutable state, and the synchronized retrofitInstance2 getter fills it. Callers wrap
 * each request in apiCall, which runs it on the IO dispatcher. apiCall turns any thrown error into
 * a ResponseResult through ApiException, and reacts to several server auth codes before returning.
 * HttpUrls.baseUrl and ZMApplication's instance must be set before the first service getter runs.
 */
package com.obdario.sj

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.api.BootApi
import com.obdario.sj.api.CommonApi
import com.obdario.sj.api.DownloadApi
import com.obdario.sj.api.FriendApi
import com.obdario.sj.api.InviteApi
import com.obdario.sj.api.MessageApi
import com.obdario.sj.api.QiniuUploadApi
import com.obdario.sj.api.RemoteControlApi
import com.obdario.sj.api.RobotApi
import com.obdario.sj.api.RoleApi
import com.obdario.sj.api.SearchApi
import com.obdario.sj.api.ServerApi
import com.obdario.sj.api.UpgradeApi
import com.obdario.sj.api.UserApi
import com.obdario.sj.api.VoiceApi
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.common.ZMApplication
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.CommonParamsInterceptor
import unnamed.HttpUrls
import unnamed.Logger
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Initialized on first access to any member; the native library load below runs then. The library
 * backed the request signer, which here is a stand-in (SignManagerJ), so its absence is ignored.
 */
object RetrofitManager {

    @JvmField
    val logger = Logger("ZMApi")

    fun getLogger() = logger

    val log get() = logger

    init {
        // runCatching swallows a failed load, so initializing the object continues whether or not
        // the library is present.
        runCatching { System.loadLibrary("shadow") }
    }


    // 缓存的Retrofit实例
    private var retrofitInstance: Retrofit? = null

    // 创建HttpLoggingInterceptor，并设置Logger
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor(RetrofitLogger).apply {
            // BODY logs the headers and full bodies of every request and response through
            // RetrofitLogger.
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    // 获取Retrofit的服务接口
    fun getBootApi(): BootApi = retrofitInstance2.create(BootApi::class.java)

    /**
     * Each getter calls create on the shared Retrofit, which returns a new proxy per call. The
     * first getter called also triggers building the client.
     */
    fun getCommonApi(): CommonApi = retrofitInstance2.create(CommonApi::class.java)

    fun getDownloadApi(): DownloadApi = retrofitInstance2.create(DownloadApi::class.java)

    /**
     * Returns the same DownloadApi as getDownloadApi.
     */
    fun createApi() = getDownloadApi()

    fun getFriendApi(): FriendApi = retrofitInstance2.create(FriendApi::class.java)

    fun getInviteApi(): InviteApi = retrofitInstance2.create(InviteApi::class.java)

    fun getMessageApi(): MessageApi = retrofitInstance2.create(MessageApi::class.java)

    fun getQiniuUploadApi(): QiniuUploadApi = retrofitInstance2.create(QiniuUploadApi::class.java)

    fun getRemoteControlApi(): RemoteControlApi = retrofitInstance2.create(RemoteControlApi::class.java)

    fun getRobotApi(): RobotApi = retrofitInstance2.create(RobotApi::class.java)

    fun getRoleApi(): RoleApi = retrofitInstance2.create(RoleApi::class.java)

    fun getSearchApi(): SearchApi = retrofitInstance2.create(SearchApi::class.java)

    fun getServerApi(): ServerApi = retrofitInstance2.create(ServerApi::class.java)

    fun getUpgradeApi(): UpgradeApi = retrofitInstance2.create(UpgradeApi::class.java)

    fun getUserApi(): UserApi = retrofitInstance2.create(UserApi::class.java)

    fun getVoiceApi(): VoiceApi = retrofitInstance2.create(VoiceApi::class.java)

    // The same interfaces under the names the callers use
    val commonApi @JvmName("commonApi") get() = getCommonApi()
    val inviteApi @JvmName("inviteApi") get() = getInviteApi()
    val messageApi @JvmName("messageApi") get() = getMessageApi()
    val remoteControlApi @JvmName("remoteControlApi") get() = getRemoteControlApi()
    val roleApi @JvmName("roleApi") get() = getRoleApi()
    val serverApi @JvmName("serverApi") get() = getServerApi()
    val upgradeApi @JvmName("upgradeApi") get() = getUpgradeApi()
    val userApi @JvmName("userApi") get() = getUserApi()
    val voiceApi @JvmName("voiceApi") get() = getVoiceApi()

    private val retrofitInstance2: Retrofit
        @Synchronized get() {
            if (retrofitInstance != null) return retrofitInstance!!
            // Only read and write timeouts are raised, to two minutes; the connect timeout keeps
            // OkHttp's default. The logging interceptor is added after CommonParamsInterceptor, so
            // it logs whatever that interceptor passes down the chain. The disk cache lives in the
            // application's cacheDir.
            val okHttpClient = OkHttpClient.Builder()
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .addInterceptor(CommonParamsInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .cache(Cache(
                    ZMApplication.getInstance().cacheDir,
                    100 * 1024 * 1024L // 缓存大小为100MiB
                ))
                .build()

            // 创建Retrofit实例
            retrofitInstance = Retrofit.Builder()
                .baseUrl(HttpUrls.baseUrl!!)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            return retrofitInstance!!
        }

    // 封装公共的异常处理代码
    suspend inline fun <T> apiCall(crossinline call: suspend CoroutineScope.() -> ResponseResult<T>): ResponseResult<T> =
        withContext(Dispatchers.IO) {
            // Every Throwable is caught here, so a network or parsing failure becomes an error
            // ResponseResult instead of propagating to the caller.
            val result: ResponseResult<T> = try {
                call()
            } catch (e: Throwable) {
                // CancellationException is rethrown so coroutine cancellation still reaches the
                // caller and is not reported as an error response.
                if (e is CancellationException) throw e
                logger.error("Request Error: ", e)
                ApiException.toApiException(e).toResponse()
            }
            // For code 110005 the invalid-login event is posted on the main thread through
            // LiveDataBus, and then the scope of this withContext block is cancelled.
            if (ApiException.CODE_ACCESS_TOKEN_INVALID == result.code) {
                // 在主线程通知登录态失效，并取消当前作用域
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                this.cancel()
                return@withContext result
            }

            // The 110004, 110001, 110006 and 110030 results are replaced, not passed through. An
            // IllegalArgumentException falls to the else branch of toApiException. For example,
            // 110004 becomes code 5000 with message "系统错误(access token illegal)" and null data.
            if (ApiException.CODE_ACCESS_TOKEN_ILLEGAL == result.code) {
                return@withContext ApiException.toApiException(IllegalArgumentException("access token illegal")).toResponse()
            }

            if (ApiException.CODE_DEVICE_PLATFORM_ILLEGAL == result.code) {
                return@withContext ApiException.toApiException(IllegalArgumentException("device platform illegal")).toResponse()
            }

            if (ApiException.CODE_SMSLOGIN_ILLEGAL == result.code) {
                return@withContext ApiException.toApiException(IllegalArgumentException("smslogin illegal")).toResponse()
            }

            if (ApiException.CODE_INPROGRESS_ILLEGAL == result.code) {
                return@withContext ApiException.toApiException(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            result
        }

    /**
     * Carries a numeric code and a user-facing message. It is used as a value converted with
     * toResponse in apiCall, not thrown there.
     */
    class ApiException(val code: Int,
                       override val message: String?,
                       override val cause: Throwable? = null) : RuntimeException(message, cause) {
        companion object {
            //网络错误
            const val CODE_NET_ERROR = 4000
            //超时错误
            const val CODE_TIMEOUT = 4080
            //解析错误
            const val CODE_JSON_PARSE_ERROR = 4010
            //服务器返回错误
            const val CODE_SERVER_ERROR = 5000
            //AccessToken失效
            const val CODE_ACCESS_TOKEN_INVALID = 110005
            //无效AccessToken
            const val CODE_ACCESS_TOKEN_ILLEGAL = 110004
            //无效Device-Platform
            const val CODE_DEVICE_PLATFORM_ILLEGAL = 110001
            //重复请求
            const val CODE_INPROGRESS_ILLEGAL = 110030
            //短信登录无效
            const val CODE_SMSLOGIN_ILLEGAL = 110006
            fun toApiException(e: Throwable): ApiException {
                // Branch order matters. UnknownHostException, SocketTimeoutException and
                // ConnectTimeoutException are all IOExceptions, so they must be tested before the
                // IOException branch. For example, a SocketTimeoutException maps to 4080 and not
                // to 4000. HttpException keeps the HTTP status and reason in its message.
                return when (e) {
                    is HttpException -> ApiException(CODE_NET_ERROR, "网络异常(${e.code()},${e.message()})")
                    is UnknownHostException -> ApiException(CODE_NET_ERROR, "网络连接失败，请检查后再试")
                    is ConnectTimeoutException, is SocketTimeoutException -> ApiException(CODE_TIMEOUT, "请求超时，请稍后再试")
                    is IOException -> ApiException(CODE_NET_ERROR, "网络异常(${e.message})")
                    is JSONException -> ApiException(CODE_JSON_PARSE_ERROR, "数据解析错误，请稍后再试")
                    else -> ApiException(CODE_SERVER_ERROR, "系统错误(${e.message})")
                }
            }

            // The same mapping under the names the callers use
            fun from(e: Throwable) = toApiException(e)
            fun fromThrowable(e: Throwable) = toApiException(e)
            fun create(e: Throwable) = toApiException(e)
            fun build(e: Throwable) = toApiException(e)
            fun of(e: Throwable) = toApiException(e)
            fun attemptCatch(e: Throwable) = toApiException(e)
        }

        fun <R> toResponse(): ResponseResult<R> {
            // Data is always null here, so callers must check code before reading data.
            return ResponseResult(code, message, null as R)
        }

    }
}

