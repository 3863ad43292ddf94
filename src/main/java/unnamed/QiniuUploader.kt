package unnamed

import com.obdario.sj.repository.QiniuUploadRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Uploads chat media the way the app's upload service takes them: a token from api/qiniu/cdn, then each file
 * as a form upload (token, key, file) to the service's qiniu/upload. Callbacks run on the main thread.
 */
class QiniuUploader private constructor() {
    /** What a failed upload reports. */
    class UploadInfo(val error: String)

    private val client by lazy { OkHttpClient() }

    /** The key a file is stored under: the SHA-1 of its bytes, with its extension. */
    fun generateKey(file: File): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        return if (file.extension.isEmpty()) digest else digest + "." + file.extension
    }

    /** Uploads each local path under its key; progress is the fraction of files done. */
    fun upload(entries: Map<String, String>, onComplete: () -> Unit, onError: (String, UploadInfo) -> Unit,
               onProgress: (Double) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val token = QiniuUploadRepository.loadConfig().data?.token
                ?: return@launch onError("", UploadInfo("no upload token"))
            var done = 0
            for ((path, key) in entries) {
                val failure = withContext(Dispatchers.IO) { runCatching { send(token, key, File(path)) }.exceptionOrNull() }
                if (failure != null) return@launch onError(key, UploadInfo(failure.message ?: "upload failed"))
                onProgress(++done / entries.size.toDouble())
            }
            onComplete()
        }
    }

    private fun send(token: String, key: String, file: File) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token).addFormDataPart("key", key)
            .addFormDataPart("file", file.name, file.asRequestBody("application/octet-stream".toMediaType())).build()
        val url = KVStore.getString("mmkv_key_base_url") + "qiniu/upload"
        client.newCall(Request.Builder().url(url).post(body).build()).execute().use {
            if (!it.isSuccessful) throw IOException("upload answered " + it.code)
        }
    }

    companion object {
        @JvmStatic
        val instance by lazy { QiniuUploader() }
    }
}
