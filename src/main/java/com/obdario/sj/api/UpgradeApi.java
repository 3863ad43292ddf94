package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.upgrade.UpgradeData;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

public interface UpgradeApi {
    /**
     * Takes no parameters; the reply comes back as UpgradeData.
     */
    @GET("api/upgrade/a")
    public Object getUpgradeInfo(Continuation<? super ResponseResult<UpgradeData>> continuation);
}
