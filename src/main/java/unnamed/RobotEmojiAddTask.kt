/*
 * Reports an analytics event when an emoji is added on a bot message card. It loads the server
 * record to attach its title, tags the event with the card kind and sends it.
 */
package unnamed

import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.SendRoleCard

suspend fun runRobotEmojiAdd(
    serverId: String,
    chatItemBinder: ChatItemBinder,
    chatMessage: ChatMessage
) {
    val server = ZMServerDataBase.getInstance().authDao().getServerById(serverId)
    val event = Analytics.instance.createEvent("zmsj_main")
    event.setModule("zmsj_main_robot_chick")
    event.setAction("add_emoji")
    // Role cards map to "group_give", both draw card kinds map to "draw_gift", and any other
    // message maps to "unknown".
    val eventType = when (chatMessage) {
        is SendRoleCard -> "group_give"
        is LuckDrawEnrollCard, is LuckDrawResultCard -> "draw_gift"
        else -> "unknown"
    }
    event.setEventType(eventType)
    event.setServerId(serverId)
    // A server missing from the database gives a null name, but the event is still reported.
    event.setServerName(server?.title)
    event.report()
}
