/*
 * Holds the access token and base URL used by HTTP code. On first access it seeds the token from
 * the current login info, starts an IO coroutine that keeps the token current, and loads the
 * stored base URL.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HttpUrls {
    @Volatile
    var accessToken: String? = null
    var baseUrl: String? = null

    init {
        LoginStore.currentInfo()?.let {
            accessToken = it.access_token
        }

        /**
         * 持续收集登录信息以更新 token
         */
        GlobalScope.launch(Dispatchers.IO) {
            // Clears the token only when infoFlow() is null, because collect returns Unit.
            LoginStore.infoFlow()?.collect(TokenCollector())?: kotlin.run {
                accessToken = null
            }
        }

        baseUrl = KVStore.getString("mmkv_key_base_url", "https://qa1.server.example/")
    }

    fun updateBaseUrl(url: String) {
        baseUrl = url
    }

    @JvmName("currentBaseUrl")
    fun getBaseUrl(): String = baseUrl ?: ""

    @JvmName("changeBaseUrl")
    fun setBaseUrl(url: String?) {
        baseUrl = url
    }

}
