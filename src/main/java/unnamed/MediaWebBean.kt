package unnamed

/** A picked medium as the post editor's page takes it: its upload key, local path, url once uploaded and progress in percent. */
class MediaWebBean(
    val key: String, val path: String, var url: String?, val thumb: String?, var progress: String,
    val width: Int, val height: Int, val mimeType: String
)

/** What the editor's upload callback is handed: the medium and its type ("image" or "video"). */
class UploadPayload(val data: MediaWebBean, val type: String)
