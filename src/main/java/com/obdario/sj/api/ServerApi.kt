/*
 * Declares the Retrofit endpoints the client calls for servers, channels and channel groups,
 * members and moderation, post-channel posts and comments, templates and server rules. Every
 * method is a suspend function, so the Retrofit proxy runs each one as an HTTP call that suspends
 * the calling coroutine and returns the decoded payload wrapped in ResponseResult. Requests take
 * four shapes: multipart for image uploads, form-encoded fields for most writes, query strings for
 * reads, and a request body object for a few writes. The interface keeps no state, and nothing
 * here makes one call depend on another.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.ListResult
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.ServerUserResult
import com.obdario.sj.bean.post.CommentBean
import com.obdario.sj.bean.post.CommentLikeBean
import com.obdario.sj.bean.post.CommentParentBean
import com.obdario.sj.bean.post.CommentReplyResult
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.bean.post.PostChannelCommentBean
import com.obdario.sj.bean.post.PostDetailBean
import com.obdario.sj.bean.post.PostReactionResult
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.bean.server.ChannelBatchBean
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.bean.server.ChannelTypeAndUser
import com.obdario.sj.bean.server.CommonServerBean
import com.obdario.sj.bean.server.CreateChannelBean
import com.obdario.sj.bean.server.CreateChannelGroupBean
import com.obdario.sj.bean.server.CreateServerBean
import com.obdario.sj.bean.server.EditSpecResp
import com.obdario.sj.bean.server.OnlineList
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.bean.server.ServerChannelBasic
import com.obdario.sj.bean.server.ServerIdListBean
import com.obdario.sj.bean.server.ServerIdWithChannelIds
import com.obdario.sj.bean.server.ServerListBean
import com.obdario.sj.bean.server.ServerOrderWrapper
import com.obdario.sj.bean.server.SpecInfo
import com.obdario.sj.bean.server.TemplateCategoryHolder
import com.obdario.sj.bean.server.TemplateDetailHolder
import com.obdario.sj.bean.server.UserInServer
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Only Retrofit's generated proxy implements this, through Retrofit.create. The paths have no
 * leading slash, so they resolve against that Retrofit instance's base URL.
 */
interface ServerApi {
    @Multipart
    @POST("api/server/create")
    suspend fun createServer(
        @Part("title") title: RequestBody,
        @Part image: MultipartBody.Part?,
        @Part bj_img: MultipartBody.Part?,
        @Part("introduction") introduction: RequestBody?,
        @Part("public_set") public_set: RequestBody?,
        @Part("template_id") template_id: RequestBody?
    ): ResponseResult<CreateServerBean>

    /**
     * All five fields are non-null, so each one is always sent. is_default goes as decimal text,
     * so 1 is sent as is_default=1.
     */
    @FormUrlEncoded
    @POST("api/server/channel/create")
    suspend fun createChannel(
        @Field("server_id") server_id: String,
        @Field("channel_type") channel_type: String,
        @Field("title") title: String,
        @Field("channel_group_id") channel_group_id: String,
        @Field("is_default") is_default: Int
    ): ResponseResult<CreateChannelBean>

    /**
     * Both fields are required and always sent. The server returns the new group's data as
     * CreateChannelGroupBean.
     */
    @FormUrlEncoded
    @POST("api/server/channel_group/create")
    suspend fun createChannelGroup(
        @Field("server_id") server_id: String,
        @Field("title") title: String
    ): ResponseResult<CreateChannelGroupBean>


    /**
     * This is a partial edit. Only server_id is required, and Retrofit leaves every null part out
     * of the request. For example, passing just server_id and title_img uploads only the icon.
     * Each image part must be built with its own part name.
     */
    @Multipart
    @POST("api/server/edit")
    suspend fun editServer(
        @Part("server_id") server_id: RequestBody,
        @Part("title") title: RequestBody?,
        @Part title_img: MultipartBody.Part?,
        @Part bj_img: MultipartBody.Part?,
        @Part("introduction") introduction: RequestBody?,
        @Part("default_channel") default_channel: RequestBody?,
        @Part("public_set") public_set: RequestBody?,
        @Part("join_set") join_set: RequestBody?
    ): ResponseResult<Any>

