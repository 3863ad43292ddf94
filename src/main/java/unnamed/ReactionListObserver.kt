/*
 * Applies a fetched reaction list to a message's reaction layout. It finds the entry whose id
 * equals the layout's tag and shows that entry's counts with per-key click handlers. It then
 * merges the reactions into the message expansion and marks the selected keys. The layout is held
 * weakly, so a collected layout is skipped.
 */
package unnamed

import androidx.lifecycle.Observer
import com.obdario.sj.bean.ReactionListBean
import com.obdario.sj.widget.ReactionItemView
import com.obdario.sj.widget.ReactionLayout
import io.rong.imlib.model.Message
import java.lang.ref.WeakReference
import java.util.ArrayList

class ReactionListObserver(
    private val binder: ChatItemBinder,
    private val weakLayout: WeakReference<ReactionLayout>,
    private val message: Message,
    private val position: Int,
    private val chatMessage: ChatMessage<*>
) : Observer<ReactionListBean> {
    override fun onChanged(data: ReactionListBean?) {
        weakLayout.get()?.let { reactionLayout ->
            val list = data?.msglist?.find { it.id == reactionLayout.tag }
            if (list != null) {
                // Counts become strings keyed by reaction name. With duplicate names the last
                // entry wins, and a null reaction list gives an empty map.
                val map = list.reactions?.associate { it.name to it.count.toString() }?.toMutableMap() ?: mutableMapOf()
                reactionLayout.setReactions(map, object : Function2<String, ReactionItemView, Unit> {
                    override fun invoke(key: String, view: ReactionItemView) {
                        ChatItemBinder.bindReaction(binder, view, key, message, position, chatMessage)
                    }
                })
                message.expansion = ChatItemBinder.mergeReactions(binder, message.expansion, list.reactions)
                list.list?.let { names ->
                    reactionLayout.setReactionSelected(names.mapTo(ArrayList<String>()) { EmojiHelper.getReactionKey(it) })
                }
            }
        }
    }
}
