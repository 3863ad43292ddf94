package com.obdario.sj.viewmodel

import androidx.paging.PagingSource
import com.obdario.sj.bean.FriendBean
import com.obdario.sj.db.ZMBasicDB

/**
 * Same body as FriendPagingSourceFactory; each call asks the DAO for a source again.
 */
object FriendPagingSourceFactory2 : () -> PagingSource<Int, FriendBean> {
    override fun invoke(): PagingSource<Int, FriendBean> {
        return ZMBasicDB.getInstance().friendDao().getFriendsOrderedByStatus()
    }
}
