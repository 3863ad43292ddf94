package com.obdario.sj.viewmodel

import androidx.paging.PagingSource
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.db.ZMBasicDB

/**
 * Paging calls this after each invalidation, so it must return a fresh source; each call asks the DAO for a
 * source again.
 */
object FriendPagingSourceFactory : () -> PagingSource<Int, FriendBean> {
    override fun invoke(): PagingSource<Int, FriendBean> {
        return ZMBasicDB.getInstance().friendDao().getFriendsOrderedByStatus()
    }
}
