/*
 * Groups one server's member, online and home repositories under its id for server switching.
 * openServer attaches home, member, then online to a lifecycle owner, closeServer detaches them in
 * the same order, and both return the holder for chaining. delete clears the member cache and
 * member entry using the member repository's serverId, then deletes the home entry by the holder's
 * serverId.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.obdario.sj.repository.server.MemberOnlineRepository
import com.obdario.sj.repository.server.ServerHomeRepository
import com.obdario.sj.repository.server.ServerMemberRepository

/**
 * 切换服务器需要操作的内容:
 */
class ServerHolder constructor(
    val serverId: String,
    val member: ServerMemberRepository,
    private val online: MemberOnlineRepository,
    val home: ServerHomeRepository
) {

    /**
     * 是否为同一个服务器
     */
    fun isSameServer(serverId: String) = this.serverId == serverId

    /** The chat screen's names for the member and channel stores. */
    fun memberDao() = member

    fun channelDao() = home

    fun memberRepository() = member

    suspend fun delete() {
        member.clearCache(member.serverId)
        member.removeMember(member.serverId)
        home.deleteServer(this.serverId)
    }

    /**
     * 依次将各仓库绑定到 owner
     */
    suspend fun openServer(owner: LifecycleOwner): ServerHolder {
        home.attach(owner)
        member.attach(owner)
        online.attach(owner)
        return this
    }

    /**
     * 依次解除各仓库的绑定
     */
    suspend fun closeServer(): ServerHolder {
        home.detach()
        member.detach()
        online.detach()
        return this
    }

}
