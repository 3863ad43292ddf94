/*
 * Observer that ignores every role-reaction response; its onChanged does nothing.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.robot.bean.RoleReactionData

object EmptyRoleObserver : Observer<ResponseResult<RoleReactionData>> {
    override fun onChanged(resp: ResponseResult<RoleReactionData>) = Unit
}
