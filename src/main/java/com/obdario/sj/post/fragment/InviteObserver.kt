package com.obdario.sj.post.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.bean.InviteBean
import com.obdario.sj.bean.post.PostBean
import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.widget.BottomShareDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ShareIntentHelper

/**
 * Turns a post invite code into a share dialog for that post and logs the share click.
 */
class InviteObserver(
    private val childListener: ChildClickListener, private val view: View,
    private val post: PostBean, private val index: Int
) : Observer<InviteBean> {
    override fun onChanged(it: InviteBean?) {
        // A null bean or url shows nothing.
        it?.url?.let { url ->
            // Counts are read off the main thread, the share dialog is shown on it
            childListener.fragment.lifecycleScope.launch(Dispatchers.IO) {
                val installedClientN =
                    ZMServerDataBase.getInstance().authDao().getServerCount()
                val friendsN =
                    ZMBasicDB.getInstance().friendDao().count()
                withContext(Dispatchers.Main) {
                    // With no activity attached, no dialog is shown and no click is tracked.
                    childListener.fragment.activity?.let { ac ->
                        BottomShareDialog(
                            ac,
                            ShareIntentHelper.shareItems(
                                installedClientN,
                                friendsN,
                                5
                            )
                        ).apply {
                            sharePostData(
                                BottomShareDialog.InvitePostData(
                                    post.title ?: "",
                                    post.content ?: "",
                                    url, 5,
                                    post.medias?.takeIf { l -> l.size > 0 }?.get(0)?.url
                                        ?: ""
                                )
                            )
                        }
                        childListener.fragment.trackPostClick(post, index, "forum_share")
                    }
                }
            }
        }
    }
}
