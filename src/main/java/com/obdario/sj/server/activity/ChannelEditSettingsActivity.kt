/*
 * Shows and edits the settings of one chat channel. A ChannelBean arrives as a JSON extra, and
 * onCreate decodes it into mChannel. bindChannel wires the close and delete buttons once, then
 * calls loadChannel. loadChannel asks ServerViewModel for the channel's edit info and fills each
 * settings row from the returned bean. Each row's click either opens
 * ChannelPermissionSettingsActivity or opens a dialog whose choice is sent through
 * viewModel.editChannel, which takes one success observer and one failure observer. onResume calls
 * loadChannel again, so changes made on the permission screen show up when the user returns.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.server.ChannelBean
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppConfigHolder
import unnamed.BottomListDialog
import unnamed.BottomPickerDialog
import unnamed.ConfirmDialog
import unnamed.ErrorMessages
import unnamed.IdProvider
import unnamed.JsonUtils
import unnamed.KVStore
import unnamed.ServerLocalCache
import unnamed.SimpleEditDialog
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ChannelEditSettingsActivity : LoginStateActivity() {
    /**
     * Assigned only in onCreate, and only after the extra decodes. onResume checks isInitialized
     * because onCreate can return before this is set.
     */
    private lateinit var mChannel: ChannelBean
    /**
     * Holds the current title that prefills the rename dialog. loadChannel sets it before
     * attaching the click listener, and each successful rename updates it.
     */
    private lateinit var mChannelTitle: String
    /**
     * Created lazily through ViewModelProvider, so it is scoped to this activity and shared by
     * every request on the page.
     */
    private val viewModel: ServerViewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    /**
     * These lookups are lazy, so they resolve on first use. That first use comes after
     * setContentView in onCreate.
     */
    private val titleItem by lazy { findViewById<CommonItemStyleView>(R.id.item_channel_title) }
    private val readMsgPermissionItem by lazy { findViewById<CommonItemStyleView>(R.id.item_permission_read_msg) }
    private val sendMsgPermissionItem by lazy { findViewById<CommonItemStyleView>(R.id.item_permission_send_msg) }
    private val intervalItem by lazy { findViewById<CommonItemStyleView>(R.id.item_interval_send_msg) }
    private val voiceMemberCountItem by lazy { findViewById<CommonItemStyleView>(R.id.item_voice_member_count) }

    companion object {
        private const val TAG = "ChannelEditSettingsActi"
        private const val EXTRA_CHANNEL_BEAN = "ChannelEditSettingsActi.EXTRA_CHANNEL_BEAN"

        @JvmStatic
        fun start(context: Context, channel: ChannelBean) {
            var intent = Intent(context, ChannelEditSettingsActivity::class.java);
            intent.putExtra(EXTRA_CHANNEL_BEAN, JsonUtils.toJson(channel))
            context.startActivity(intent)
        }
    }

    /**
     * Wires the page-level buttons once per creation, then loads the row data. The rows are
     * refilled by every later loadChannel call.
     */
    private fun bindChannel(bean: ChannelBean) {
        findViewById<ImageView>(R.id.btn_close_page).run {
            setOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.delete_channel_btn).run {
            setOnClickListener {
                val dialog = ConfirmDialog(
                    this@ChannelEditSettingsActivity,
                    R.string.server_setting_confirm_delete_channel
                )
                dialog.show()
                // The channel is deleted only on the positive button. On success, the channel is
                // dropped from ServerLocalCache for its server and the page closes. On failure, a
                // toast appears and the dialog stays on screen.
                dialog.setPositiveClickListener {
                    viewModel.deleteChannel(bean.channel_id, this@ChannelEditSettingsActivity,
                        Observer {
                            ServerLocalCache.INSTANCE.removeChannelIfMatches(bean.server_id, bean.channel_id)
                            finish()
                        },
                        Observer {
                            Toast.makeText(this@ChannelEditSettingsActivity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT)
                                .show()
                        })
                }
                dialog.setNegativeClickListener {
                    dialog.dismiss()
                }
            }
        }

        // Adds touch alpha feedback to the close button, which already got its click listener
        // above.
        findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()

        loadChannel()
    }

    /**
     * Each call replaces the click listeners from the previous call, so rows always act on the
     * latest bean. A null bean leaves the rows as they were. The failure observer passed at the
     * end is empty, so load errors are silent.
     */
    private fun loadChannel() {
        // On first launch this request runs twice: once from onCreate through bindChannel, and
        // again right after from onResume.
        viewModel.getChannelEditInfo(mChannel.channel_id, this@ChannelEditSettingsActivity, Observer { bean ->
            if(bean != null) {
                // server_id is copied from the channel passed in. The permission screens and the
                // local database lookup below both rely on this value.
                bean.server_id = mChannel.server_id
                titleItem.run {
                    setValue(bean.title)
                    mChannelTitle = bean.title
                    setOnClickListener {
                        val subDialog =
                            SimpleEditDialog(
                                this@ChannelEditSettingsActivity,
                                getString(R.string.channel_name),
                                mChannelTitle,
                                16
                            )
                        subDialog.show()
                        subDialog.setPosClickListener {
                            // A null text returns early and leaves the dialog open without sending
                            // anything.
                            val text = subDialog.getText() ?: return@setPosClickListener
                            // Only the second slot, the title, is filled here. The interval edit
                            // fills the fifth slot and the member-limit edit fills the sixth, with
                            // the other slots left null in each call.
                            viewModel.editChannel(
                                bean.channel_id,
                                text,
                                null,
                                null,
                                null,
                                null,
                                null,
                                this@ChannelEditSettingsActivity,
                                Observer {
                                    // The dialog is dismissed only on success, so after a failure
                                    // the user can correct the name in place.
                                    setValue(text)
                                    mChannelTitle = text
                                    subDialog.dismiss()
                                },
                                Observer { result ->
                                    if (ErrorMessages.isNameInvalid(result.code)) {
                                        subDialog.setError(true, "频道名称违规")
                                    } else {
                                        Toast.makeText(
                                            this@ChannelEditSettingsActivity,
                                            ErrorMessages.getMessage(result.msg, result.code),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            )
                        }
                        subDialog.setNegClickListener {
                            subDialog.dismiss()
                        }
                    }
                }

                readMsgPermissionItem.run {
                    // The row shows the yes label when join_role is non-empty, and the no label
                    // when it is null or empty. The final argument picks the permission kind: 1
                    // here for reading, 2 for sending, 3 for free mic.
                    setValue(if (bean.join_role.isNullOrEmpty()) "否" else "是")
                    setOnClickListener {
                        ChannelPermissionSettingsActivity.start(
                            this@ChannelEditSettingsActivity,
                            bean.server_id,
                            bean.channel_id,
                            bean.join_role,
                            1
                        );
                    }
                }

                // The free-mic row is shown only for channel_type 2 and hidden for every other
                // type. The safe call skips the row if the layout does not contain it.
                if(bean.channel_type == 2) {
                    findViewById<CommonItemStyleView>(R.id.item_permission_use_freemic)?.run {
                        visibility = View.VISIBLE
                        setValue(if (bean.audio_free_mike.isNullOrEmpty()) "否" else "是")
                        setOnClickListener {
                            ChannelPermissionSettingsActivity.start(
                                this@ChannelEditSettingsActivity,
                                bean.server_id,
                                bean.channel_id,
                                bean.audio_free_mike,
                                3
                            );
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.item_permission_use_freemic)?.run {
                        visibility = View.GONE
                    }
                }

                sendMsgPermissionItem.run {
                    // Types 2 and 4 hide the send-permission row and the interval row. Type 1
                    // hides the member-count row instead. For example, a type 2 channel shows the
                    // free-mic and member-count rows but not these two.
                    if (bean.channel_type == 2 || bean.channel_type == 4) {
                        visibility = View.GONE
                    } else {
                        setValue(if (bean.msg_role.isNullOrEmpty()) "否" else "是")
                        setOnClickListener {
                            ChannelPermissionSettingsActivity.start(
                                this@ChannelEditSettingsActivity,
                                bean.server_id,
                                bean.channel_id,
                                bean.msg_role,
                                2
                            );
                        }
                    }
                }

                intervalItem.run {
                    if (bean.channel_type == 2 || bean.channel_type == 4) {
                        visibility = View.GONE
                    } else {
                        // This text is overwritten a few lines below by the mapped item's title.
                        // For example, a msg_span of 15 first shows a 15-second label, then falls
                        // back to the unlimited item's title.
                        setValue(if (bean.msg_span == 0) "不限制" else "${bean.msg_span}秒")
                        // The middle argument runs from 0 to 5 in list order, and the last
                        // argument is the span in seconds as a string. For example, the one-minute
                        // item carries "60".
                        val values = arrayListOf(
                            SettingDialogRecyclerAdapter.SettingItem("不限制", 0, "0"),
                            SettingDialogRecyclerAdapter.SettingItem("5秒", 1, 5.toString()),
                            SettingDialogRecyclerAdapter.SettingItem("10秒", 2, "10"),
                            SettingDialogRecyclerAdapter.SettingItem("20秒", 3, "20"),
                            SettingDialogRecyclerAdapter.SettingItem("30秒", 4, "30"),
                            SettingDialogRecyclerAdapter.SettingItem("1分钟", 5, "60")
                        )
                        // Only the six listed spans map to their own items. Any other span maps to
                        // the first, unlimited item.
                        var value = when (bean.msg_span) {
                            0 -> values[0]
                            5 -> values[1]
                            10 -> values[2]
                            20 -> values[3]
                            30 -> values[4]
                            60 -> values[5]
                            else -> values[0]
                        }

                        // A fresh key is created on each load, and the matched item's id is stored
                        // under it. That same key is what gets passed to BottomListDialog.
                        val mInterval = IdProvider.instance.newId()
                        setValue(value.title)
                        KVStore.instance.putInt(mInterval, value.id)

                        setOnClickListener {
                            val dialog = BottomListDialog(
                                context,
                                mInterval,
                                0,
                                values
                            )

                            dialog.setOnItemSelectListener(object : BottomListDialog.OnItemSelectListener {
                                override fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?) {
                                    item?.run {
                                        // The fifth slot carries the seconds string, for example
                                        // "30" for the 30-second item. On success only the row
                                        // text changes here. The stored KVStore id is rewritten on
                                        // the next load.
                                        viewModel.editChannel(
                                            bean.channel_id,
                                            null,
                                            null,
                                            null,
                                            item.value.toString(),
                                            null,
                                            null,
                                            this@ChannelEditSettingsActivity,
                                            Observer {
                                                intervalItem.setValue(item.title)
                                            },

                                            Observer {
                                                Toast.makeText(
                                                    this@ChannelEditSettingsActivity,
                                                    ErrorMessages.getMessage(it.msg, it.code),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        )
                                    }
                                }
                            })
                            dialog.show()
                        }

                    }
                }

                voiceMemberCountItem.run {
                    if(bean.channel_type == 1) {
                        visibility = View.GONE
                    } else {
                        // A limit of 0 shows the unlimited label. Any other value shows the number
                        // followed by the person unit.
                        setValue(if (bean.limit == 0) "不限制" else "${bean.limit}人")
                        setOnClickListener {
                            // The picker list is rebuilt on each click from maxMemberCount, with
                            // entries 2 through max at indices i - 2. For example, a max of 5
                            // gives 2, 3, 4, 5 at indices 0 to 3, and the initial selection, size
                            // - 1, is the last entry (5). With a max below 2 the list is empty and
                            // the initial index is -1.
                            val values = arrayListOf<BottomPickerDialog.PickerItem>()
                            AppConfigHolder.instance.maxMemberCount.apply {
                                for (i in 2..this) {
                                    values.add(
                                        BottomPickerDialog.PickerItem("$i" + "人", i - 2, "$i")
                                    )
                                }
                            }
                            Log.d(TAG, "updateData: " + values)
                            val dialog = BottomPickerDialog(
                                this.context,
                                values.toMutableList(),
                                values.size - 1,
                                object : BottomPickerDialog.OnPickListener {
                                    override fun onPicked(index: Int) {
                                        // The item's value is the plain number string "$i", which
                                        // is why toInt below can parse it directly.
                                        val value = values[index]
                                        viewModel.editChannel(
                                            bean.channel_id,
                                            null,
                                            null,
                                            null,
                                            null,
                                            value.value.toString(),
                                            null,
                                            this@ChannelEditSettingsActivity,
                                            Observer {

                                                // keep the locally stored channel in sync with the new limit
                                                lifecycleScope.launch(Dispatchers.Main) {
                                                    // Updates both the in-memory bean and the stored
                                                    // channel row. The work runs in lifecycleScope on
                                                    // the main dispatcher, so it is tied to this
                                                    // activity's lifecycle.
                                                    bean.limit = value.value.toInt()
                                                    Log.d(TAG, "onSave: $bean")

                                                    // If the channel has no stored row, nothing is
                                                    // written. Only the in-memory bean carries the new
                                                    // limit.
                                                    val channel = ZMServerDataBase.getInstance().serverDao().loadChannel(bean.server_id, bean.channel_id);
                                                    if (channel != null) {
                                                        channel.limit = value.value.toInt()
                                                        ZMServerDataBase.getInstance().serverDao().saveChannel(channel);
                                                    }
                                                }


                                                // The row text is set right away, without waiting
                                                // for the coroutine above to finish.
                                                setValue(value.title)

                                            },
                                            Observer {
                                                Toast.makeText(
                                                    this@ChannelEditSettingsActivity,
                                                    ErrorMessages.getMessage(it.msg, it.code),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        )
                                    }
                                }
                            ).show()
                        }
                    }
                }
            }
        }, Observer { })
    }

    /**
     * setContentView must come before anything touches the lazy row properties, since they look up
     * views in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_edit_settings)
        StatusBarUtils.setLightStatusBar(window, true)

        val json = intent.getStringExtra(EXTRA_CHANNEL_BEAN);
        val channel: ChannelBean? = json?.run {
            JsonUtils.fromJson(this,ChannelBean::class.java);
        };

        // A missing or undecodable extra shows a toast and returns without binding anything.
        // mChannel then stays uninitialized, so onResume skips reloading.
        if (channel == null) {
            Toast.makeText(this, "channel is null", Toast.LENGTH_SHORT).show()
            return;
        }

        this.mChannel = channel;
        bindChannel(channel)
    }

    /**
     * Reloads on every return to the page, so permission values edited in
     * ChannelPermissionSettingsActivity are refreshed here.
     */
    override fun onResume() {
        super.onResume()
        if (::mChannel.isInitialized) {
            loadChannel()
        }
    }

}
