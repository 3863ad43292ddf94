package com.obdario.sj.api;

import com.obdario.sj.bean.OPResultBean;
import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.role.RoleMemberList;
import com.obdario.sj.bean.role.RoleSortBean;
import com.obdario.sj.bean.role.ServerRole;

import java.util.Map;

import retrofit2.http.Body;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RoleApi {

    @GET("api/server/role/list")
    public Object serverRoleList(@Query("server_id") String serverId, Continuation<? super ResponseResult<ServerRole>> continuation);

    @GET("api/server/role/user/list")
    public Object getMembers(@Query("role_id") String roleId,
                             @Query("server_id") String serverId,
                             @Query("npt") String npt,
                             Continuation<? super ResponseResult<RoleMemberList>> continuation);

    /**
     * Sent as a serialized body rather than form fields, so the whole order lives in RoleSortBean.
     */
    @POST("api/server/role/sort")
    public Object setRoleOrder(@Body RoleSortBean sortBean, Continuation<? super ResponseResult<String>> continuation);

    @FormUrlEncoded
    @POST("api/server/role/del")
    public Object removeRole(@Field("server_id") String serverId, @Field("role_id") String roleId, Continuation<? super ResponseResult<String>> continuation);


    /**
     * Adds cur_role_id and wd to the getMembers parameters; both calls page with npt.
     */
    @GET("api/server/role/user/search/list")
    public Object searchMembers(@Query("role_id") String roleId,
                                @Query("server_id") String serverId,
                                @Query("npt") String npt,
                                @Query("cur_role_id") String curRoleId,
                                @Query("wd") String wd,
                                Continuation<? super ResponseResult<RoleMemberList>> continuation);

    /**
     * Every map entry becomes one form field, so callers choose the keys; the reply is a string
     * map.
     */
    @FormUrlEncoded
    @POST("api/server/role/edit")
    public Object editRole(@FieldMap Map<String, String> query, Continuation<? super ResponseResult<Map<String, String>>> continuation);

    @GET("api/server/role/info")
    public Object roleInfo(@Query("server_id") String serverId,
                           @Query("role_id") String roleId, Continuation<? super ResponseResult<Map<String, String>>> continuation);


    @FormUrlEncoded
    @POST("api/server/role/user/add")
    public Object addMember(@Field("server_id") String serverId,
                            @Field("role_id") String roleId,
                            @Field("add_uid") String userId, Continuation<? super ResponseResult<OPResultBean>> continuation);

    /**
     * This mirrors addMember, with del_uid in place of add_uid.
     */
    @POST("api/server/role/user/del")
    @FormUrlEncoded
    public Object removeMember(@Field("server_id") String serverId,
                               @Field("role_id") String roleId,
                               @Field("del_uid") String userId, Continuation<? super ResponseResult<OPResultBean>> continuation);
}
