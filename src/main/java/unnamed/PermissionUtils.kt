/*
 * Wraps PermissionX in a small builder. with or init picks the fragment or activity host,
 * permission sets the list, onRationale optionally adds an explanation step, and request starts
 * the prompt.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.PermissionMediator
import com.permissionx.guolindev.request.ExplainScope

/**
 * Runtime permissions through PermissionX: with(fragment).permission(...).request { allGranted, granted, denied -> },
 * or init(activity).permissions(...) with a rationale callback that hears of the denied ones.
 */
object PermissionUtils {
    @JvmStatic
    fun with(fragment: Fragment) = Request(PermissionX.init(fragment))

    @JvmStatic
    fun init(activity: FragmentActivity) = Request(PermissionX.init(activity))

    class Request(private val mediator: PermissionMediator) {
        private var permissions = emptyList<String>()
        private var rationale: RationaleCallback? = null

        // Each call replaces the list rather than adding to it; with no call at all, an empty list
        // is requested.
        fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }

        fun permissions(vararg names: String) = permission(*names)

        fun onRationale(callback: RationaleCallback) = apply { rationale = callback }

        fun request(listener: PermissionResultListener) {
            val builder = mediator.permissions(permissions)
            // The explain-reason hook is attached only when a rationale was given, so without one
            // the denied permissions get no explanation step.
            rationale?.let { cb -> builder.onExplainRequestReason { scope, denied -> cb.onDenied(scope, denied) } }
            builder.request { all, granted, denied -> listener.onResult(all, granted, denied) }
        }
    }
}

interface RationaleCallback {
    fun onDenied(scope: ExplainScope, deniedList: MutableList<String>)
}
