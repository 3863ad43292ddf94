/*
 * Serves as the single access point for the local conversation table and fills in display data for
 * conversations. Most functions hand off directly to the conversation DAO of ZMBasicDB.
 * fillDetailInfo and updateOnlineStatus combine that DAO with the server-channel table, the friend
 * table and remote user-API calls. fillDetailInfo fills empty titles and icons in a fixed order:
 * built-in system ids first, then cached users, then the remote API. A shared map shrinks as
 * matches are applied, so each later source is only asked for what is still unresolved.
 */
package com.obdario.sj.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ConversationBean
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.UserBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import unnamed.AppContextHolder
import unnamed.BaseRepository
import unnamed.BitmapUtils
import com.obdario.sj.R

object ConversationRepository : BaseRepository() {

    /**
     * An empty word returns every conversation. Otherwise the word is wrapped in % wildcards so a
     * LIKE-style query matches it anywhere in the field, for example "ab" becomes "%ab%".
     */
    fun searchConversationPages(word: String): PagingSource<Int, ConversationBean> {
        return if (word.isEmpty()) {
            ZMBasicDB.getInstance().conversationDao().getAll()
        } else {
            ZMBasicDB.getInstance().conversationDao().search("%${word}%")
        }
    }

    suspend fun saveConversations(list: List<ConversationBean>) {
        ZMBasicDB.getInstance().conversationDao().insertAll(list)
    }

    fun observeConversations(): LiveData<List<ConversationBean>> {
        return ZMBasicDB.getInstance().conversationDao().observeAll()
    }

    suspend fun loadAllConversations(): List<ConversationBean> {
        return ZMBasicDB.getInstance().conversationDao().loadAll()
    }

    suspend fun updateConversation(bean: ConversationBean) {
        ZMBasicDB.getInstance().conversationDao().update(bean)
    }

    fun observeRecentConversations(): LiveData<List<ConversationBean>> {
        return ZMBasicDB.getInstance().conversationDao().observeRecent()
    }

    fun observeConversationIds(): LiveData<List<String>> {
        return ZMBasicDB.getInstance().conversationDao().observeIds()
    }

    suspend fun insertConversation(bean: ConversationBean) {
        ZMBasicDB.getInstance().conversationDao().insert(bean)
    }

    suspend fun deleteConversation(bean: ConversationBean) {
        ZMBasicDB.getInstance().conversationDao().delete(bean)
    }

    suspend fun clearConversations() {
        ZMBasicDB.getInstance().conversationDao().deleteAll()
    }

    suspend fun findConversation(targetId: String): ConversationBean? {
        return ZMBasicDB.getInstance().conversationDao().findByTargetId(targetId)
    }

    /**
     * If no conversation has this targetId, the null result skips both the field changes and the
     * update, so nothing is written.
     */
    suspend fun updateProfile(targetId: String, title: String, icon: String) {
        findConversation(targetId)?.apply {
            this.title = title
            this.icon = icon
        }?.run {
            updateConversation(this)
        }
    }

    /**
     * Changes the beans in the given list in place and never writes them to the database, so
     * callers must persist the list themselves if needed.
     */
    suspend fun fillDetailInfo(list: List<ConversationBean>) {
        val datas = mutableMapOf<String, ConversationBean>()
        // The three fixed target ids get a localized title and a shared notice icon. Their titles
        // are then non-empty, so they are left out of the user lookups below.
        list.filter { it.targetId == "SysUsrMsg" }
            .forEach {
                it.apply {
                    title = AppContextHolder.context.getString(R.string.message_ntf)
                    icon = BitmapUtils.load(R.drawable.chat_notice)
                }
            }
        list.filter { it.targetId == "POST_COMMENT_USER" }
            .forEach {
                it.apply {
                    title = AppContextHolder.context.getString(R.string.post_message_ntf)
                    icon = BitmapUtils.load(R.drawable.chat_notice)
                }
            }
        list.filter { it.targetId == "POST_REACTION_USER" }
            .forEach {
                it.apply {
                    title = AppContextHolder.context.getString(R.string.post_reaction_message_ntf)
                    icon = BitmapUtils.load(R.drawable.chat_notice)
                }
            }
        // Only beans whose title is still empty are looked up. They are keyed by targetId, so if
        // two beans share a targetId, only the later one is kept and filled.
        list.filter { it.title.isEmpty() }
            .forEach { datas[it.targetId] = it }
        if (datas.isEmpty()) return

        // The local cache is tried first. applyUserInfo removes every matched id, so the remote
        // request below only includes ids the cache could not resolve.
        val users = ZMServerDataBase.getInstance().serverChannelIdDao().getUsersByIds(datas.keys.toList())
        applyUserInfo(datas, users)

        if (datas.isEmpty()) return

        // Runs the request on the IO dispatcher. A failure becomes an error response instead of an
        // exception, except for cancellation, which is rethrown so coroutine cancellation still
        // propagates.
        val response = withContext(Dispatchers.IO) {
            val result = try {
                RetrofitManager.getUserApi().getUserInfoByIds(datas.keys.joinToString(","))
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                RetrofitManager.getLogger().error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.create(e).toResponse()
            }
            when (result.code) {
                // Web auth no longer valid: notify on the main thread, then cancel this request scope
                110005 -> {
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    cancel()
                    result
                }
                // These known codes replace the server result with an error response carrying a
                // fixed message.
                110004 -> RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
                110001 -> RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
                110006 -> RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
                110030 -> RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
                else -> result
            }
        }
        if (response.isSuccess) {
            // If the data or its list is null, the function returns and the remaining beans keep
            // their empty titles.
            val users = (response.data as ListResult?)?.list ?: return
            applyUserInfo(datas, users)
        }
    }

