/*
 * Builds the suggestion lists shown when the user types a mention, as cold flows of MentionItem
 * rows that run on the IO dispatcher. getMentionSuggestFlow picks the channel path or the user
 * path. The user path gathers an optional everyone row, roles and robots from the database and
 * member repository, then sorts ordinary members by initial and inserts letter headers between
 * them. The channel path either searches channels by substring or lists every channel group with
 * its channels. Header rows are built as MentionItem(1, false); the other rows use types 2 to 5.
 */
package com.obdario.sj.viewmodel

import com.obdario.sj.R
import com.obdario.sj.bean.UserBean
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupWithChannelList
import com.obdario.sj.chat.entity.MentionParams
import com.obdario.sj.db.ZMServerDataBase
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import unnamed.AppContextHolder
import unnamed.MentionItem
import unnamed.ServerRepositoryManager

class MentionViewModel : ZMViewModel() {

    /**
     * Any mentionType other than 1 falls through to the user suggestions, so callers get member
     * results by default.
     */
    fun getMentionSuggestFlow(
        param: MentionParams,
        startWith: String
    ): Flow<List<MentionItem>> {
        // mention type 1: channels
        if (param.mentionType == 1) {
            return getMentionChannelSuggestFlow(param, startWith)
        }
        return getMentionUserSuggestFlow(param, startWith)
    }

    fun getMentionUserSuggestFlow(
        mentionParams: MentionParams,
        startWith: String
    ): Flow<List<MentionItem>> {
        return flow {
            // An empty prefix means the popup lists everything, with header rows and the everyone
            // row; any text switches to a flat result list.
            val isSearching = startWith.isNotEmpty()
            val resultList: List<MentionItem> =
                if (!mentionParams.isMentionAll) {
                    // Roles are offered only when not searching, and only when mentionAll is off.
                    getMentionUserSuggest(
                        mentionParams,
                        startWith,
                        !isSearching,
                        isSearching
                    )
                } else {
                    // With mentionAll set, ordinary members are limited to the uids in
                    // mentionedUsers; a null list yields no members, because null == true is
                    // false. Roles are not offered in this case.
                    getMentionUserSuggest(mentionParams, startWith, false, isSearching) {
                        mentionParams.mentionedUsers?.contains(it.uid) == true
                    }
                }
            emit(resultList)
        }.flowOn(Dispatchers.IO)
    }
    suspend fun queryUsers(serverId: String, startWith: String, limit: Int): List<UserBean> {
        return ServerRepositoryManager.getOrCreateRepository(serverId).member.searchMembers(startWith,limit)
    }
    suspend fun queryRoles(serverId: String): List<ServerRoleItem> {
        return ZMServerDataBase.getInstance().channelDao().queryRoles(serverId)
    }
    /**
     * Row order in the result is robot header, robots, role header, everyone row, roles, then the
     * grouped members. Robots come first because they are inserted at index 0 after the roles are
     * already in the list. Headers are added only when isSearching is false.
     */
    private suspend fun getMentionUserSuggest(
        mentionParams: MentionParams,
        startWith: String,
        isSearchRole: Boolean,
        isSearching: Boolean,
        filterBlock: ((UserBean) -> Boolean)? = null
    ): List<MentionItem> {
        val resultList = ArrayList<MentionItem>()
        val roleList = ArrayList<MentionItem>()
        // isEnabled gates both the everyone row and the roles, so with it false no role section or
        // role header appears.
        if (!isSearching && mentionParams.isEnabled) {
            val everyOne = MentionItem(4)
            everyOne.title = AppContextHolder.context.getString(R.string.common_all_member)
            roleList.add(everyOne)
        }
        if (isSearchRole && mentionParams.isEnabled) {
            val roles = queryRoles(mentionParams.serverId)
            roleList.addAll(roles.map {
                val mentionItem = MentionItem(3)
                mentionItem.serverId = it.server_id
                mentionItem.id = it.role_id
                mentionItem.title = it.role_title
                mentionItem.color = it.role_color
                mentionItem

            })
        }
        // The role header is shown even when the only entry is the everyone row.
        if (roleList.isNotEmpty()) {
            if (!isSearching) {
                val roleAssistant = MentionItem(1, false)
                roleAssistant.title =
                    AppContextHolder.context.getString(R.string.mention_role_divider_title)
                roleAssistant.key = "@"
                resultList.add(roleAssistant)
            }
            resultList.addAll(roleList)
        }

        // Int.MAX_VALUE asks the repository for every matching member, and the same list feeds
        // both the robot and the member sections.
        val users: List<UserBean> = queryUsers(mentionParams.serverId, startWith,Int.MAX_VALUE)
        val robots = users.filter { it.isRobot() }
        if (robots.isNotEmpty()) {
            val robotItems = robots.map {
                val mentionItem = MentionItem(2)
                mentionItem.serverId = it.server_id
                mentionItem.icon = it.icon
                mentionItem.id = it.uid
                mentionItem.title = it.show_name
                mentionItem.nickname = it.nickname
                mentionItem.color = it.main_role_color
                mentionItem
            }
            // Adding the robots before their header puts the header in front of them: the second
            // insert at index 0 pushes the robots down by one.
            resultList.addAll(0, robotItems)
            if (!isSearching) {
                val robotAssistant = MentionItem(1, false)
                robotAssistant.title =
                    AppContextHolder.context.getString(R.string.robot)
                robotAssistant.key = "@"
                resultList.add(0, robotAssistant)
            }
        }
        val filterUsers =
            users.filter { it.isNormal() && (filterBlock?.invoke(it) != false) }
        val userItems = filterUsers.map {
            val mentionItem = MentionItem(2)
            mentionItem.serverId = it.server_id
            mentionItem.icon = it.icon
            mentionItem.id = it.uid
            mentionItem.title = it.show_name
            val seq: String = it.seq ?: ""
            mentionItem.nickname = "${it.nickname}#${seq}"
            mentionItem.color = it.main_role_color
            // The key is the first letter of the upper-cased pinyin. A value in A to Z is kept and
            // anything else becomes "#", so "zhang" gives "Z" and "1abc" gives "#". A null or
            // empty pinyin leaves the key null.
            mentionItem.key = it.pinyin?.toUpperCase(Locale.getDefault())?.firstOrNull()?.let { c ->
                if (c in 'A'..'Z') c else '#'
            }?.toString()
            mentionItem
        }
        // The sort orders members by key only. Members with the same initial keep the order the
        // repository returned.
        val pureUserItems = userItems.sortedWith(MentionNameComparator())
        if (pureUserItems.isNotEmpty()) {
            resultList.addAll(groupByInitial(pureUserItems, isSearching))
        }
        return resultList
    }

