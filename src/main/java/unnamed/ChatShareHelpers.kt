package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import com.obdario.sj.bean.WelcomeConfig
import com.obdario.sj.bean.message.CombineResultBean
import com.obdario.sj.bean.robot.bean.RobotCmd
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.repository.RemoteControlRepository
import com.obdario.sj.repository.RobotRepository
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Forwards a combined message (its page made by api/resource/mm) through the share sheet: to a friend, a channel or outside. */
object CombineForwardHelper {
    @JvmStatic
    fun forward(context: Context, bean: CombineResultBean?) = ShareIntentHelper.shareCombineMessage(context, bean)
}

object CombineHelper {
    @JvmStatic
    fun send(context: Context, bean: CombineResultBean?) = CombineForwardHelper.forward(context, bean)
}

/** What a combined message carries: the selected messages as JSON, and the media among messages. */
object CombineMessageUtils {
    @JvmStatic
    fun buildContent(
        targetId: String, channelId: String, chatType: Int, groupName: String, channelName: String, groupIcon: String,
        list: List<ChatMessage<*>>
    ) = MessageCardConverter.buildCombineJson(targetId, channelId, chatType, groupName, channelName, groupIcon, list)

    @JvmStatic
    fun extractMedia(list: List<Any?>) = MessageCardConverter.collectMediaFiles(list.filterIsInstance<ChatMessage<*>>())
}

/** Shares a server's invite link through the share sheet (called off the main thread). */
object InviteShareHelper {
    suspend fun share(
        fragment: Fragment, event: EventBuilder, title: String, channelId: String, url: String, channelType: Int, icon: String
    ) {
        val worldCount = ZMServerDataBase.getInstance().serverDao().getServerCount()
        val friendCount = ZMBasicDB.getInstance().friendDao().count()
        withContext(Dispatchers.Main) {
            val activity = fragment.activity ?: return@withContext
            val shareParams = ShareParams().apply {
                setShareType(event.params["label"] ?: "zmsj_invite")
                setTitle(title)
                setTargetId(channelId)
            }
            BottomShareDialog(activity, ShareIntentHelper.getShareItems(worldCount, friendCount, 1), "邀请好友加入：$title", shareParams)
                .shareInviteData(BottomShareDialog.InviteData(UserManager.getUserInfo()?.nickname ?: "", title, url, channelType, icon))
        }
    }
}

/** The welcome card a server's default channel starts with (api/config/welcome), fetched with the app's switches. */
object ConfigRepository {
    @Volatile
    private var welcome: WelcomeConfig? = null

    @JvmStatic
    fun getWelcomeConfig(): WelcomeConfig? = welcome

    fun refresh() {
        GlobalScope.launch(Dispatchers.IO) {
            RemoteControlRepository.getWelcomeConfig().data?.let { welcome = it }
        }
    }
}

/** The slash commands of the robots of the servers whose channels were opened (api/server/bot/command/list). */
object RobotCmdRepository {
    private val commands = LinkedHashMap<String, List<RobotCmd>>()

    @JvmStatic
    fun getCommands(): List<RobotCmd> = synchronized(commands) { commands.values.flatten() }

    /** A server's commands, fetched again when one of its channels opens. */
    fun load(serverId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val list = RobotRepository.getRobotCmdList(serverId, null).data?.command ?: return@launch
            synchronized(commands) { commands[serverId] = list }
        }
    }
}

/** A server conversation's unread and @ counts, summed again after a message of it was recalled or deleted. */
object UnreadManager {
    @JvmStatic
    fun refresh(targetId: String?) = com.obdario.sj.lc.refresher.ServerMessageCountRefresher.instance.refreshPair(targetId, null)
}
