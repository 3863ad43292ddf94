package unnamed

import android.view.View
import android.widget.ImageView
import com.obdario.sj.im.data.MediaFileBean

/** Puts an item of the picture preview (PhotoPreview) into its view. */
interface PreviewImageLoader {
    fun loadImage(position: Int, item: Any?, view: ImageView)

    /** The default: a MediaFileBean's picture, as PreviewUtils loads it. */
    companion object : PreviewImageLoader {
        override fun loadImage(position: Int, item: Any?, view: ImageView) {
            if (item is MediaFileBean) PreviewUtils.previewImage(item, view)
        }
    }
}

/** Save and share in the picture preview, with the item shown. */
interface PreviewActionListener {
    fun onSave(position: Int, item: Any?)

    fun onShare(position: Int, item: Any?, view: View)
}
