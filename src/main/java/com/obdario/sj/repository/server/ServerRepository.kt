/*
 * Wraps server, channel, post and comment requests in suspend functions; each hands a lambda that
 * calls RetrofitManager.getServerApi() to the shared apiCall helper. apiCall moves the call onto
 * the IO dispatcher and turns any thrown error other than cancellation into a failed
 * ResponseResult through RetrofitManager.ApiException. It also rewrites several result codes into
 * failed responses. Result code 110005 instead posts an event on LiveDataBus from the main thread
 * and cancels the request's scope. Most functions pass their arguments through unchanged;
 * editServer builds multipart parts, the ordering calls serialize lists with Gson, and the
 * reaction and like calls add fixed arguments.
 */
package com.obdario.sj.repository.server

import com.fmt.livedatabus.LiveDataBus
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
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
 * Keeps no state of its own; because every function goes through apiCall, callers get request
 * failures back as a ResponseResult rather than as a thrown exception, apart from cancellation.
 */
object ServerRepository {

    /**
     * Runs the request on the IO dispatcher, turns thrown errors and
     * illegal-auth result codes into failed responses, and signals an
     * invalid web auth on the main thread.
     */
    private suspend inline fun <T> apiCall(crossinline call: suspend () -> ResponseResult<T>): ResponseResult<T> {
        // Because apiCall is inline with a crossinline lambda, each wrapper's call body is inlined
        // here. Crossinline is required because the lambda runs inside the withContext block
        // rather than directly in apiCall.
        return withContext<ResponseResult<T>>(Dispatchers.IO) {
            val result: ResponseResult<T>
            try {
                result = call()
            } catch (e: Throwable) {
                // Cancellation has to be rethrown. Otherwise catching Throwable would turn a
                // cancelled caller's request into an ordinary failed response, and the coroutine
                // would carry on as if nothing had happened.
                if (e is CancellationException) throw e
                // Any other error, network or parsing alike, is logged and converted by
                // ApiException.from into a failed response of the same type T, so the caller only
                // has to inspect the returned result.
                RetrofitManager.logger.error("Request Error: ", e)
                return@withContext RetrofitManager.ApiException.from(e).toResponse()
            }
            // The code checks run only after call() has returned normally. They compare
            // result.code against fixed values one at a time, and the first match decides the
            // outcome.
            if (result.code == 110005) {
                // postValue is issued from Dispatchers.Main. The key and value strings must match
                // what observers of the zm_web_auth channel on LiveDataBus expect.
                withContext(Dispatchers.Main) {
                    LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                }
                // Cancels the scope of this withContext block before handing back the server's
                // unmodified result.
                this.cancel()
                return@withContext result
            }
            // Unlike 110005, these codes replace the server's result with a failed response built
            // from a local IllegalArgumentException. For example, a 110004 result reaches the
            // caller carrying the error made from "access token illegal", not the server's own
            // data.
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
            // Reached only when none of the listed codes matched; the server's result, data
            // included, is returned as is.
            result
        }
    }

    /**
     * Sends the whole SpecInfo object, but the response type is EditSpecResp rather than the
     * SpecInfo that getSpecificationInfo returns.
     */
    suspend fun editSpecificationInfo(spec: SpecInfo): ResponseResult<EditSpecResp> = apiCall {
        RetrofitManager.getServerApi().editSpecificationInfo(spec)
    }

