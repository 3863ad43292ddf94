/*
 * Shows and edits the settings of one channel group. The group arrives as JSON in the launching
 * intent. onCreate parses it into mChannelGroup and then calls initViews, which wires the close
 * and delete buttons and calls loadChannelGroup. loadChannelGroup fetches the group's edit info
 * through ServerViewModel and fills in the title row and the read-permission row. mChannelGroup
 * must be set before either method runs. loadChannelGroup also runs on every onResume, so on first
 * open it runs twice.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.server.ChannelGroupBean
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.CommonItemStyleView
import unnamed.ConfirmDialog
import unnamed.ErrorMessages
import unnamed.JsonUtils
import unnamed.SimpleEditDialog
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ChannelGroupEditSettingsActivity : LoginStateActivity() {

    companion object {
        /**
         * Key under which start stores the group as JSON; onCreate reads the same key back and
         * parses it with JsonUtils.
         */
        private const val EXTRA_CHANNEL_GROUP_BEAN = "ChannelGroupEditSetting.EXTRA_CHANNEL_GROUP_BEAN"

        @JvmStatic
        fun start(context: Context, channelGroup: ChannelGroupBean) {
            val intent = Intent(context, ChannelGroupEditSettingsActivity::class.java)
                    .putExtra(EXTRA_CHANNEL_GROUP_BEAN, JsonUtils.toJson(channelGroup))
            context.startActivity(intent)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    /**
     * Assigned in onCreate before initViews runs; any read before that throws because the lateinit
     * is uninitialized.
     */
    private lateinit var mChannelGroup: ChannelGroupBean

    private val titleView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_channel_group_title)
    }

    private val permissionReadView by lazy {
        findViewById<CommonItemStyleView>(R.id.item_permission_read)
    }

    /**
     * Latest title shown in the title row, used as the edit dialog's starting text; it is updated
     * after a successful edit, so reopening the dialog shows the new name.
     */
    private lateinit var mGroupTitle: String

    private fun initViews() {
        findViewById<ImageView>(R.id.btn_close_page).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.delete_channel_group_btn).setOnClickListener {
            val dialog = ConfirmDialog(this, R.string.server_setting_confirm_delete_group)
            dialog.show()
            dialog.setPositiveClickListener {
                // On success the activity finishes; on failure a toast shows the message built
                // from the error's msg and code.
                viewModel.deleteChannelGroup(mChannelGroup.channel_group_id, this,
                    Observer {
                        finish()
                    },
                    Observer {
                        Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                    }
                )
            }
            dialog.setNegativeClickListener {
                dialog.dismiss()
            }
        }

        findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()
        loadChannelGroup()
    }

    private fun loadChannelGroup() {
        viewModel.getChannelGroupEditInfo(mChannelGroup.channel_group_id, this, Observer { group ->
            group?.server_id = mChannelGroup.server_id
            titleView.setValue(group?.title)
            mGroupTitle = group?.title ?: ""
            // The listener is set again on each load, replacing the old one, so the dialog always
            // acts on the most recently fetched group.
            titleView.setOnClickListener {
                val dialog = SimpleEditDialog(this, getString(R.string.channel_group_name), mGroupTitle, 16)
                dialog.show()
                dialog.setPosClickListener  {
                    // A null text ends the click without sending any request and leaves the dialog
                    // open.
                    val title = dialog.getText() ?: return@setPosClickListener
                    if (group != null) {
                        viewModel.editGroup(group.channel_group_id, title, null,
                            null, null, this,
                            Observer {
                                titleView.setValue(title)
                                mGroupTitle = title
                                dialog.dismiss()
                            },
                            Observer {
                                // An invalid-name code shows the error inside the dialog and keeps
                                // it open for correction; any other failure shows a toast instead.
                                if (ErrorMessages.isInvalidNameCode(it.code)) {
                                    dialog.setError(true, "分组名称违规")
                                } else {
                                    Toast.makeText(this, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                                }
                            })
                    }
                }
                dialog.setNegClickListener {
                    dialog.dismiss()
                }
            }
            // A null group, or a null or empty join_role, picks the first label; any non-empty
            // join_role picks the second.
            permissionReadView.setValue(if (group?.join_role.isNullOrEmpty()) "否" else "是")
            permissionReadView.setOnClickListener {
                if (group != null) {
                    ChannelPermissionSettingsActivity.start(this, group.server_id, group.channel_group_id, group.join_role, 0)
                }
            }
        }, Observer<ResponseResult<ChannelGroupBean>> { })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_group_edit_settings)
        StatusBarUtils.setStatusBarMode(this, true)

        val channelGroup = intent.getStringExtra(EXTRA_CHANNEL_GROUP_BEAN)?.let {
            JsonUtils.fromJson(it, ChannelGroupBean::class.java)
        }
        // If the extra is missing or fails to parse, the activity toasts and finishes; the return
        // skips initViews, so no view is wired to an unset group.
        if (channelGroup == null) {
            Toast.makeText(this, "channel is null", Toast.LENGTH_SHORT).show()
            finish()
            return
        } else {
            this.mChannelGroup = channelGroup
        }

        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the page comes back to the foreground, for example after returning
        // from the permission settings screen, so the rows show freshly fetched data.
        loadChannelGroup()
    }
}
