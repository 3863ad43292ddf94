/*
 * Plays the H5 post editor's part in a full write-then-edit round. It opens EditPostActivity
 * twice, calls the NWorldNative bridge as the page would, and posts the page's save form itself.
 * callBack runs a bridge call and polls the WebView's last evaluated script for callback(json),
 * which is how bridge answers reach the page. The auth JSON from getAuthInfo is sent as form
 * fields by save. The post is first saved without a post_id and with a picture uploaded through
 * the bridge, then reopened by its id, retitled, and checked through ServerRepository.
 */
package com.obdario.sj.post

import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdario.sj.R
import com.obdario.sj.data.TestApp
import com.obdario.sj.data.TestBackend
import com.obdario.sj.post.activity.EditPostActivity
import com.obdario.sj.post.bean.PostNavBean
import com.obdario.sj.repository.server.ServerRepository
import com.obdario.sj.tabs.TabsTestSupport
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView
import unnamed.HttpUrls

/**
 * The editor is the backend's H5 page, which Robolectric's WebView does not run; the test acts as that page:
 * it calls the editor's bridge and posts what the page would, with the auth the bridge hands it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EditPostTest {
    private fun editor(board: PostsTestSupport.Board, postId: String): EditPostActivity {
        val host = PostsTestSupport.host()
        // As the post list's add button and My posts' edit entry open it.
        EditPostActivity.launch(host, PostNavBean(postId = postId, channelId = board.channelId, serverId = board.serverId, channelName = ""))
        // The editor is built from the intent that launch queued on host.
        return Robolectric.buildActivity(EditPostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Calls a bridge method that answers through a page callback; gives the JSON the page's callback gets. */
    private fun callBack(web: ShadowWebView, callback: String, call: () -> Unit): JsonObject {
        call()
        // The shadow keeps only the last evaluated script, so a later evaluateJavascript call
        // would hide this one. The wait matches on its callback prefix.
        TabsTestSupport.waitFor("$callback called") { web.lastEvaluatedJavascript?.startsWith("$callback(") == true }
        // Stripping the callback name and the parentheses leaves one JSON object. The answer must
        // be exactly one JSON argument for this parse to work.
        return JsonParser.parseString(web.lastEvaluatedJavascript.removePrefix("$callback(").removeSuffix(")")).asJsonObject
    }

    /** What the page does to save: the auth fields and the post's, as a form. */
    private fun save(auth: JsonObject, vararg post: Pair<String, String>): JsonObject {
        // Every auth field is sent unchanged next to the post's fields. A non-string auth value
        // would make asString throw.
        val form = auth.entrySet().map { it.key to it.value.asString } + post
        val c = URL(HttpUrls.baseUrl + "api/server/postchannel/post").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // Values are URL-encoded but keys are not, so keys must already be form-safe.
        c.outputStream.use { out -> out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        val body = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        // code 0 is the success value in the envelope. On failure the whole body becomes the
        // assertion message.
        assertEquals(body.toString(), 0, body["code"].asInt)
        return body["data"].asJsonObject
    }

    @Test
    fun thePageWritesAndEditsAPostThroughTheBridge() {
        PostsTestSupport.appStart()
        TabsTestSupport.appLogin("13500000021", "Ann")
        val board = PostsTestSupport.board(HttpUrls.accessToken!!, "Forum")

        val writing = editor(board, "")
        val web = shadowOf(writing.findViewById<WebView>(R.id.web)!!)
        // With an empty postId, the page URL still ends in post_id=.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.endsWith("entry/post-editor/index.html?server_id=${board.serverId}&channel_id=${board.channelId}&post_id="))
        // The bridge is fetched by the name the activity registered on the WebView.
        val bridge = web.getJavascriptInterface("NWorldNative") as EditPostActivity.INative
        val auth = callBack(web, "onAuth") { bridge.getAuthInfo("onAuth") }
        assertEquals(HttpUrls.accessToken, auth["access-token"].asString)

        // A picture picked and uploaded for the page.
        bridge.uploadImage("onUpload")
        PostsTestSupport.pickPicture(writing)
        val upload = callBack(web, "onUpload") {}
        // The bridge reports the type as image, while the post's medias JSON uses img.
        assertEquals("image", upload["type"].asString)
        val url = upload["data"].asJsonObject["url"].asString
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)

        val postId = save(auth, "server_id" to board.serverId, "channel_id" to board.channelId, "title" to "Draft",
            "content" to "<p>First</p>", "medias" to """[{"type":"img","url":"$url"}]""")["post_id"].asString
        // closePage finishes the activity, as the isFinishing check right after it shows.
        bridge.closePage()
        assertTrue(writing.isFinishing)

        val editing = editor(board, postId)
        val web2 = shadowOf(editing.findViewById<WebView>(R.id.web)!!)
        val bridge2 = web2.getJavascriptInterface("NWorldNative") as EditPostActivity.INative
        val auth2 = callBack(web2, "onAuth") { bridge2.getAuthInfo("onAuth") }
        // The edit sends only the title, so the checks below also show that a save without medias
        // leaves the earlier media in place.
        save(auth2, "post_id" to postId, "server_id" to board.serverId, "channel_id" to board.channelId, "title" to "Final")

        val posts = TestBackend.run { ServerRepository.getPostList(board.serverId, board.channelId, "", "time", 20, 0) }.data!!.list!!
        // A single post titled Final shows the edit changed the existing post rather than adding a
        // new one.
        assertEquals(listOf("Final"), posts.map { it.title })
        assertEquals(url, posts.single().medias!!.single().url)
    }
}
