package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

/**
 * Startup and shutdown notices; neither call sends any parameters, and both expect an untyped
 * result.
 */
public interface BootApi {

    @GET("api/boot/startup")
    public Object onAppStartup(Continuation<? super ResponseResult<Object>> continuation);


    @GET("api/boot/shutdown")
    public Object onAppShutdown(Continuation<? super ResponseResult<Object>> continuation);
}
