package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obdario.sj.bean.FriendBean

/** A row of the new-friends section: type 1 its title, type 2 a request from [friend]. */
class FriendListItem(override val itemType: Int) : MultiItemEntity {
    var friend: FriendBean? = null
}
