/*
 * Retrofit endpoints for a server's roles: list, info, edit, delete and reorder, plus paging,
 * searching, adding and removing role members. Member listing pages through npt, and search adds
 * cur_role_id and wd to the same parameters. Every call except reordering sends a server_id, while
 * reordering posts a whole RoleSortBean as the body.
 */
package com.obdario.sj.api

import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.role.RoleMemberList
import com.obdario.sj.bean.role.RoleSortBean
import com.obdario.sj.bean.role.ServerRole


import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RoleApi {

    @GET("api/server/role/list")
    suspend fun serverRoleList(@Query("server_id") serverId: String?): ResponseResult<ServerRole>

    @GET("api/server/role/user/list")
    suspend fun getMembers(
        @Query("role_id") roleId: String?,
        @Query("server_id") serverId: String?,
        @Query("npt") npt: String?
    ): ResponseResult<RoleMemberList>

    @POST("api/server/role/sort")
    suspend fun setRoleOrder(@Body sortBean: RoleSortBean?): ResponseResult<String>

    @FormUrlEncoded
    @POST("api/server/role/del")
    suspend fun removeRole(
        @Field("server_id") serverId: String?,
        @Field("role_id") roleId: String?
    ): ResponseResult<String>


    @GET("api/server/role/user/search/list")
    suspend fun searchMembers(
        @Query("role_id") roleId: String?,
        @Query("server_id") serverId: String?,
        @Query("npt") npt: String?,
        @Query("cur_role_id") curRoleId: String?,
        @Query("wd") wd: String?
    ): ResponseResult<RoleMemberList>

    @FormUrlEncoded
    @POST("api/server/role/edit")
    suspend fun editRole(@FieldMap query: Map<String, String>?): ResponseResult<MutableMap<String, String>>

    @GET("api/server/role/info")
    suspend fun roleInfo(
        @Query("server_id") serverId: String?,
        @Query("role_id") roleId: String?
    ): ResponseResult<MutableMap<String, String>>


    @FormUrlEncoded
    @POST("api/server/role/user/add")
    suspend fun addMember(
        @Field("server_id") serverId: String?,
        @Field("role_id") roleId: String?,
        @Field("add_uid") userId: String?
    ): ResponseResult<OPResultBean>

    /**
     * Retrofit accepts the annotations in either order. The user removed is sent as del_uid, while
     * addMember sends add_uid.
     */
    @POST("api/server/role/user/del")
    @FormUrlEncoded
    suspend fun removeMember(
        @Field("server_id") serverId: String?,
        @Field("role_id") roleId: String?,
        @Field("del_uid") userId: String?
    ): ResponseResult<OPResultBean>
}
