/*
 * Sends an analytics event when an emoji is removed from a bot message card. The event carries the
 * server id, the server title looked up in the database and a tag for the card kind.
 */
package unnamed

import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.SendRoleCard

suspend fun runRobotEmojiCancel(
    serverId: String,
    chatItemBinder: ChatItemBinder,
    chatMessage: ChatMessage
) {
    val server = ZMServerDataBase.getInstance().authDao().getServerById(serverId)
    val event = Analytics.instance.createEvent("zmsj_main")
    event.setModule("zmsj_main_robot_chick")
    event.setAction("cancel_emoji")
    // Role cards give "group_give", enrollment and result draw cards give "draw_gift", and other
    // messages give "unknown".
    val eventType = when (chatMessage) {
        is SendRoleCard -> "group_give"
        is LuckDrawEnrollCard, is LuckDrawResultCard -> "draw_gift"
        else -> "unknown"
    }
    event.setEventType(eventType)
    event.setServerId(serverId)
    // The title is null when the server is not stored locally; reporting still happens.
    event.setServerName(server?.title)
    event.report()
}
