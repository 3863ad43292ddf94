/*
 * Final PermissionX result for the storage request made by PreviewUtils.requestStorageAndSave.
 * When every permission is granted it starts the image download; otherwise it shows a toast saying
 * the image cannot be saved.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import com.permissionx.guolindev.callback.RequestCallback
import com.obdario.sj.im.data.MediaFileBean

class StorageResultListener(
    private val context: Context, private val bean: MediaFileBean
) : RequestCallback {
    override fun onResult(
        allGranted: Boolean,
        grantResults: MutableList<String>,
        deniedResults: MutableList<String>
    ) {

        if (allGranted) {
            PreviewUtils.downloadImage(context, bean)
        } else {
            Toast.makeText(context, "没有存储权限，无法保存图片", Toast.LENGTH_SHORT).show()
        }
    }
}
