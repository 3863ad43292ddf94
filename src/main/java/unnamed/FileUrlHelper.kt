package unnamed

/** Full URLs of uploaded media: the backend keeps them under <base url>res/<key>. */
object FileUrlHelper {
    fun toAbsoluteUrl(keyOrUrl: String): String =
        if (keyOrUrl.startsWith("http")) keyOrUrl else (KVStore.getString("mmkv_key_base_url") ?: "") + "res/" + keyOrUrl
}
