/*
 * Subscribes to server, group, channel, role, option and block events on `ActionMessageBus`, using
 * the given `LifecycleOwner`. An event whose `server_id` is the current server registers a refresh
 * through `RefreshScheduler.registerRefresh` that reloads that server's home data. Events for
 * other servers are only logged. Group and channel deletions first register an extra action, which
 * clears the cached group or channel and posts navigation back to the server. Each registration
 * uses a string key built from the class name, the action and the server id.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obdario.sj.im.messageType.ZMChannelMember
import com.obdario.sj.im.messageType.ZMServCmp
import com.obdario.sj.im.messageType.ZMServProfile
import com.obdario.sj.im.messageType.ZMServRole
import com.obdario.sj.im.messageType.ZMSysMsg

/**
 * 社区相关数据更新
 * 社区信息、分组、频道、角色等变化时刷新当前社区数据
 * **/
class ServerInfoRefresher(owner: LifecycleOwner) : RefreshScheduler(owner) {
    /**
     * All subscriptions are made once, at construction, against the same owner.
     */
    init {
        //社区信息更新
        ActionMessageBus.INSTANCE.observeServUpdated(owner, Observer<ZMServProfile> {
            // The second argument only labels the log line. It is not part of the refresh key.
            onServerEvent(it.server_id, "infoUpdated")
        })

        //分组新增
        ActionMessageBus.INSTANCE.observeGroupCreated(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "groupCreated")
        })
        //分组删除
        ActionMessageBus.INSTANCE.observeGroupDeleted(owner, Observer<ZMServCmp> {
            //检查是否是当前社区
            exitChannelGroup(it.server_id)
            // `exitChannelGroup` runs before `onServerEvent`, so its registration is made before
            // the general update registration.
            onServerEvent(it.server_id, "groupDeleted")
        })
        //分组更名
        ActionMessageBus.INSTANCE.observeGroupUpdated(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "groupUpdated")
        })
        //分组排序
        ActionMessageBus.INSTANCE.observeGroupSorted(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "groupSorted")
        })
        //频道新增
        ActionMessageBus.INSTANCE.observeChannelCreated(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "channelCreated")
        })
        //频道删除
        ActionMessageBus.INSTANCE.observeChannelDeleted(owner, Observer<ZMServCmp> {
            //检查是否是当前社区
            exitChannel(it.server_id)
            // Same order as group deletion: the channel-exit registration comes before the update
            // registration.
            onServerEvent(it.server_id, "channelDeleted")
        })
        //频道更新
        ActionMessageBus.INSTANCE.observeChannelUpdated(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "channelUpdated")
        })
        //频道排序
        ActionMessageBus.INSTANCE.observeChannelSorted(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "channelSorted")
        })
        //频道权限信息更新
        ActionMessageBus.INSTANCE.observeChannelAclUpdated(owner, Observer<ZMServCmp> {
            onServerEvent(it.server_id, "channelAclUpdated")
        })
        //频道个性设置更新
        ActionMessageBus.INSTANCE.observeChlOptionChanged(owner, Observer<ZMChannelMember> {
            onServerEvent(it.server_id, "optionChanged")
        })
        //社区角色更新
        ActionMessageBus.INSTANCE.observeServRoleUpdated(owner, Observer<ZMServRole> {
            onServerEvent(it.server_id, "roleUpdated")
        })
        //拉黑
        ActionMessageBus.INSTANCE.observeBlocked(owner, Observer<ZMSysMsg> {
            onServerEvent(it.server_id, "block")
        })
    }

    /**
     * 若是当前社区，清空缓存的分组并重新导航到该社区
     * * */
    private fun exitChannelGroup(server_id:String){
        // Whether this is the current server is checked when the event arrives, not when the
        // refresh runs.
        if (ServerRepositoryManager.isCurrentServer(server_id)) {
            // The key contains "exitChannelGroup", so it never equals the update key for the same
            // server, and both are registered.
            registerRefresh("${ServerInfoRefresher::class.java.name}_exitChannelGroup_$server_id") {
                // The cached group is cleared before navigation is posted, so the navigation that
                // follows does not find the old cached group.
                ServerLocalCache.putGroup(server_id, null)
                NavigationEvents.postServer(ServerNavBean(server_id, true))
            }
        }
    }

    /**
     * 社区信息事件
     * * */
    private fun onServerEvent(server_id: String, from: String) {
        // This logs every event, including those for servers that are not current.
        logger.log("SIrfr", "$from, $server_id")

        if (ServerRepositoryManager.isCurrentServer(server_id)) {

            // The key leaves out `from`. So, for example, `groupCreated` and then `channelSorted`
            // for server "s1" both register under the same "…_update_s1" key.
            registerRefresh("${ServerInfoRefresher::class.java.name}_update_${server_id}") {
                //刷新社区数据
                ServerRepositoryManager.getOrCreateRepository(server_id).home.loadServer()
            }
        }
    }

    /**
     * 若是当前社区，清空缓存的频道并重新导航到该社区
     * * */
    private fun exitChannel(server_id:String){
        // This is the same current-server check as the group case, made when the event arrives.
        if (ServerRepositoryManager.isCurrentServer(server_id)) {
            registerRefresh("${ServerInfoRefresher::class.java.name}_exitChannel_${server_id}") {
                // The cached channel is cleared before navigation is posted, as in the group case.
                ServerLocalCache.putChannel(server_id, null)
                NavigationEvents.postServer(ServerNavBean(server_id, true))
            }
        }
    }

}
