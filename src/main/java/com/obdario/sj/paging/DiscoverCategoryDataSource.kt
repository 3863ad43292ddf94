/*
 * Loads server entries for one category page by page for Paging 3, using the server's npt value as
 * a forward cursor. load runs the SearchRepository request on the IO dispatcher, turns thrown
 * exceptions and a set of reserved response codes into error responses, and then maps the result
 * to a Page or an Error. One code also posts an invalid-auth event on the LiveDataBus channel
 * "zm_web_auth" and cancels the request scope. Pages only ever run forward, because no previous
 * key is produced.
 */
package com.obdario.sj.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.fmt.livedatabus.LiveDataBus
import com.obdario.sj.RetrofitManager
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.repository.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class DiscoverCategoryDataSource(private val categoryId: String) :
    PagingSource<String, ServerBean>() {
    override fun getRefreshKey(state: PagingState<String, ServerBean>): String? {
        return state.anchorPosition?.let {
            // prevKey is always null for this source, so a refresh reloads from the first page,
            // as it also does with no anchor.
            state.closestPageToPosition(it)?.prevKey
        }
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ServerBean> {
        return try {
            val response = withContext(Dispatchers.IO) {
                val response = try {
                    // params.key is null on the first load, so the repository gets null for the
                    // first page and the previous npt after that.
                    SearchRepository.getServerList(categoryId, params.key)
                } catch (ex: Throwable) {
                    RetrofitManager.logger.error("Request Error: ", ex)
                    // This returns from withContext only, handing back an error response so that
                    // thrown failures reach the same isSuccess branch below.
                    return@withContext RetrofitManager.ApiException.from(ex).toResponse()
                }
                if (response.code == 110005) {
                    // The event is posted on the main dispatcher before cancel(), so it is sent
                    // even though this load then fails.
                    withContext(Dispatchers.Main) {
                        LiveDataBus.with("zm_web_auth").postValue("zm_web_auth_invalid")
                    }
                    //跳出协程，这里会走带抛CancellationException的catch
                    cancel()
                    response
                } else if (response.code == 110004) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("access token illegal"))
                        .toResponse()
                } else if (response.code == 110001) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("device platform illegal"))
                        .toResponse()
                } else if (response.code == 110006) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("smslogin illegal"))
                        .toResponse()
                } else if (response.code == 110030) {
                    RetrofitManager.ApiException.from(IllegalArgumentException("operation in-progress illegal"))
                        .toResponse()
                } else {
                    response
                }
            }
            if (response.isSuccess) {
                // A null data body gives an empty page, and a null npt as the next key tells
                // Paging there are no more pages.
                LoadResult.Page(
                    response.data?.list ?: emptyList(),
                    null,
                    response.data?.npt
                )
            } else {
                LoadResult.Error(Throwable(response.msg ?: "数据错误"))
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