    /**
     * Returns the list unchanged while searching, so search results carry no letter headers.
     */
    private fun groupByInitial(
        userList: List<MentionItem>,
        isSearching: Boolean
    ): List<MentionItem> {
        if (isSearching || userList.isEmpty()) {
            return userList
        }
        val groupList = ArrayList<MentionItem>()
        // Input rows are all type 2 here, so this filter only removes duplicates. It falls back to
        // the original list if nothing is left.
        val pureUserItems = userList.distinct().filter { it.type == 2 }
        groupList.addAll(pureUserItems)
        if (groupList.size == 0) {
            return userList
        }
        var lastKey = groupList.last().key
        // Walking from the end lets a header be inserted at i + 1 without shifting the indices
        // still to visit. For keys [A, A, B], the step at i = 1 inserts header B at index 2, and
        // the header added after the loop gives [hdr A, A, A, hdr B, B].
        for (i in groupList.size - 1 downTo 0) {
            val currentKey = groupList[i].key
            if (lastKey != currentKey) {
                val separator = MentionItem(1, false)
                separator.title = lastKey
                separator.key = lastKey
                groupList.add(i + 1, separator)
                lastKey = currentKey
            }
        }
        // After the loop, lastKey holds the key of the first run, so that run gets its header
        // here.
        val firstSeparator = MentionItem(1, false)
        firstSeparator.title = lastKey
        firstSeparator.key = lastKey
        groupList.add(0, firstSeparator)
        return groupList
    }

    fun getChannelGroups(serverId: String): Flow<List<ChannelGroupWithChannelList>> {
        return ZMServerDataBase.getInstance().channelGroupDao().queryChannelGroups(serverId)
    }

    fun searchChannels(serverId: String, key: String): Flow<List<ChannelBean>> {
        // The key is wrapped in % wildcards, so the search matches channels whose title contains
        // the key anywhere, not only at the start.
        return ZMServerDataBase.getInstance().serverDao().queryChannels(serverId, "%$key%",Int.MAX_VALUE)
    }

    /**
     * 获取可@的频道列表
     */
    fun getMentionChannelSuggestFlow(
        mentionParams: MentionParams,
        startWith: String
    ): Flow<List<MentionItem>> {
        val itemFlow: Flow<List<MentionItem>> = if (startWith.isNotEmpty()) {
            searchChannels(mentionParams.serverId, startWith).map {
                it.map { channel ->
                    toChannelItem(channel)
                }
            }
        } else {
            // With no search text, each group yields one header row, titled with the group title
            // or null when the group is missing, followed by all of its channels in DAO order.
            getChannelGroups(mentionParams.serverId).map {
                val resultList = ArrayList<MentionItem>()
                // 转化为MentionItem
                for (group in it) {
                    // 添加频道分组信息
                    val groupAssistant = MentionItem(1, false)
                    groupAssistant.title = group.channel_group?.title
                    resultList.add(groupAssistant)
                    // 添加频道
                    for (channel in group.channel) {
                        val mentionItem = toChannelItem(channel)
                        resultList.add(mentionItem)
                    }
                }
                resultList
            }
        }
        // flowOn moves the DAO flow and the mapping above it onto IO, so collectors may collect on
        // the main thread.
        return itemFlow.flowOn(Dispatchers.IO)
    }

    private fun toChannelItem(channel: ChannelBean): MentionItem {
        val channelItem = MentionItem(5)
        channelItem.serverId = channel.server_id
        channelItem.id = channel.channel_id
        channelItem.title = channel.title
        // Text and post channels get their own icons. Every other channel kind shows the voice
        // icon.
        channelItem.iconRes = when {
            channel.isTextChannel -> R.drawable.channel_list_text_pound_bg
            channel.isPostChannel -> R.drawable.channel_list_post_pound_bg
            else -> R.drawable.channel_list_voice_bg
        }
        return channelItem
    }

    private class MentionNameComparator : Comparator<MentionItem> {
        override fun compare(a: MentionItem?, b: MentionItem?): Int {
            // "#" is mapped to "~" because it sorts after 'Z' in character order. compareValues
            // puts null keys before all others.
            val aKey = if (a?.key == "#") "~" else a?.key // # is the last of initials
            val bKey = if (b?.key == "#") "~" else b?.key // # is the last of initials
            return compareValues(aKey, bKey)
        }
    }
}
