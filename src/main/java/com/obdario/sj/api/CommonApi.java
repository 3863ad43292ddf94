package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.message.CombineResultBean;

import java.util.Map;

import okhttp3.MultipartBody;

import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CommonApi {

    @FormUrlEncoded
    @POST("api/resource/crash")
    public Object postCrashLog(@Field("content") String value, Continuation<? super ResponseResult<Object>> continuation);

    /**
     * All four values go as form strings; the reply is typed as CombineResultBean.
     */
    @FormUrlEncoded
    @POST("api/resource/mm")
    public Object postCombineMessage(@Field("object") String combineData,
                                     @Field("target_id") String targetId,
                                     @Field("channel_id") String channelId,
                                     @Field("type") String type,
                                     Continuation<? super ResponseResult<CombineResultBean>> continuation);

    /**
     * The part must carry its own form-data name and file, since none is set here.
     */
    @Multipart
    @POST("api/resource/img")
    public Object postFile(@Part MultipartBody.Part part, Continuation<? super ResponseResult<Map<String, String>>> continuation);
}