    suspend fun updateConversationStatus(status: Int, targetId: String) {
        ZMBasicDB.getInstance().conversationDao().updateStatus(status, targetId)
    }

    suspend fun updateOnlineFlags(list: List<String>, flag: Int) {
        ZMBasicDB.getInstance().conversationDao().updateOnlineFlags(list, flag)
    }

    suspend fun refreshConversations() {
        ZMBasicDB.getInstance().conversationDao().refresh()
    }

    /**
     * For each user whose uid is a key in datas, copies the icon, nickname and seq, with a null
     * nickname stored as an empty title. It then removes that key, so later sources skip it. Users
     * that are not keys are ignored.
     */
    fun applyUserInfo(datas: MutableMap<String, ConversationBean>, users: List<UserBean>) {
        users.forEach { user ->
            datas[user.uid]?.apply {
                this.icon = user.icon
                this.title = user.nickname ?: ""
                this.seq = user.seq
            }?.run {
                datas.remove(user.uid)
            }
        }
    }

    /**
     * Flag 0 goes to ids found in the server-channel table or the friend table, and to ids the
     * status API reports as 0. Every other conversation id gets flag 1. For example, with ids {a,
     * b, c}, where a is a friend and the API returns {b: 0, c: 1}, a and b get 0 and c gets 1.
     */
    suspend fun updateOnlineStatus() {
        val conversationIds = ZMBasicDB.getInstance().conversationDao().getAllIds()
        val conversationIdSet = conversationIds.toSet()
        val offlineUserIds = mutableSetOf<String>()

        offlineUserIds += ZMServerDataBase.getInstance().serverChannelIdDao().getIdsIn(conversationIds)
        offlineUserIds += ZMBasicDB.getInstance().friendDao().getUidsInList(conversationIds)

        // Only ids not already settled locally are sent to the status API.
        val requestIds = conversationIdSet.subtract(offlineUserIds)
        if (requestIds.isNotEmpty()) {
            val response = withContext(Dispatchers.IO) {
                val result = try {
                    RetrofitManager.getUserApi().getUserStatus(requestIds.toList())
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    RetrofitManager.getLogger().error("Request Error: ", e)
                    return@withContext RetrofitManager.ApiException.create(e).toResponse()
                }
                when (result.code) {
                    // Web auth no longer valid: notify on the main thread, then cancel this request scope
                    110005 -> {
                        withContext(Dispatchers.Main) {
                            LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                        }
                        cancel()
                        result
                    }
                    110004 -> RetrofitManager.ApiException.create(IllegalArgumentException("access token illegal")).toResponse()
                    110001 -> RetrofitManager.ApiException.create(IllegalArgumentException("device platform illegal")).toResponse()
                    110006 -> RetrofitManager.ApiException.create(IllegalArgumentException("smslogin illegal")).toResponse()
                    110030 -> RetrofitManager.ApiException.create(IllegalArgumentException("operation in-progress illegal")).toResponse()
                    else -> result
                }
            }
            // If the request failed and the data is null, no id is added here, so every requested
            // id ends up with flag 1.
            response.data
                ?.filter {
                    it.value.toInt() == 0
                }?.run {
                    offlineUserIds += keys
                }
        }

        // The two sets are disjoint and together cover every conversation id, so each conversation
        // receives exactly one of the two updates.
        val onlineUserIds = conversationIdSet.subtract(offlineUserIds)
        ZMBasicDB.getInstance().conversationDao().updateOnlineFlags(offlineUserIds.toList(), 0)
        ZMBasicDB.getInstance().conversationDao().updateOnlineFlags(onlineUserIds.toList(), 1)
    }
}
