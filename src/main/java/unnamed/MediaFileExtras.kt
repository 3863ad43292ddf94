package unnamed

import com.obdario.sj.im.data.MediaFileBean

/** A media file as the extra that a preview hands on when it is shared. */
object MediaFileExtras {
    @JvmStatic
    fun toJson(source: MediaFileBean): String = JsonUtils.toJson(source)
}
