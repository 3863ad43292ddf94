/*
 * Retrofit interface that fetches a caller-supplied URL as an unparsed body.
 */
package com.obdario.sj.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.Call;
import unnamed.MethodMarker;
import retrofit2.http.Url;

public interface DownloadApi {

    @MethodMarker
    @GET
    public Call<ResponseBody> download(@Url String url);
}
