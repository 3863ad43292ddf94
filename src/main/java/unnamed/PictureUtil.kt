/*
 * Asks for storage permissions, opens a media picker, and delivers the picked items with their
 * width and height filled in. pickPhoto is pickPhotoWithSelection with nothing preselected. Inside
 * a main-thread coroutine tied to the activity's lifecycle, the permission request gets a
 * rationale callback that hands the listener a way to open this app's settings page. It also gets
 * a result callback that, on success, configures and opens the picker. The picker's result passes
 * through loadMissingSizes, which reports to the listener once every missing size has been loaded
 * or has failed.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PictureUtil {

    fun pickPhoto(
        activity: FragmentActivity,
        mimeType: Int,
        listener: ResultCallback<List<LocalMedia>>
    ) {
        pickPhotoWithSelection(
            activity,
            mimeType,
            emptyList(),
            listener
        )
    }

    fun pickPhotoWithSelection(
        activity: FragmentActivity,
        mimeType: Int,
        selectedData: List<LocalMedia>,
        listener: ResultCallback<List<LocalMedia>>
    ) {
        // The coroutine belongs to the activity's lifecycleScope, so it is cancelled together with
        // that scope when the activity is destroyed.
        activity.lifecycleScope?.launch(Dispatchers.Main) {
            val request = PermissionUtils.with(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            request.onRationale(object : RationaleCallback {
                override fun onRationale(
                    rationaleScope: RationaleScope,
                    deniedList: List<String>
                ) {
                    // Only a denied READ_EXTERNAL_STORAGE reaches the listener; a rationale that
                    // lists just the write permission is ignored. The lambda opens the settings
                    // screen only if the listener chooses to run it.
                    if (deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        listener.onPermissionDenied {
                            val intent = Intent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // The "package" scheme with this app's package name points the details
                            // screen at this app.
                            intent.data = Uri.fromParts("package", activity.packageName, null)
                            activity.startActivity(intent)
                        }
                    }
                }
            })
            request.onResult(object : PermissionResultListener {
                override fun onResult(
                    success: Boolean,
                    grantedList: List<String>,
                    deniedList: List<String>
                ) {
                    // When success is false the listener receives no call at all.
                    if (success) {
                        val model = PictureSelector.a(activity).a(mimeType)
                        model.a(GlideImageLoader.getInstance())
                        model.i(true)
                        model.j(true)
                        model.g(2)
                        model.a(selectedData)
                        model.c(9)
                        model.e(if (mimeType == MimeTypes.a()) 0 else 1)
                        model.d(mimeType == MimeTypes.e())
                        model.d(9)
                        model.f(if (mimeType == MimeTypes.a()) 0 else 1)
                        model.b(3)
                        model.c(true)
                        model.a(100)
                        model.a(true)
                        model.f(true)
                        model.g(true)
                        model.h(true)
                        model.b(true)
                        model.k(true)
                        model.e(false)
                        model.a(object : OnResultCallback<LocalMedia>() {
                            override fun onResult(result: MutableList<LocalMedia>) {
                                // Picked items go through size filling instead of straight to the
                                // listener, so callers receive items whose zero dimensions have
                                // been looked up.
                                loadMissingSizes(result, activity, listener)
                            }

                            // Cancelling the picker is silent; the listener gets no callback.
                            override fun onCancel() {}
                        })
                    }
                }
            })
        }
    }

    // 填充尺寸
    private fun loadMissingSizes(
        list: List<LocalMedia>,
        activity: FragmentActivity,
        listener: ResultCallback<List<LocalMedia>>
    ) {
        // count is the number of size loads still pending, plus one held until every load has
        // been started. onSuccess fires when it drops back to zero, whether each load succeeded
        // or failed.
        var count = 1
        // Example: three items, two of them with a zero width or height. Count rises from 1 to 3
        // while both loads start. Each finished load lowers it, and the decrement after the loop
        // removes the held 1. onSuccess therefore runs exactly once, whichever of these happens
        // last. With no items to load, count goes from 1 to 0 after the loop and onSuccess runs at
        // once.
        list.forEach {
            // A zero in either dimension is enough to reload the image.
            if (it.width == 0 || it.height == 0) {
                count++
                ImageLoader.with(activity).load(it.n())
                    .into(object : ResourceTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            it.k(resource.intrinsicWidth)
                            it.h(resource.intrinsicHeight)
                            // The size is written to the item before the count drops, so the list
                            // is complete by the time onSuccess can fire.
                            count--
                            if (count == 0) {
                                listener.onSuccess(list)
                            }
                        }

                        // A failed load still counts down, so one unreadable file cannot hold back
                        // the result; that item keeps the dimensions it had.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            count--
                            if (count == 0) {
                                listener.onSuccess(list)
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                    })
            }
        }
        // Releases the extra count held since the start, so onSuccess cannot fire while the loop
        // is still starting loads.
        if (--count == 0) {
            listener.onSuccess(list)
        }
    }
}
