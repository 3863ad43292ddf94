/*
 * Updates a role card's reaction layout from fetched role-reaction data. When no roles come back,
 * the layout is hidden. Otherwise it is shown, counts and join flags are copied into the card's
 * configured roles by index, and the layout is repopulated. Its click handlers forward to the
 * binder's role-reaction handler.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.bean.robot.bean.RoleReactionData
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.widget.ReactionItemView
import com.obdario.sj.widget.ReactionLayout
import io.rong.imlib.model.Message

class RoleReactionObserver(
    private val reactionLayout: ReactionLayout,
    private val message: Message,
    private val binder: ChatItemBinder,
    private val card: SendRoleCard,
    private val holder: BaseViewHolder
) : Observer<RoleReactionData> {
    override fun onChanged(it: RoleReactionData?) {
        // A null data object and a null or empty role list both lead to the hide branch.
        if (!it?.role.isNullOrEmpty()) {
            reactionLayout.setVisibility(View.VISIBLE)
            it?.role?.let { roles ->
                card.contentExtrasBean?.role_config?.role?.forEachIndexed { idx, roleItem ->
                    if (idx < roles.size) {
                        roleItem.count = roles[idx].count
                        roleItem.join = roles[idx].join
                    }
                }
                reactionLayout.populateRoles(card, object : Function3<String, RoleItem, ReactionItemView, Unit> {
                    override fun invoke(key: String, roleItem: RoleItem, view: ReactionItemView) {
                        // The adapter position is read when clicked, so it stays current after the
                        // row moves.
                        ChatItemBinder.bindRoleReaction(binder, card, view, key, message, roleItem, holder.bindingAdapterPosition)
                    }
                })
            }
        } else {
            reactionLayout.setVisibility(View.GONE)
        }
    }
}