    /**
     * Every argument is nullable, and Retrofit drops null fields, so only the non-null settings
     * are sent. All values travel as strings, so numeric settings such as limit must be formatted
     * by the caller.
     */
    @FormUrlEncoded
    @POST("api/server/channel/edit")
    suspend fun editChannel(
        @Field("id") id: String?,
        @Field("title") title: String?,
        @Field(value = "join_role") join_role: String?,//进入角色
        @Field("msg_role") msg_role: String?,//发布语音类标准
        @Field("msg_span") msg_span: String?, //发布语音类间隔
        @Field("limit") limit: String?,
        @Field("audio_free_mike") audio_free_mike: String?
    ): ResponseResult<Any>


    /**
     * Uses the same null-dropping partial update as editChannel. It covers id, title and the three
     * role and span settings that channels also have.
     */
    @FormUrlEncoded
    @POST("api/server/channel_group/edit")
    suspend fun editGroup(
        @Field("id") id: String?,
        @Field("title") title: String?,
        @Field(value = "join_role") join_role: String?,//进入角色
        @Field("msg_role") msg_role: String?,//发布语音类标准
        @Field("msg_span") msg_span: String?, //发布语音类间隔
    ): ResponseResult<Any>


    /**
     * Sends the required server_id as a query value and returns a ServerBean. getUserServerInfo
     * and getServerPublicHomePage return the same bean type from other paths.
     */
    @GET("api/server/info")
    suspend fun getServerHomePage(
        @Query(value = "server_id") server_id: String,
    ): ResponseResult<ServerBean>

    @GET("api/user/server/info")
    suspend fun getUserServerInfo(
        @Query(value = "server_id") server_id: String,
    ): ResponseResult<ServerBean>

    /**
     * channel_id may be null. In that case Retrofit omits it and queries only by server_id.
     */
    @GET("api/user/server/basic")
    suspend fun getServerChannelBasic(
        @Query(value = "server_id") server_id: String,
        @Query("channel_id") channel_id: String?, ): ResponseResult<ServerChannelBasic>


    /**
     * Both values are required and sent verbatim. An empty npt is still sent, as npt= with no
     * value.
     */
    @GET("api/user/server/server_channel/list")
    suspend fun getChannelGroup(
        @Query(value = "channel_group_id") channel_group_id: String,
        @Query(value = "npt") npt: String,
    ): ResponseResult<ChannelGroupBean>


    /**
     * Shares its endpoint with deleteChannelGroup, and the type field tells the two apart. Kotlin
     * fills in the default at the call site, so deleteChannel(id) posts id and type=3.
     */
    @POST("api/server/channel/del")
    @FormUrlEncoded
    suspend fun deleteChannel(
        @Field("id") id: String,
        @Field("type") type: Int = 3,
    ): ResponseResult<String>



    /**
     * Uses the same del endpoint as deleteChannel but defaults type to 2. Overriding type changes
     * only the value sent, not the path.
     */
    @POST("api/server/channel/del")
    @FormUrlEncoded
    suspend fun deleteChannelGroup(
        @Field("id") id: String,
        @Field("type") type: Int = 2,
    ): ResponseResult<String>



    /**
     * All three fields are required, so the post is always identified together with its server_id
     * and channel_id.
     */
    @POST("api/server/postchannel/delete")
    @FormUrlEncoded
    suspend fun deletePost(
        @Field("post_id") post_id: String,
        @Field(value = "server_id") server_id: String,
        @Field(value = "channel_id") channel_id: String
    ): ResponseResult<Any>