    suspend fun blackRemove(serverId: String, targetUid: String): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().blackRemove(serverId, targetUid)
    }

    /**
     * specRead and specOpen are nullable and forwarded as given, so a caller may send null for
     * either one.
     */
    suspend fun setSpecificationStatus(serverId: String, specRead: Int?, specOpen: Int?): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().setSpecificationStatus(serverId, specRead, specOpen)
    }

    suspend fun modifyServerUserNickname(uid: String, showName: String, serverId: String): ResponseResult<OPResultBean> = apiCall {
        RetrofitManager.getServerApi().modifyServUserNickname(uid, showName, serverId)
    }

    /**
     * channelId may be null and is forwarded unchanged.
     */
    suspend fun getServerChannelBasic(serverId: String, channelId: String?): ResponseResult<ServerChannelBasic> = apiCall {
        RetrofitManager.getServerApi().getServerChannelBasic(serverId, channelId)
    }

    /**
     * Both code and serverId are nullable and are forwarded together; this function does not
     * choose between them.
     */
    suspend fun getServerPublicHomePage(code: String?, serverId: String?): ResponseResult<ServerBean> = apiCall {
        RetrofitManager.getServerApi().getServerPublicHomePage(code, serverId)
    }

    suspend fun kick(serverId: String, targetUid: String): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().kick(serverId, targetUid)
    }

    suspend fun getCommonServerList(showUid: String): ResponseResult<CommonServerBean> = apiCall {
        RetrofitManager.getServerApi().getCommonServerList(showUid)
    }
    suspend fun getServerHomePage(serverId: String): ResponseResult<ServerBean> = apiCall {
        RetrofitManager.getServerApi().getServerHomePage(serverId)
    }
    suspend fun getServerIdsWithChannelIds(npt: String): ResponseResult<ServerIdWithChannelIds> = apiCall {
        RetrofitManager.getServerApi().getServerIdsWithChannelIds(npt)
    }

    suspend fun getServerTemplateDetail(templateId: String): ResponseResult<TemplateDetailHolder> = apiCall {
        RetrofitManager.getServerApi().getServerTemplateDetail(templateId)
    }

    suspend fun getSpecificationInfo(serverId: String): ResponseResult<SpecInfo> = apiCall {
        RetrofitManager.getServerApi().getSpecificationInfo(serverId)
    }

    suspend fun joinServer(serverId: String): ResponseResult<ServerBean> = apiCall {
        RetrofitManager.getServerApi().joinServer(serverId)
    }
    suspend fun quitServer(serverId: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().quitServer(serverId)
    }
    suspend fun blackAdd(serverId: String, targetUid: String): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().blackAdd(serverId, targetUid)
    }
    suspend fun editServerPersonal(serverId: String?, showName: String?, msgRemind: String?): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().editServerPersonal(serverId, showName, msgRemind)
    }
    suspend fun createChannelGroup(serverId: String, title: String): ResponseResult<CreateChannelGroupBean> = apiCall {
        RetrofitManager.getServerApi().createChannelGroup(serverId, title)
    }
    suspend fun deleteServer(serverId: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().deleteServer(serverId)
    }
    suspend fun getChannelEditInfo(id: String): ResponseResult<ChannelBean> = apiCall {
        RetrofitManager.getServerApi().getChannelEditInfo(id)
    }
    suspend fun getChannelGroupEditInfo(id: String): ResponseResult<ChannelGroupBean> = apiCall {
        RetrofitManager.getServerApi().getChannelGroupEditInfo(id)
    }
    suspend fun getChannelGroupListWithChannels(serverId: String): ResponseResult<ListResult<ChannelGroupBean>> = apiCall {
        RetrofitManager.getServerApi().getChannelGroupListWithChannels(serverId)
    }
    suspend fun blackList(serverId: String): ResponseResult<ServerUserResult> = apiCall {
        RetrofitManager.getServerApi().blackList(serverId)
    }
    /**
     * Callers that omit type send 3, while deleteChannelGroup below defaults to 2 instead.
     */
    suspend fun deleteChannel(id: String, type: Int = 3): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().deleteChannel(id, type)
    }
    suspend fun deleteChannelGroup(id: String, type: Int = 2): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().deleteChannelGroup(id, type)
    }
    suspend fun getChannelTypeAndUser(serverId: String, channelId: String): ResponseResult<ChannelTypeAndUser> = apiCall {
        RetrofitManager.getServerApi().getChannelTypeAndUser(serverId, channelId)
    }
    suspend fun modifyServUserRole(body: ModifyUserRoleBody): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().modifyServUserRole(body)
    }
    /**
     * order defaults to 0 but stays nullable, so an explicit null from the caller is passed
     * through.
     */
    suspend fun getMyPostList(npt: String?, count: Int?, order: Int? = 0): ResponseResult<ListResult<PostBean>> = apiCall {
        RetrofitManager.getServerApi().getMyPostList(npt, count, order)
    }
    suspend fun getPostChannelInfo(postId: String?, serverId: String?, channelId: String?): ResponseResult<PostDetailBean> = apiCall {
        RetrofitManager.getServerApi().getPostChannelInfo(postId, serverId, channelId)
    }

    suspend fun editServer(
        serverId: String,
        title: String?,
        icon: String?,
        cover: String?,
        introduction: String?,
        defaultChannel: String?,
        publicSet: String?,
        joinSet: String?
    ): ResponseResult<Any> = apiCall {
        // Text fields go as text parts; icon and cover are file paths sent as image parts.
        RetrofitManager.getServerApi().editServer(
            serverId.toRequestBody("text/plain".toMediaTypeOrNull()),
            title?.toRequestBody("text/plain".toMediaTypeOrNull()),
            icon?.let { MultipartBody.Part.createFormData("icon", File(it).name, File(it).asRequestBody("image/*".toMediaTypeOrNull())) },
            cover?.let { MultipartBody.Part.createFormData("cover", File(it).name, File(it).asRequestBody("image/*".toMediaTypeOrNull())) },
            introduction?.toRequestBody("text/plain".toMediaTypeOrNull()),
            defaultChannel?.toRequestBody("text/plain".toMediaTypeOrNull()),
            publicSet?.toRequestBody("text/plain".toMediaTypeOrNull()),
            joinSet?.toRequestBody("text/plain".toMediaTypeOrNull())
        )
    }

    /**
     * All seven parameters are non-null strings, so every call has to supply a value for
     * parentCommentId and targetUid as well.
     */
    suspend fun sendComment(postId: String, serverId: String, channelId: String, content: String, medias: String, parentCommentId: String, targetUid: String): ResponseResult<CommentReplyResult> = apiCall {
        RetrofitManager.getServerApi().sendComment(postId, serverId, channelId, content, medias, parentCommentId, targetUid)
    }
    /**
     * All five fields are nullable strings forwarded as given. editChannel below takes the same
     * fields plus limit and audioFreeMike.
     */
    suspend fun editGroup(id: String?, title: String?, joinRole: String?, msgRole: String?, msgSpan: String?): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().editGroup(id, title, joinRole, msgRole, msgSpan)
    }
    suspend fun reportPost(serverId: String, channelId: String, postId: String, describe: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().reportPost(serverId, channelId, postId, describe)
    }
    /**
     * limit and audioFreeMike are passed as strings, not numbers, and may be null.
     */
    suspend fun editChannel(id: String?, title: String?, joinRole: String?, msgRole: String?, msgSpan: String?, limit: String?, audioFreeMike: String?): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().editChannel(id, title, joinRole, msgRole, msgSpan, limit, audioFreeMike)
    }
    suspend fun reportPostComment(serverId: String, channelId: String, postId: String, commentId: String, describe: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().reportPostComment(serverId, channelId, postId, commentId, describe)
    }
    /**
     * isDefault is an Int passed through unchanged, alongside the string channelType.
     */
    suspend fun createChannel(serverId: String, channelType: String, title: String, channelGroupId: String, isDefault: Int): ResponseResult<CreateChannelBean> = apiCall {
        RetrofitManager.getServerApi().createChannel(serverId, channelType, title, channelGroupId, isDefault)
    }
    /**
     * Gson().toJson turns the list into one JSON array string, for example a two-element list
     * becomes "[{...},{...}]" and an empty list becomes "[]". A new Gson instance is created on
     * every call.
     */
    suspend fun setChannelOrder(list: List<*>, channelType: String): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().setChannelOrder(Gson().toJson(list), channelType)
    }
    /**
     * Uses the same serialization as setChannelOrder, but sends no channelType.
     */
    suspend fun setChannelGroupOrder(list: List<*>): ResponseResult<String> = apiCall {
        RetrofitManager.getServerApi().setChannelGroupOrder(Gson().toJson(list))
    }

    suspend fun getServerTemplateCategory(): ResponseResult<TemplateCategoryHolder> = apiCall {
        RetrofitManager.getServerApi().getServerTemplateCategory()
    }

    /**
     * The nullable filters pass straight through, and order defaults to 0 when omitted.
     */
    suspend fun getPostList(serverId: String?, channelId: String?, npt: String?, sortType: String?, count: Int?, order: Int? = 0): ResponseResult<ListResult<PostBean>> = apiCall {
        RetrofitManager.getServerApi().getPostList(serverId, channelId, npt, sortType, count, order)
    }

    /**
     * Called with only postId, it requests 50 entries with order 0 and sends null for npt and
     * parentCommentId.
     */
    suspend fun getPostChannelCommentList(postId: String?, npt: String? = null, count: Int = 50, order: Int = 0, parentCommentId: String? = null): ResponseResult<ListResult<CommentParentBean>> = apiCall {
        RetrofitManager.getServerApi().getPostChannelCommentList(postId, npt, count, order, parentCommentId)
    }

    /**
     * The fixed 1 is followed by the caller's reactionType and reactionKey, so the caller picks
     * the kind of reaction.
     */
    suspend fun setPostChannelReaction(
        postId: String,
        reactionType: Int,
        reactionKey: String,
        serverId: String,
        channelId: String
    ): ResponseResult<PostReactionResult> = apiCall {
        // One reaction per call
        RetrofitManager.getServerApi().setPostChannelReaction(postId, 1, reactionType, reactionKey, serverId, channelId)
    }
    suspend fun getMyCommentList(npt: String?, count: Int?, order: Int? = 0): ResponseResult<ListResult<CommentBean>> = apiCall {
        RetrofitManager.getServerApi().getMyCommentList(npt, count, order)
    }

    /**
     * The argument order here is serverId, channelId, postId, commentId, while deleteComment takes
     * commentId first. Keep each order when changing either call.
     */
    suspend fun sendCommentLike(
        serverId: String,
        channelId: String,
        postId: String,
        commentId: String,
        isLike: Boolean
    ): ResponseResult<CommentLikeBean> = apiCall {
        // One like per call; reaction_type 1 likes, 0 takes the like back.
        RetrofitManager.getServerApi().sendCommentLike(serverId, channelId, postId, commentId, 1, if (isLike) 1 else 0)
    }
    /**
     * Takes commentId, postId, serverId and channelId in that order, and returns an untyped Any
     * result.
     */
    suspend fun deleteComment(commentId: String, postId: String, serverId: String, channelId: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().deleteComment(commentId, postId, serverId, channelId)
    }
    /**
     * Needs serverId and channelId alongside postId, the same trio used by reportPost.
     */
    suspend fun deletePost(postId: String, serverId: String, channelId: String): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().deletePost(postId, serverId, channelId)
    }
    /**
     * postPushType is an Int forwarded unchanged for the given server and channel.
     */
    suspend fun sendPostPushType(serverId: String, channelId: String, postPushType: Int): ResponseResult<Any> = apiCall {
        RetrofitManager.getServerApi().sendPostPushType(serverId, channelId, postPushType)
    }

}
