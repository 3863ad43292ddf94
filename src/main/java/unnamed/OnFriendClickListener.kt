package unnamed

import android.view.View
import com.obdario.sj.bean.FriendBean

/** A tap on a friend row of the friend list. */
interface OnFriendClickListener {
    fun onItemClick(friendBean: FriendBean?, view: View, position: Int)
}
