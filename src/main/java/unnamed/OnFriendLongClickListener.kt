package unnamed

import android.view.View
import com.obdario.sj.bean.FriendBean

/** A long press on a friend row of the friend list; true when handled. */
interface OnFriendLongClickListener {
    fun onItemLongClick(friendBean: FriendBean?, view: View, position: Int): Boolean
}