    @POST("api/server/del")
    @FormUrlEncoded
    suspend fun deleteServer(
        @Field("server_id") server_id: String
    ): ResponseResult<Any>


    /**
     * kick and transfer send the same two fields, server_id and target_uid, and differ only in
     * path.
     */
    @POST("api/server/kick")
    @FormUrlEncoded
    suspend fun kick(
        @Field("server_id") server_id: String,
        @Field("target_uid") target_uid: String
    ): ResponseResult<String>

    /**
     * deltatime is sent exactly as the integer given. No unit conversion happens here.
     */
    @POST("api/server/block")
    @FormUrlEncoded
    suspend fun block(
        @Field("uid") uid: String,
        @Field("server_id") server_id: String,
        @Field("deltatime") deltatime: Int
    ): ResponseResult<String>


    /**
     * minute and gtype are sent as plain integers. The member is keyed as uid here, whereas kick,
     * transfer and the blacklist calls use target_uid.
     */
    @POST("api/server/gag")
    @FormUrlEncoded
    suspend fun gag(
        @Field("uid") uid: String,
        @Field("server_id") server_id: String,
        @Field("minute") minute: Int,
        @Field("gtype") gtype: Int
    ): ResponseResult<String>

    @GET("api/server/channels")
    suspend fun getAllChannelId(
        @Query("server_id") server_id: String
    ): ResponseResult<ServerIdListBean>

    @POST("api/server/transfer")
    @FormUrlEncoded
    suspend fun transfer(
        @Field("server_id") server_id: String,
        @Field("target_uid") target_uid: String
    ): ResponseResult<String>

    /**
     * blackAdd and blackRemove send the same server_id and target_uid pair and differ only by
     * path.
     */
    @POST("api/server/black/add")
    @FormUrlEncoded
    suspend fun blackAdd(
        @Field("server_id") server_id: String,
        @Field(value = "target_uid") target_uid: String
    ): ResponseResult<String>


    @POST("api/server/black/remove")
    @FormUrlEncoded
    suspend fun blackRemove(
        @Field(value = "server_id") server_id: String,
        @Field(value = "target_uid") target_uid: String
    ): ResponseResult<String>


    @POST("api/user/server/quit")
    @FormUrlEncoded
    suspend fun quitServer(
        @Field("server_id") server_id: String,
    ): ResponseResult<Any>


    /**
     * Joining returns a ServerBean, so the response carries server data rather than an empty
     * acknowledgement.
     */
    @POST("api/server/user/join")
    @FormUrlEncoded
    suspend fun joinServer(
        @Field("server_id") server_id: String,
    ): ResponseResult<ServerBean>

    /**
     * is_deny is sent as the given integer. The reply is a plain string-to-string map rather than
     * a bean.
     */
    @POST("api/server/join/pass")
    @FormUrlEncoded
    suspend fun joinServerPass(
        @Field("is_deny") is_deny: Int,
        @Field("apply_id") apply_id: String
    ): ResponseResult<Map<String, String>>

    /**
     * npt is a required query value and is passed through unchanged.
     */
    @GET("api/user/server/channels")
    suspend fun getServerIdsWithChannelIds(
        @Query("npt") npt: String
    ): ResponseResult<ServerIdWithChannelIds>

    @GET("api/user/server/list")
    suspend fun getUserServerList(
        @Query("npt") npt: String,
    ): ResponseResult<ListResult<ServerBean>>

    /**
     * Nullable fields that are null are omitted. This lets a caller change show_name or msg_remind
     * without sending the other.
     */
    @FormUrlEncoded
    @POST("api/user/server/edit")
    suspend fun editServerPersonal(
        @Field("server_id") server_id: String?,
        @Field(value = "show_name") show_name: String?,
        @Field(value = "msg_remind") msg_remind: String?
    ): ResponseResult<Any>


    /**
     * Both query values are required: show_uid picks the member and server_id scopes the lookup.
     */
    @GET("api/server/user/info")
    suspend fun getUserInfo(@Query("show_uid") show_uid: String, @Query("server_id") server_id: String): ResponseResult<UserInServer>

