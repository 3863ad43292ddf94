package unnamed

/** Image URLs on the CDN (Qiniu, where uploads go): a size and quality asked of its image service. */
object UrlUtils {
    /** Null, a non-http URL, one with a query already or a size not laid out yet (0) leave the URL as it is. */
    fun resizeUrl(url: String?, width: Int, height: Int, quality: Int): String? {
        if (url == null || !url.startsWith("http") || width <= 0 || height <= 0 || url.contains('?')) return url
        return "$url?imageView2/1/w/$width/h/$height/q/$quality"
    }
}
