package unnamed

import androidx.fragment.app.Fragment
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.PermissionMediator

/** Runtime permissions through PermissionX: with(fragment).permission(...).request { allGranted, granted, denied -> }. */
object PermissionUtils {
    @JvmStatic
    fun with(fragment: Fragment) = Request(PermissionX.init(fragment))

    class Request(private val mediator: PermissionMediator) {
        private var permissions = emptyList<String>()

        fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }

        fun request(listener: PermissionResultListener) =
            mediator.permissions(permissions).request { all, granted, denied -> listener.onResult(all, granted, denied) }
    }
}
