package com.obdario.sj.server.chat.entity

import com.obdario.sj.bean.ConversationBean
import java.io.Serializable

/** Open a private chat (userId) on the server tab; invalidateOnly: refresh the one shown. */
data class ChatNavBean @JvmOverloads constructor(
    val userId: String?,
    val title: String? = null,
    val openChat: Boolean,
    val invalidateOnly: Boolean = false
) : Serializable {
    var extraData: ConversationBean? = null
}
