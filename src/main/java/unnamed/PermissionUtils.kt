package unnamed

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope

/** Runtime permissions through PermissionX: the rationale callback hears of the denied ones, the listener of the result. */
object PermissionUtils {
    @JvmStatic
    fun init(activity: FragmentActivity) = Request(activity)

    class Request(private val activity: FragmentActivity) {
        private var permissions = listOf<String>()
        private var rationale: RationaleCallback? = null

        fun permissions(vararg names: String) = apply { permissions = names.toList() }

        fun onRationale(callback: RationaleCallback) = apply { rationale = callback }

        fun request(listener: PermissionResultListener) {
            val builder = PermissionX.init(activity).permissions(permissions)
            rationale?.let { cb -> builder.onExplainRequestReason { scope, denied -> cb.onDenied(scope, denied) } }
            builder.request { allGranted, granted, denied -> listener.onResult(allGranted, granted, denied) }
        }
    }
}

interface RationaleCallback {
    fun onDenied(scope: PermissionScope, deniedList: MutableList<String>)
}

typealias PermissionScope = ExplainScope
