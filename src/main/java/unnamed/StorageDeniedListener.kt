/*
 * PermissionX callback for when the write-storage permission needs an explanation. It shows a
 * toast saying images cannot be saved and opens no rationale dialog through the scope.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.widget.Toast
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

/**
 * 拒绝存储权限后的处理
 */
public class StorageDeniedListener(private val context: Context) : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, rationaledList: MutableList<String>) {
        if (rationaledList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, "没有存储权限，无法保存图片", Toast.LENGTH_SHORT).show()
        }
    }
}
