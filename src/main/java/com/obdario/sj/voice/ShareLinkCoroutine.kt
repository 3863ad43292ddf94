/*
 * Reads the server and friend counts from their databases on the caller's coroutine context. It
 * then switches to the main thread to build the share dialog, since Android views must be touched
 * there.
 */
package com.obdario.sj.voice

import com.obdario.sj.db.ZMBasicDB
import com.obdario.sj.db.ZMServerDataBase
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ShareParams

internal suspend fun VoiceManagerActivity.ShareLinkCoroutine(title: String, shareParams: Ref.ObjectRef<ShareParams>, link: String, type: Int, iconUrl: String, ) {
    val serverCount = Ref.IntRef();
    serverCount.element = ZMServerDataBase.getInstance().authDao().count()
    val friendCount = Ref.IntRef();
    friendCount.element = ZMBasicDB.getInstance().friendDao().count()
    withContext(Dispatchers.Main) {
        ShareDialogCoroutine(this@ShareLinkCoroutine, serverCount, friendCount, title, shareParams, link, type, iconUrl)
    }
}
