package com.obdario.sj.server.settings

import android.view.View
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.server.activity.ChannelManageSettingsActivity

/** A settings panel row that closes the panel and opens the server's channel management. */
class ManageChannelClickListener(
    private val view: View,
    private val panel: ServerSettingsPanel,
    private val server: ServerBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        panel.dismiss()
        ChannelManageSettingsActivity.start(view.context, server.server_id)
    }
}
