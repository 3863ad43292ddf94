/*
 * Describes an attached media file (MIME type, pixel size, byte size, optional thumb, local and
 * remote paths, duration, origin flag) and works out the box an image is shown in. The companion's
 * getDisplaySize passes straight through to calculateImageSize, which returns a new ImageSize on
 * each call.
 */
package com.obdario.sj.im.entity

import com.obdario.sj.bean.JSONBean
import unnamed.ImageSize
import unnamed.Logger

data class MediaFile(
    var mimeType: String, var width: Int, var height: Int, var size: Long,
    var thumb: String?,
    var local: String?,
    var remote: String?,
    var duration: Double?,
    var origin: Boolean = false
) : JSONBean {

    override fun toString(): String {
        // Paths and MIME type are left out of the printed form.
        return "MediaFile(width=$width, height=$height, size=$size)"
    }

    companion object {
        /**
         * Fits the image into a display box: the longer side is capped at 600,
         * the shorter side is raised to at least 200 where possible.
         */
        fun getDisplaySize(width: Int, height: Int) = calculateImageSize(width, height)

        fun calculateImageSize(width:Int, height:Int): ImageSize {
            // Clamping to 1 keeps the divisions below from dividing by zero when a size is 0 or
            // negative.
            val w = Math.max(width, 1)
            val h = Math.max(height, 1)
            val d = ImageSize()
            // Only a landscape image whose width reaches 600 takes the width-first branch; all
            // others take the height-first branch.
            if (w > h && w >= 600) {
                if (w >= 600) {
                    d.width = 600
                    d.height = h * 600 / w
                } else {
                    d.width = w
                    d.height = h
                }
                // Integer division truncates, so wide images can fall under 200; for 1200x300 the
                // first step gives 600x150, then height becomes 200 and rw is 800, capped to 600,
                // giving 600x200.
                if (d.height < 200) {
                    d.height = 200
                    val rw = w * 200 / h
                    if (rw > 600) {
                        d.width = 600
                    } else {
                        d.width = rw
                    }
                }
            } else {
                // Tall or square images, and landscape ones narrower than 600, land here; for
                // 100x900 the first step gives 66x600, then width becomes 200 and rh is 1800,
                // capped to 600, giving 200x600.
                if (h >= 600) {
                    d.height = 600
                    d.width = w * 600 / h
                } else {
                    d.height = h
                    d.width = w
                }
                if (d.width < 200) {
                    d.width = 200
                    val rh = h * 200 / w
                    if (rh > 600) {
                        d.height = 600
                    } else {
                        d.height = rh
                    }
                }
            }
            // Logs the clamped input and the result for every call.
            Logger.d("getImageSize:", w, h, d.width, d.height)
            return d
        }
    }
}