    /**
     * Sends ModifyUserRoleBody as the request body. How it is serialised depends on the converter
     * configured on the Retrofit instance.
     */
    @POST("api/server/member/management")
    suspend fun modifyServUserRole(@Body body: ModifyUserRoleBody): ResponseResult<Any>

    /**
     * 服务器用户列表
     */
    @GET("api/server/sync/user/list")
    suspend fun syncServerUserList(
        @Query("server_id") server_id: String,
        @Query("npt") npt: String,
        @Query("version_code") versionCode: String
    ): ResponseResult<ServerUserResult>

    /**
     * 服务器黑名单
     */
    @GET("api/server/black/list")
    suspend fun blackList(
        @Query("server_id") server_id: String
    ): ResponseResult<ServerUserResult>

    /**
     * 用户服务器列表
     */
    @GET("api/user/sync/server/list")
    suspend fun syncUserServerList(
        @Query("version_code") versionCode: String,
        @Query("npt") npt: String
    ): ResponseResult<ServerListBean>


    /**
     * The Kotlin names differ from the wire keys: nickname is sent as show_name and serverId as
     * server_id.
     */
    @POST("api/server/user/showname")
    @FormUrlEncoded
    suspend fun modifyServUserNickname(
        @Field("uid") uid: String,
        @Field("show_name") nickname: String,
        @Field("server_id") serverId: String
    ): ResponseResult<OPResultBean>

    /**
     * 与当前用户的共同服务器列表
     */
    @GET("api/user/common/server/list")
    suspend fun getCommonServerList(
        @Query("show_uid") show_uid: String
    ): ResponseResult<CommonServerBean>


    /**
     * 获取在线用户列表
     */
    @GET("api/server/ol/user")
    suspend fun getOnlineUserList(
        @Query(value = "server_id") server_id: String,
        @Query("npt") npt: String,
    ): ResponseResult<OnlineList>

    /**
     * 获取公开的主页
     */
    @GET("api/server/public/info")
    suspend fun getServerPublicHomePage(
        @Query("code") code: String?,
        @Query(value = "server_id") server_id: String?
    ): ResponseResult<ServerBean>

    /**
     * Takes no arguments, so this is a bare GET of the template categories.
     */
    @GET("api/server/template/category")
    suspend fun getServerTemplateCategory(): ResponseResult<TemplateCategoryHolder>

    /**
     * The local name codeData is sent under the query key template_id.
     */
    @GET("api/server/template/details")
    suspend fun getServerTemplateDetail(
        @Query("template_id") codeData: String
    ): ResponseResult<TemplateDetailHolder>

    /**
     * codeData is sent as server_id and codeData2 as channel_id.
     */
    @GET("api/server/channel/user")
    suspend fun getChannelTypeAndUser(
        @Query("server_id") codeData: String,
        @Query("channel_id") codeData2: String
    ): ResponseResult<ChannelTypeAndUser>


    /**
     * codeData1, codeData2 and codeData3 map to npt, count and order. Null values are omitted.
     * order defaults to 0, so it is sent unless a caller explicitly passes null.
     */
    @GET("api/user/postcomment/list")
    suspend fun getMyCommentList(
        @Query("npt") codeData1: String?,
        @Query("count") codeData2: Int?,
        @Query("order") codeData3: Int? = 0
    ): ResponseResult<ListResult<CommentBean>>


    /**
     * Takes the same npt, count and order arguments as getMyCommentList, including the order
     * default of 0, but lists posts.
     */
    @GET("api/user/post/list")
    suspend fun getMyPostList(
        @Query("npt") codeData1: String?,
        @Query("count") codeData2: Int?,
        @Query("order") codeData3: Int? = 0
    ): ResponseResult<ListResult<PostBean>>


