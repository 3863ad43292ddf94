package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.CommentLikeBean
import com.obdario.sj.bean.post.CommentParentBean
import com.obdario.sj.bean.post.CommentReplyResult
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.post.PostDetailBean
import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelGroupSortBean
import com.obdario.sj.bean.server.ChannelSortBean
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.bean.server.CommonServerBean
import com.obdario.sj.bean.server.CreateChannelBean
import com.obdario.sj.bean.server.CreateChannelGroupBean
import com.obdario.sj.bean.server.EditSpecResp
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.bean.server.ServerIdWithChannelIds
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.bean.server.TemplateCategoryHolder
import com.obdario.sj.bean.server.TemplateDetailHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Every request below goes through apiCall, so a network or parsing error comes back as a failed
 * ResponseResult instead of being thrown to the caller.
 */
object ServerRepository {

    /**
     * Runs the request on the IO dispatcher, turns thrown errors and
     * illegal-auth result codes into failed responses, and signals an
     * invalid web auth on the main thread.
     */
    private suspend inline fun <T> apiCall(crossinline call: suspend () -> ResponseResult<T>): ResponseResult<T> {
        // The explicit type argument keeps each early return@withContext and the final result at
        // the same ResponseResult<T> type.
        return withContext<ResponseResult<T>>(Dispatchers.IO) {
            val result: ResponseResult<T>
            // Any Throwable from call() is logged and turned into a response by
            // ApiException.from(e), so callers only need to check the returned code.
            try {
                result = call()
            } catch (e: Throwable) {
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // 110005 is checked before the other special codes. It is the only one that also posts
            // to the bus and cancels the scope, instead of just returning a failed response.
            if (result.code == 110005) {
                // The LiveDataBus call is switched to Dispatchers.Main rather than made from the
                // IO thread this block runs on.
                withContext(Dispatchers.Main) {
                    LiveDataBus.d.b("zm_web_auth").a("zm_web_auth_invalid")
                }
                // Cancelling this scope after posting marks the call as cancelled. The caller's
                // coroutine sees cancellation rather than simply handling the returned result.
                this.cancel()
                return@withContext result
            }
            // The codes 110004, 110001, 110006 and 110030 each replace the server result with a
            // failed response built from an IllegalArgumentException. The server's own message and
            // data for these codes are dropped.
            if (result.code == 110004) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal")).toResponse()
            }
            if (result.code == 110001) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal")).toResponse()
            }
            if (result.code == 110006) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal")).toResponse()
            }
            if (result.code == 110030) {
                return@withContext RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal")).toResponse()
            }
            // Any other code, success or failure, is returned unchanged, so callers still have to
            // inspect code for ordinary server errors.
            result
        }
    }

    /**
     * The calls below only forward their arguments to serverApi inside apiCall. Argument order
     * must match the serverApi signature, since most parameters are plain Strings and a swap would
     * still compile.
     */
    suspend fun editSpecificationInfo(info: SpecInfo): ResponseResult<EditSpecResp> {
        return apiCall {
            RetrofitManager.serverApi.editSpecificationInfo(info)
        }
    }

    suspend fun blackRemove(serverId:String, targetUid:String) : ResponseResult<String> {
        return apiCall  {
            RetrofitManager.serverApi.blackRemove(serverId,  targetUid)
        }
    }

    /**
     * A null specId or status is passed through as-is. What the request sends for null depends on
     * the serverApi declaration.
     */
    suspend fun setSpecificationStatus(serverId: String, specId: Int?, status: Int?) : ResponseResult<Any> {
        return apiCall  {
            RetrofitManager.serverApi.setSpecificationStatus(serverId, specId, status)
        }
    }

    suspend fun modifyServerUserNickname(serverId: String, userId: String, nickname: String): ResponseResult<OPResultBean> {
        return apiCall  {
            RetrofitManager.serverApi.modifyServerUserNickname(serverId, userId, nickname)
        }
    }

    suspend fun getServerChannelBasic(serverId:String, channelId: String): ResponseResult<ServerChannelBasic> {
        return apiCall  {
            RetrofitManager.serverApi.getServerChannelBasic(serverId, channelId)
        }
    }

    suspend fun getServerPublicHomePage(serverId: String, shortId: String): ResponseResult<ServerBean> {
        return apiCall  {
            RetrofitManager.serverApi.getServerPublicHomePage(serverId, shortId)
        }
    }

    suspend fun kick(serverId: String, userId: String) : ResponseResult<String> {
        return apiCall  {
            RetrofitManager.serverApi.kick(serverId, userId)
        }
    }

    suspend fun getCommonServerList(userId: String): ResponseResult<CommonServerBean> {
        return apiCall{
            RetrofitManager.serverApi.getCommonServerList(userId)
        }
    }
    suspend fun getServerHomePage(serverId:String) :ResponseResult<ServerBean> {
        return apiCall {
            RetrofitManager.serverApi.getServerHomePage(serverId)
        }
    }
    suspend fun getServerIdsWithChannelIds(serverId:String) :ResponseResult<ServerIdWithChannelIds>{
        return apiCall {
            RetrofitManager.serverApi.getServerIdsWithChannelIds(serverId)
        }
    }

    suspend fun getServerTemplateDetail(templateId:String) :ResponseResult<TemplateDetailHolder> {
        return apiCall {
            RetrofitManager.serverApi.getServerTemplateDetail(templateId)
        }
    }

    suspend fun getSpecificationInfo(specId: String): ResponseResult<SpecInfo> {
        return apiCall {
            RetrofitManager.serverApi.getSpecificationInfo(specId)
        }
    }

    suspend fun joinServer(serverId: String) : ResponseResult<ServerBean> {
        return apiCall {
            RetrofitManager.serverApi.joinServer(serverId)
        }
    }
    suspend fun quitServer(serverId: String) : ResponseResult<Any> {
        return apiCall {
            RetrofitManager.serverApi.quitServer(serverId)
        }
    }
    suspend fun blackAdd(serverId: String, targetUid: String): ResponseResult<String> {
        return apiCall  {
            RetrofitManager.serverApi.blackAdd(serverId, targetUid)
        }
    }
    suspend fun editServerPersonal(
        serverId:String,
        userid:String,
        nickname : String
    ) : ResponseResult<Any> {
        return apiCall{
            RetrofitManager.serverApi.editServerPersonal(serverId,userid,nickname)
        }
    }
    suspend fun createChannelGroup(
        serverId:String,
        groupName : String
    ) : ResponseResult<CreateChannelGroupBean> {
        return apiCall {
            RetrofitManager.serverApi.createChannelGroup(serverId, groupName)
        }
    }
    suspend fun deleteServer(serverId:String)  : ResponseResult<Any> {
        return apiCall{
            RetrofitManager.serverApi.deleteServer(serverId)
        }
    }
    suspend fun getChannelEditInfo(
        channelId:String
    ) : ResponseResult<ChannelBean> {
        return apiCall{
            RetrofitManager.serverApi.getChannelEditInfo(channelId)
        }
    }
    suspend fun getChannelGroupEditInfo(groupId:String) : ResponseResult<ChannelGroupBean> {
        return apiCall {
            RetrofitManager.serverApi.getChannelGroupEditInfo(groupId)
        }
    }
    suspend fun getChannelGroupListWithChannels(
        serverId: String
    ) : ResponseResult<ListResult<ChannelGroupBean>> {
        return apiCall{
            RetrofitManager.serverApi.getChannelGroupListWithChannels(serverId)
        }
    }
    suspend fun blackList(serverId:String) : ResponseResult<ServerUserResult> {
        return apiCall{
            RetrofitManager.serverApi.blackList(serverId)
        }
    }
    suspend fun deleteChannel(
        channelId: String
    ) : ResponseResult<String> {
        return apiCall {
            RetrofitManager.serverApi.deleteChannel(channelId)
        }
    }
    suspend fun deleteChannelGroup(
        groupId:String
    )  : ResponseResult<String>{
        return apiCall{
            RetrofitManager.serverApi.deleteChannelGroup(groupId)
        }
    }
    suspend fun getChannelTypeAndUser(
        serverId: String,
        channelId: String
    ) : ResponseResult<ChannelTypeAndUser> {
        return apiCall{
            RetrofitManager.serverApi.getChannelTypeAndUser(serverId, channelId)
        }
    }
    suspend fun modifyServUserRole(
        body: ModifyUserRoleBody
    ) : ResponseResult<Any> {
        return apiCall{
            RetrofitManager.serverApi.modifyServUserRole(body)
        }
    }
    /**
     * A null page or limit is forwarded unchanged, which leaves paging to the serverApi
     * declaration and the server.
     */
    suspend fun getMyPostList(serverId: String,page : Int?, limit:Int?): ResponseResult<ListResult<PostBean>> {
        return apiCall{
            RetrofitManager.serverApi.getMyPostList(serverId, page, limit)
        }
    }
    suspend fun getPostChannelInfo(
        serverId: String,
        channelId: String, postId: String): ResponseResult<PostDetailBean> {
        return apiCall {
            RetrofitManager.serverApi.getPostChannelInfo(serverId, channelId, postId)
        }
    }

    suspend fun editServer(
        serverId: String,
        name: String,
        avatar: String,
        cover: String,
        intro: String,
        category:String,
        tags:String,
        visibility:String
    ) : ResponseResult<Any>{
        return apiCall{
            RetrofitManager.serverApi.editServer(serverId, name, avatar, cover, intro, category, tags, visibility)
        }
    }

    /**
     * All seven values are non-null Strings. A comment with no reply target or no image still has
     * to pass some String for replyCommentID, replyUserId and imageUrl.
     */
    suspend fun sendComment(
        serverId:String,
        channelId:String,
        postId:String,
        replyCommentID:String,
        text:String,
        replyUserId:String,
        imageUrl :String
    ) : ResponseResult<CommentReplyResult>{
        return apiCall{
            RetrofitManager.serverApi.sendComment(serverId, channelId, postId, replyCommentID,text,replyUserId,imageUrl)
        }
    }
    suspend fun editGroup(
        serverId:String,
        groupId: String,
        name: String,
        icon: String,
        sort: String
    ) : ResponseResult<Any>{
        return apiCall{
            RetrofitManager.serverApi.editGroup(serverId, groupId, name, icon, sort)
        }
    }
    suspend fun reportPost(
        serverId: String,
        channelId: String,
        postId: String,
        reason: String
    ) : ResponseResult<Any>{
        return apiCall{
            RetrofitManager.serverApi.reportPost(serverId, channelId, postId, reason)
        }
    }
    /**
     * type, membership and format are sent as Strings, not enums, so their allowed values are not
     * checked here.
     */
    suspend fun editChannel(
        serverId: String,
        channelId: String,
        name: String,
        topic: String,
        type: String,
        membership: String,
        format: String
    ) : ResponseResult<Any>{
        return apiCall{
            RetrofitManager.serverApi.editChannel(serverId, channelId, name, topic, type, membership, format)
        }
    }
    suspend fun reportPostComment(
        serverId: String,
        channelId: String,
        postId: String,
        commentId: String,
        reason: String
    ) : ResponseResult<Any>{
        return apiCall{
            RetrofitManager.serverApi.reportPostComment(serverId, channelId,postId, commentId, reason)
        }
    }
    /**
     * catalogId is an Int, while the group ids used elsewhere in this object are Strings.
     */
    suspend fun createChannel(
        serverId: String,
        name: String,
        topic: String,
        type: String,
        catalogId: Int
    ) : ResponseResult<CreateChannelBean>{
        return apiCall{
            RetrofitManager.serverApi.createChannel(serverId, name, topic, type, catalogId)
        }
    }
    /**
     * Unlike most calls here, sortList comes before serverId. That is the order
     * serverApi.setChannelOrder receives them.
     */
    suspend fun setChannelOrder(
        sortList: List<ChannelSortBean>,
        serverId: String
    ) : ResponseResult<String>{
        return apiCall{
            RetrofitManager.serverApi.setChannelOrder(sortList,serverId)
        }
    }
    /**
     * No serverId is passed, so each ChannelGroupSortBean alone identifies what is being
     * reordered.
     */
    suspend fun setChannelGroupOrder(
        sortList: List<ChannelGroupSortBean>,
    ) : ResponseResult<String>{
        return apiCall{
            RetrofitManager.serverApi.setChannelGroupOrder(sortList)
        }
    }

    suspend fun getServerTemplateCategory() : ResponseResult<TemplateCategoryHolder> {
        return apiCall {
            RetrofitManager.serverApi.getServerTemplateCategory()
        }
    }

    suspend fun getPostList(
        serverId: String,
        channelId: String,
        show: String,
        sortBy: String,
        page: Int?,
        limit: Int?
    ) : ResponseResult<ListResult<PostBean>> {
        return apiCall{
            RetrofitManager.serverApi.getPostList(serverId,channelId, show, sortBy, page, limit)
        }
    }

    /**
     * Paging here uses cursor and limit as non-null Ints, unlike the page/limit lists above, which
     * accept null.
     */
    suspend fun getPostChannelCommentList(serverId: String, commentId: String, cursor:Int, limit:Int, sort:String): ResponseResult<ListResult<CommentParentBean>> {
        return apiCall {
            RetrofitManager.serverApi.getPostChannelCommentList(serverId, commentId, cursor, limit, sort)
        }
    }

    suspend fun setPostChannelReaction(serverId: String, reaction: Int, channelId: String, postId: String, commentId: String): ResponseResult<PostReactionResult> {
        return apiCall {
            RetrofitManager.serverApi.setPostChannelReaction(serverId, reaction, channelId, postId, commentId)
        }
    }
    suspend fun getMyCommentList(serverId: String, page:Int?, limit:Int?) : ResponseResult<ListResult<CommentBean>> {
        return apiCall{
            RetrofitManager.serverApi.getMyCommentList(serverId, page, limit)
        }
    }

    /**
     * reaction is a Boolean here, while setPostChannelReaction takes an Int reaction. Note also
     * that commentId is passed before postId.
     */
    suspend fun sendCommentLike(serverId: String, channelId: String, commentId: String,
                                postId: String, reaction: Boolean): ResponseResult<CommentLikeBean> {
        return apiCall {
            RetrofitManager.serverApi.sendCommentLike(serverId, channelId, commentId, postId, reaction)
        }
    }
    suspend fun deleteComment(serverId: String, channelId: String,
                              postId: String, commentId: String): ResponseResult<Any> {
        return apiCall {
            RetrofitManager.serverApi.deleteComment(serverId,  channelId,  postId, commentId)
        }
    }
    suspend fun deletePost(serverId: String, channelId: String,
                           postId: String): ResponseResult<Any> {
        return apiCall {
            RetrofitManager.serverApi.deletePost(serverId, channelId, postId)
        }
    }
    suspend fun sendPostPushType(serverId: String, channelId: String,
                                 type: Int): ResponseResult<Any> {
        return apiCall {
            RetrofitManager.serverApi.sendPostPushType(serverId,  channelId,type)
        }
    }

}
