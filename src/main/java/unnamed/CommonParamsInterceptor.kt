/*
 * Adds shared parameters to each outgoing OkHttp request. The signer's common parameters,
 * uppercased device fields, SDK level and channel go into the query string, while a signature and
 * access token go into headers. The request is rebuilt from the original with the new URL and
 * passed on down the chain.
 */
package unnamed

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale

/**
 * `CommonParamsInterceptor` 统一注入OkHttp请求公共参数
 */
class CommonParamsInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlBuilder = request.url.newBuilder()
        val builder = request.newBuilder()

        // 获取公共参数
        val params = RequestSigner.buildCommonParams()

        // 逐个添加到query参数
        for ((key, value) in params) {
            // addQueryParameter appends, so a key already in the URL ends up repeated rather than
            // replaced.
            urlBuilder.addQueryParameter(key, value)
        }

        // 设备信息参数
        urlBuilder.addQueryParameter("manufacturer", Build.MANUFACTURER.uppercase(Locale.CHINESE))
        urlBuilder.addQueryParameter("brand", Build.BRAND.uppercase(Locale.CHINESE))
        urlBuilder.addQueryParameter("model", Build.MODEL.uppercase(Locale.CHINESE))
        urlBuilder.addQueryParameter("sys_ver", Build.VERSION.SDK_INT.toString())

        // 渠道号
        urlBuilder.addQueryParameter("ac", AppBootstrap.instance.getChannel())

        // 重建请求 URL
        val newRequestBuilder = request.newBuilder().url(urlBuilder.build())

        // 请求头中添加签名和access-token
        val signValue = RequestSigner.signParams(params) ?: ""
        // The signature is computed from params only, not from the device fields or channel. A
        // null signature or a missing token is sent as an empty header.
        newRequestBuilder.addHeader("sign", signValue)
        newRequestBuilder.addHeader("access-token", params["access-token"] ?: "")

        val newRequest = newRequestBuilder.build()

        return chain.proceed(newRequest)
    }
}