    /**
     * codeData1 is sent as id. getChannelGroupEditInfo uses the same key for a group.
     */
    @GET("api/server/channel/info")
    suspend fun getChannelEditInfo(
        @Query("id") codeData1: String
    ): ResponseResult<ChannelBean>

    @GET("api/server/channel_group/info")
    suspend fun getChannelGroupEditInfo(
        @Query("id") codeData1: String
    ): ResponseResult<ChannelGroupBean>


    /**
     * data is a single form string. Any ordering of ids must already be encoded into it by the
     * caller, because Retrofit only URL-encodes it.
     */
    @FormUrlEncoded
    @POST("api/server/channel_group/sort")
    suspend fun setChannelGroupOrder(
        @Field("data") data: String
    ): ResponseResult<String>

    /**
     * Works like setChannelGroupOrder but also sends channel_type, taken from the parameter named
     * type.
     */
    @FormUrlEncoded
    @POST("api/server/channel/sort")
    suspend fun setChannelOrder(
        @Field("data") data: String,
        @Field("channel_type") type: String
    ): ResponseResult<String>

    /**
     * number defaults to 1, so leaving it out sends number=1 along with the required reaction and
     * location fields.
     */
    @FormUrlEncoded
    @POST("api/server/postchannel/reaction")
    suspend fun setPostChannelReaction(
        @Field("post_id") post_id: String,
        @Field("number") number: Int = 1,
        @Field("reaction_type") reaction_type: Int,
        @Field("reaction_key") reaction_key: String,
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String
    ): ResponseResult<PostReactionResult>

    /**
     * Every field is a non-null String, so all seven are always sent. An empty string goes out as
     * key= rather than being left out as a null would be.
     */
    @FormUrlEncoded
    @POST("api/server/postchannel/comment/post")
    suspend fun sendComment(
        @Field("post_id") post_id: String,
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String,
        @Field("content") content: String,
        @Field("medias") medias: String,
        @Field("parent_comment_id") parent_comment_id: String,
        @Field("target_uid") target_uid: String
    ): ResponseResult<CommentReplyResult>


    @FormUrlEncoded
    @POST("api/server/postchannel/comment/delete")
    suspend fun deleteComment(
        @Field("comment_id") comment_id: String,
        @Field("post_id") post_id: String,
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String
    ): ResponseResult<Any>

    /**
     * Unlike setPostChannelReaction, number has no default here, so every call must pass it.
     */
    @FormUrlEncoded
    @POST("api/server/postchannel/comment/reaction")
    suspend fun sendCommentLike(
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String,
        @Field("post_id") post_id: String,
        @Field("comment_id") comment_id: String,
        @Field("number") number: Int,
        @Field("reaction_type") reaction_type: Int
    ): ResponseResult<CommentLikeBean>


    /**
     * post_push_type is sent as the given integer for one server_id and channel_id pair.
     */
    @FormUrlEncoded
    @POST("api/server/postchannel/user/conf")
    suspend fun sendPostPushType(
        @Field("server_id") server_id: String,
        @Field("channel_id") channel_id: String,
        @Field("post_push_type") post_push_type: Int
    ): ResponseResult<Any>

    /**
     * Sends count=50 and order=0 unless overridden. npt and parent_comment_id are omitted while
     * null. post_id is the only argument without a default in both overloads, so a call must pass
     * an argument only this overload has, such as npt or parent_comment_id, for the compiler to
     * choose it.
     */
    @GET("api/server/postchannel/comment/list")
    suspend fun getPostChannelCommentList(
        @Query("post_id") post_id: String?,
        @Query("npt") npt: String? = null,
        @Query("count") count: Int = 50,
        @Query("order") order: Int = 0,
        @Query("parent_comment_id") parent_comment_id: String? = null
    ): ResponseResult<ListResult<CommentParentBean>>

