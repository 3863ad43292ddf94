package com.obdario.sj.api;

import okhttp3.ResponseBody;

import unnamed.GET;
import unnamed.HttpCall;
import unnamed.MethodMarker;
import unnamed.Url;

public interface DownloadApi {

    /**
     * Takes a full URL per call instead of a path, and hands back the raw body.
     */
    @MethodMarker
    @GET
    public HttpCall<ResponseBody> download(@Url String url);
}
