/*
 * Assembles the common parameters sent with API requests and signs them. buildCommonParams fills
 * an OkHttp FormBody with device, app and signing fields. It then copies only a fixed whitelist
 * into a HashMap and adds the access token when one exists. buildSignedParams signs that map
 * through SignManagerJ and then adds the host. The remaining functions are standalone helpers for
 * hex encoding, HMAC-SHA256, the current locale and ISO-8601 timestamps.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.qihoo360.ld.sdk.LDSdk
import com.obdario.sj.common.ZMApplication
import com.obdario.sj.interceptor.SignManagerJ
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.internal.and

object RequestSigner {
    fun buildCommonParams(): HashMap<String, String> {
        // The form body serves only as an ordered list of name/value pairs; it is never sent as a
        // body here.
        val requestBody: FormBody.Builder = FormBody.Builder() //默认格式application/x-www-form-urlencoded.
        requestBody.add("device_platform", "android")
        val versionName: String? = ZMApplication.getVersionName()
        if (versionName != null) {
            requestBody.add("app_version", versionName)
        }
        requestBody.add("app_name", ZMApplication.getInstance().packageName)
        val midString: String? = LDSdk.getAndroidId()
        // add returns the builder, so the fallback runs only when no Android id is available; it
        // then adds a random UUID, with a suffix when the SDK init flag is false.
        if (midString == null || requestBody.add("mid", midString) == null) {
            if (ZMApplication.getInstance().getLDSDK_INIT()) {
                requestBody.add("mid", UUID.randomUUID().toString())
            } else if (!ZMApplication.getInstance().getLDSDK_INIT()) {
                requestBody.add("mid", UUID.randomUUID().toString() + "ldsdkinitfailed")
            }
        }
        requestBody.add("format", "JSON")


        // The nonce is the current millis plus a random 1–9998 (upper bound exclusive), e.g. 1000
        // + 42 gives "1042".
        val signnonce = (System.currentTimeMillis() + ThreadLocalRandom.current()
            .nextLong(1, 9999)).toString()
        requestBody.add("signnonce", signnonce)
        requestBody.add("sign_method", "SHA256")
        requestBody.add("sign_version", "2.0.0")
        // Formatted by formatIso8601; the Z pattern yields a numeric offset such as +0800.
        requestBody.add("timestamp", formatIso8601(System.currentTimeMillis()))
        requestBody.add("api_version", "20200316")
        requestBody.add("channel", AppBootstrap.getChannel())
        requestBody.add("ma", java.lang.String(Build.MANUFACTURER).toUpperCase(
            Locale.CHINESE)
        )
        requestBody.add("br", java.lang.String(Build.BRAND).toUpperCase(
            Locale.CHINESE)
        )
        requestBody.add("md", java.lang.String(Build.MODEL).toUpperCase(
            Locale.CHINESE)
        )
        // These fixed values, like ma/br/md/lang, are dropped by the whitelist filter below and
        // never reach the returned map.
        requestBody.add("cpu", "1000")
        requestBody.add("cpu_abis", "1000")

        requestBody.add("ppi", "1000")
        requestBody.add("re", "1000")
        requestBody.add("nt", "1000")
        requestBody.add(
            "lang",
            getCurrentLocale2(
                ZMApplication.getInstance().applicationContext
            )!!.language
        )
        requestBody.add("tz", "1000")
        requestBody.add("maa", "1000")
        requestBody.add("aid", "1000")


        val localHashMap = HashMap<String, String>()
        val build = requestBody.build()
        // Keeps only the twelve listed names; "sign" cannot match yet, as it is added later by
        // buildSignedParams. The map stores decoded names and values, which match the encoded ones
        // for these plain ASCII fields.
        for (i in 0 until build.size) {
            if (build.encodedName(i) == "device_platform"
                || build.encodedName(i) == "app_version"
                || build.encodedName(i) == "mid"
                || build.encodedName(i) == "format"
                || build.encodedName(i) == "signnonce"
                || build.encodedName(i) == "sign_method"
                || build.encodedName(i) == "sign_version"
                || build.encodedName(i) == "sign"
                || build.encodedName(i) == "timestamp"
                || build.encodedName(i) == "api_version"
                || build.encodedName(i) == "channel"
                || build.encodedName(i) == "app_name"
            ) {
                localHashMap[build.name(i)] = build.value(i)
            }
        }
        // The token is added after filtering, so it is part of whatever getSign receives.
        val accessToken: String? = HttpUrls.accessToken
        if (accessToken != null) {
            localHashMap["access-token"] = accessToken
        }
        return localHashMap
    }


    fun buildSignedParams(): Map<String, String> {
        val requestBody: MutableMap<String, String> = buildCommonParams()
        // The cast holds because buildCommonParams returns a HashMap. The signature is computed
        // before host is added, so host is not covered by it, and a null sign becomes an empty
        // string.
        val str = getSign(requestBody as HashMap<String, String>)
        requestBody["sign"] = str ?: ""

        requestBody["host"] = HttpUrls.baseUrl ?: ""
        return requestBody
    }

    fun signParams(requestBody: HashMap<String, String>?): String? {
        // A null map is replaced by freshly built common parameters before signing.
        return SignManagerJ.getSign(requestBody ?: buildCommonParams())
    }


    fun getSign(requestBody: HashMap<String, String>?): String? {
        return SignManagerJ.getSign(requestBody)
    }


    /**
     * Masks each byte to 0–255 and writes two lowercase hex digits, zero-padded: byte 10 gives
     * "0a" and -1 gives "ff".
     */
    fun toHexString(bts: ByteArray): String {
        var des = ""
        var tmp: String? = null
        for (i in bts.indices) {
            tmp = Integer.toHexString(bts[i] and 0xFF)
            if (tmp.length == 1) {
                des += "0"
            }
            des += tmp
        }
        return des
    }

    @Throws(NoSuchAlgorithmException::class)
    fun hmacSha256(secret: String, baseString: String): ByteArray? {
        var result: ByteArray? = null
        val sha256_bytesHMAC = Mac.getInstance("HmacSHA256")
        val secretKey = SecretKeySpec(secret.toByteArray(Charset.forName("UTF-8")), sha256_bytesHMAC.algorithm)
        try {
            sha256_bytesHMAC.init(secretKey)
            result = sha256_bytesHMAC.doFinal(baseString.toByteArray(Charset.forName("UTF-8")))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * On API 24 and up this takes the first locale in the list, otherwise the older single-locale
     * field; a null context gives null.
     */
    fun getCurrentLocale2(context: Context?): Locale? {
        if (null == context) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * A new formatter is made per call, since SimpleDateFormat is not thread-safe; any formatting
     * error yields an empty string.
     */
    private fun formatIso8601(time: Long): String {
        var formatted = ""
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ", Locale.ENGLISH)
            formatted = sdf.format(Date(time))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return formatted
    }
}