    /**
     * Second overload on the same path. It takes start_time instead of npt, leaves count and order
     * out when null, and returns PostChannelCommentBean instead of a ListResult.
     */
    @GET("api/server/postchannel/comment/list")
    suspend fun getPostChannelCommentList(
        @Query("post_id") post_id: String?,
        @Query("start_time") start_time: Int? = null,
        @Query("count") count: Int? = null,
        @Query("order") order: Int? = null
    ): ResponseResult<PostChannelCommentBean>

    /**
     * Takes no arguments and returns the server ordering wrapped in ServerOrderWrapper.
     */
    @GET("api/user/server/index/list")
    suspend fun getServerOrder(): ResponseResult<ServerOrderWrapper>

    /**
     * order defaults to 0. Every other argument is nullable and dropped when null, so for example
     * count is left out of the URL entirely.
     */
    @GET("api/server/postchannel/list")
    suspend fun getPostList(
        @Query("server_id") server_id: String?,
        @Query("channel_id") channel_id: String?,
        @Query("npt") npt: String?,
        @Query("sort_type") sort_type: String?,
        @Query("count") count: Int?,
        @Query("order") order: Int? = 0
    ): ResponseResult<ListResult<PostBean>>

    /**
     * All three query values are nullable and omitted when null.
     */
    @GET("api/server/postchannel/info")
    suspend fun getPostChannelInfo(
        @Query("post_id") post_id: String?,
        @Query("server_id") server_id: String?,
        @Query("channel_id") channel_id: String?
    ): ResponseResult<PostDetailBean>

    @FormUrlEncoded
    @POST("api/server/postchannel/report")
    suspend fun reportPost(
        @Field("server_id") post_id: String,
        @Field("channel_id") channel_id: String,
        @Query("post_id") describe: String,
        @Query("describe") string: String
    ): ResponseResult<Any>

    @FormUrlEncoded
    @POST("api/server/postchannel/comment/report")
    suspend fun reportPostComment(
        @Field("server_id") post_id: String,
        @Field("channel_id") channel_id: String,
        @Query("post_id") postId: String,
        @Query("comment_id") commentId: String,
        @Query("describe") describe: String
    ): ResponseResult<Any>


    /**
     * Sends the whole list as the body with an explicit JSON content-type header. It gets back a
     * plain list of ChannelGroupBean rather than a ListResult.
     */
    @POST("api/user/server/batch/server_channel/list")
    @Headers("Content-Type:application/json")
    suspend fun getUserServerInfoMore(@Body array: List<ChannelBatchBean>): ResponseResult<List<ChannelGroupBean>>

    /**
     * One call returns the server's channel groups wrapped in ListResult.
     */
    @GET("api/server/channel/list")
    suspend fun getChannelGroupListWithChannels(@Query("server_id") server_id: String): ResponseResult<ListResult<ChannelGroupBean>>

    @GET("api/server/specification/info")
    suspend fun getSpecificationInfo(@Query("server_id") server_id: String): ResponseResult<SpecInfo>

    /**
     * Takes the same SpecInfo type that getSpecificationInfo returns, sent as the request body. A
     * fetched object can therefore be edited and sent back.
     */
    @POST("api/server/specification/edit")
    suspend fun editSpecificationInfo(@Body spec: SpecInfo): ResponseResult<EditSpecResp>

    /**
     * spec_read and spec_open are nullable, and a null one is omitted. Either status can therefore
     * be set on its own alongside server_id.
     */
    @FormUrlEncoded
    @POST("api/server/specification/set_status")
    suspend fun setSpecificationStatus(@Field("server_id") server_id: String, @Field("spec_read") read: Int?, @Field("spec_open") open: Int?): ResponseResult<Any>

    /**
     * targetIndex is sent as the integer target_sort, and the reply is a map from String to Int.
     */
    @FormUrlEncoded
    @POST("api/user/server/sort/set")
    suspend fun setServerOrder(@Field("server_id") serverId: String, @Field("target_sort") targetIndex: Int): ResponseResult<Map<String, Int>>
}
