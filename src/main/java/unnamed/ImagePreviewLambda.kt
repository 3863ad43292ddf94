/*
 * Runs once earlier chat messages have loaded, then opens a photo preview on the tapped message's
 * image. Loaded messages and their media files go to the front of lists shared with the caller
 * through Ref holders. An index is summed into the shared IntRef, and the preview gets the media
 * list, save/share handlers and that index.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obdario.sj.im.data.MediaFileBean
import com.obdario.sj.widget.preview.PhotoPreview
import kotlin.jvm.internal.Ref
import java.util.ArrayList

class ImagePreviewLambda(
    private val messages: ArrayList<ChatMessage<*>>,
    private val mediaFiles: Ref.ObjectRef<MutableList<MediaFileBean>>,
    private val offset: Ref.IntRef,
    private val binder: ChatItemBinder,
    private val message: ChatMessage<*>,
    private val currentImageCount: Int,
    private val view: View
) : Function3<List<ChatMessage<*>>?, Int, String, Unit> {
    override fun invoke(loaded: List<ChatMessage<*>>?, count: Int, info: String) {
        // Inserting at index 0 keeps older messages and their files ahead of existing ones,
        // matching chat order.
        if (loaded != null && loaded.size > 0) {
            messages.addAll(0, loaded)
            val moreFiles = MessageCardConverter.collectMediaFiles(loaded.toList())
            mediaFiles.element.addAll(0, moreFiles)
        }
        if (messages.isEmpty()) return
        // Sum image counts of all messages before the tapped one to get its index in the preview
        for (msg in messages) {
            if (msg.getMessageId() == message.getMessageId()) {
                offset.element += currentImageCount
                break
            }
            offset.element += msg.getImageCount()
        }
        val ctx = binder.currentContext()
        // The preview opens only when the context is a FragmentActivity; otherwise nothing is
        // shown.
        if (ctx is FragmentActivity) {
            PhotoPreview.builder(ctx).apply {
                setPhotos(mediaFiles.element)
                setMode(2)
                setImageLoader(PreviewImageLoader)
                setOnActionListener(object : PreviewActionListener {
                    // Save and share act only on MediaFileBean items; any other item is ignored.
                    override fun onSave(position: Int, item: Any?) {
                        if (item is MediaFileBean) {
                            PreviewUtils.requestStorageAndSave(binder.currentContext(), item)
                        }
                    }

                    override fun onShare(position: Int, item: Any?, v: View) {
                        if (item is MediaFileBean) {
                            PreviewUtils.shareImage(binder.currentContext(), item, v)
                        }
                    }
                })
                setCurrentItem(offset.element)
            }.build().show(view)
        }
    }
}
