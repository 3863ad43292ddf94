/*
 * Reports that a bot message card was shown, for the current server. The server title comes from
 * the database, and the event type follows the card kind, as in the emoji events.
 */
package unnamed

import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.im.entity.LuckDrawEnrollCard
import com.obdario.sj.im.entity.LuckDrawResultCard
import com.obdario.sj.im.entity.SendRoleCard

suspend fun runRobotShow(data: Any) {
    // Without a current server id, nothing is looked up or reported.
    val serverId = ServerLocalCache.getCurrentServerId() ?: return
    val bean = ZMServerDataBase.getInstance().authDao().getServerById(serverId)

    val event = Analytics.instance.createEvent("zmsj_main")
    event.setModule("zmsj_main_robot_show")
    event.setAction("message_card_show")
    val eventType = when (data) {
        is SendRoleCard -> "group_give"
        is LuckDrawEnrollCard, is LuckDrawResultCard -> "draw_gift"
        else -> "unknown"
    }
    event.setEventType(eventType)
    event.setServerName(bean?.title)
    event.setServerId(serverId)
    event.report()
}
