package unnamed

import android.content.Context
import com.obdario.sj.activity.ReportActivity
import com.obdario.sj.friends.activity.FriendInfoActivity

/** Opens, from a message, its sender's profile (as a member of the channel's server) or the report of the message. */
class UserCardManager private constructor() {
    private fun context(): Context = AppContextHolder.activity() ?: AppContextHolder.get()

    /** chatType 3 is a channel of the server targetId; a private chat's sender is shown without a server. */
    fun openUserCard(chatType: Int, targetId: String?, userId: String) =
        FriendInfoActivity.start(context(), userId, if (chatType == 3) targetId else null)

    fun report(targetId: String, channelId: String?, messageUid: String) =
        ReportActivity.launchForMessage(context(), targetId, channelId ?: "", messageUid)

    companion object {
        private val INSTANCE = UserCardManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** Whether a text is a web address the app opens in its web page screen. */
object UrlValidator {
    @JvmStatic
    fun isValid(url: String?) = url != null && Regex("^https?://\\S+$", RegexOption.IGNORE_CASE).matches(url)

    @JvmStatic
    fun check(url: String?) = isValid(url)

    @JvmStatic
    fun isValidUrl(url: String?) = isValid(url)
}

/** A message binder whose rows take emoji reactions. */
interface ReactableItemBinder
