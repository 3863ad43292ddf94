package com.obdario.sj.api;

import com.obdario.sj.bean.ResponseResult;
import com.obdario.sj.bean.search.Tabs;
import com.obdario.sj.bean.server.SearchChannelUserListData;
import com.obdario.sj.bean.server.SearchServerResultData;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {


    @GET("api/search/recommend/tab")
    public Object getTabList(Continuation<? super ResponseResult<Tabs>> continuation);

    /**
     * Sends no tab or npt.
     */
    @GET("api/search/recommend/server")
    public Object searchRecommendServer(Continuation<? super ResponseResult<SearchServerResultData>> continuation);

    /**
     * This shares its path with searchRecommendServer but adds the tab and npt queries.
     */
    @GET("api/search/recommend/server")
    public Object getServerList(@Query("tab") String tabId, @Query("npt") String npt, Continuation<? super ResponseResult<SearchServerResultData>> continuation);

    @GET("api/search/channel/user/list")
    public Object searchChannelUserList(@Query("wd") String search,
                                        @Query("channel_id") String channelId,
                                        Continuation<? super ResponseResult<SearchChannelUserListData>> continuation);

    @GET("api/search/server")
    public Object searchServer(@Query("wd") String keyword, @Query("npt") String npt,
                               Continuation<? super ResponseResult<SearchServerResultData>> continuation);
}
