/*
 * Applies fresh reaction counts to a role card and tells the caller about the reaction matching
 * key. Counts are copied into the card's roles by list position. The callback then gets the
 * matching role's count and whether its join is 1.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.robot.bean.RoleReactionData
import com.obdario.sj.im.entity.SendRoleCard

class RoleReactionUpdateObserver(
    private val cardBean: SendRoleCard,
    private val key: String,
    private val callback: (key:String, count: Int?, isClicked: Boolean) -> Unit,
) : Observer<RoleReactionData> {

    override fun onChanged(t: RoleReactionData) {
        // Roles are paired by index. A role with no counterpart or a null count keeps its old
        // values, and join is copied only together with a count.
        cardBean.contentExtrasBean?.role_config?.role?.forEachIndexed { index, it ->
            val count = t?.role?.getOrNull(index)?.count
            val join = t?.role?.getOrNull(index)?.join
            if (count != null) {
                it.count = count
                if(join != null) it.join = join
            }
        }
        // The key is compared with each translated role name; if none matches, the callback is not
        // called.
        val target = t?.role?.firstOrNull {
            EmojiHelper.instance.translate(it.name) == key
        }
        target?.let {
            callback(key,it.count, it.join==1)
        }

    }
}
