package com.obdario.sj.api;

import com.obdario.sj.bean.QiniuUploadConfigBean;
import com.obdario.sj.bean.ResponseResult;

import kotlin.coroutines.Continuation;
import retrofit2.http.POST;

public interface QiniuUploadApi {

    /**
     * A POST with no body or fields; it only fetches the upload config.
     */
    @POST("api/qiniu/cdn")
    public Object loadConfig(Continuation<? super ResponseResult<QiniuUploadConfigBean>> continuation);
}
