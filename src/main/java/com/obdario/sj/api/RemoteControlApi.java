package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.WelcomeConfig;

import java.util.Map;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import com.google.gson.JsonObject;
import retrofit2.http.Query;

public interface RemoteControlApi {

    /**
     * The reply is a loosely typed JsonObject, so callers read keys by name.
     */
    @GET("api/config/cloud")
    public Object getRemoteControlConfig(@Query("version") String version,
                                                                   @Query("key") String key, Continuation<? super ResponseResult<JsonObject>> continuation);

    @GET("api/config/welcome")
    public Object getWelcome(Continuation<? super ResponseResult<WelcomeConfig>> continuation);

    /**
     * The reply is a map from string keys to integer values.
     */
    @GET("api/config/hide_create")
    public Object hideCreate(Continuation<? super ResponseResult<Map<String, Integer>>> continuation);
}
