package com.obdario.sj.server.settings

import android.view.View
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.server.activity.ServerMemberListSettingsActivity

/** A settings panel row that closes the panel and opens the member list for managing members. */
class MemberListClickListener(
    private val view: View,
    private val panel: ServerSettingsPanel,
    private val server: ServerBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.dismiss()
        ServerMemberListSettingsActivity.start(view.context, server)
    }
}
