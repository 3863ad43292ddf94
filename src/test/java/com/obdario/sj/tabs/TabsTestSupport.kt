package com.obdario.sj.tabs

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.TestAccess
import com.google.gson.JsonParser
import com.obdario.sj.data.TestBackend
import com.obdario.sj.repository.UserRepository
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import unnamed.HttpUrls
import unnamed.MobileEncoder
import unnamed.UserManager
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** What the tab tests share: a second user acting over the backend's HTTP API, the app's own login, waiting. */
object TabsTestSupport {
    /** POSTs a form as the user of [token]; answers the envelope's data. */
    fun post(path: String, token: String?, vararg form: Pair<String, String>): com.google.gson.JsonObject {
        val c = URL(TestBackend.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        token?.let { c.setRequestProperty("access-token", it) }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        val body = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        check(body["code"].asInt == 0) { "$path: $body" }
        return body["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: com.google.gson.JsonObject()
    }

    /** A call to the IM service as another user's client makes it. */
    fun im(op: String, body: com.google.gson.JsonObject): com.google.gson.JsonObject {
        val c = URL(TestBackend.server.baseUrl() + "im/" + op).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** GETs [path] with the query as the user of [token]; answers the envelope's data. */
    fun get(path: String, token: String?, vararg query: Pair<String, String>): com.google.gson.JsonObject {
        val q = query.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val c = URL(TestBackend.server.baseUrl() + path + "?" + q).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("access-token", it) }
        val body = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        check(body["code"].asInt == 0) { "$path: $body" }
        return body["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: com.google.gson.JsonObject()
    }

    /** A second user signs up over HTTP (code from the SMS gateway) and answers his token. */
    fun otherUser(mobile: String, nickname: String): String {
        post("api/mobile/sendcode", null, "mobile" to mobile)
        val code = TestAccess.smsCode(TestBackend.server, mobile)
        val data = post("api/mobile/smslogin", null, "mobile" to mobile, "code" to code, "nickname" to nickname)
        return data["user_login"].asJsonObject["access_token"].asString
    }

    /** The app's user logs in through its own repository and stores the login, as the login screens do. */
    fun appLogin(mobile: String, nickname: String) {
        TestBackend.use()
        check(TestBackend.run { UserRepository.sendCode(mobile, 1, 1, "login", null, null, null) }.code == 0)
        val code = TestAccess.smsCode(TestBackend.server, MobileEncoder.md5Short(mobile))
        val login = TestBackend.run { UserRepository.smsLogin(mobile, code, 1, 1, null, null, nickname, false) }
        val info = login.data!!.user_login
        TestBackend.run { UserManager.saveLoginData(login.data!!) }
        TestBackend.run { while (HttpUrls.accessToken != info.access_token) Thread.sleep(10) }
    }

    /** A user allowing what the app asks: Android grants the permissions the manifest declares. */
    fun allowDeclaredPermissions() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    }

    /** The texts of [v] and the views under it, in tree order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view showing [text] under [view], or its clickable parent (a list row). */
    fun withText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return (view.parent as? View)?.takeIf { it.hasOnClickListeners() } ?: view
        if (view is ViewGroup) for (i in 0 until view.childCount) withText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Runs the main looper with its clock moving (the app delays the first messages after a login) until [condition]. */
    fun runUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
