/*
 * Stateless observer that discards every role reaction result delivered to it; one shared instance
 * serves all callers.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.robot.bean.RoleReactionData

object EmptyRoleReactionObserver : Observer<ResponseResult<RoleReactionData>> {
    override fun onChanged(t: ResponseResult<RoleReactionData>) {
    }

}
