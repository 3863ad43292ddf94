/*
 * Forwards a role-reaction click to the binder's role-reaction handler, passing the card, the
 * message, the tapped role and the holder's adapter position.
 */
package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdario.sj.bean.robot.bean.RoleItem
import com.obdario.sj.im.entity.SendRoleCard
import com.obdario.sj.widget.ReactionItemView
import io.rong.imlib.model.Message

class ReactionClickLambda(
    private val message: Message,
    private val binder: ChatItemBinder,
    private val card: SendRoleCard,
    private val holder: BaseViewHolder
) : Function3<String, RoleItem, ReactionItemView, Unit> {
    override fun invoke(key: String, roleItem: RoleItem, view: ReactionItemView) {
        // bindingAdapterPosition is read at click time rather than at construction, so it reflects
        // row moves since binding.
        ChatItemBinder.bindRoleReaction(binder, card, view, key, message, roleItem, holder.bindingAdapterPosition)
    }
}
