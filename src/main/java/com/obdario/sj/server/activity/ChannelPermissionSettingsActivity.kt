/*
 * Lets the user choose which server roles hold one permission on a channel group or channel:
 * viewing a group, viewing a channel, sending messages, or using free mike. start packs the server
 * id, item id, preselected role ids and permission type into the Intent. onCreate reads them, sets
 * up the switch and role list, loads the server's roles through RoleViewModel and marks the
 * selected ones. Each role tap sends a whole new comma-separated id list through ServerViewModel.
 * selectedRoleIds and the redrawn list change only in the success callback, while the switch shows
 * or hides the list.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.server.settings.adapter.RoleSelectAdapter
import com.obdario.sj.viewmodel.RoleViewModel
import com.obdario.sj.viewmodel.ServerViewModel
import com.obdario.sj.widget.CheckBoxSwitchPreference
import com.obdario.sj.widget.CommonTitleView

import unnamed.CheckBoxChangeListener
import unnamed.EmptyObserver
import unnamed.ErrorMessages
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch

class ChannelPermissionSettingsActivity: LoginStateActivity() {

    /**
     * The TYPE_KEY_* values pick which argument slot of editGroup or editChannel receives the role
     * ids.
     */
    companion object {
        const val TYPE_KEY_CHANNEL_GROUP_READ: Int = 0
        const val TYPE_KEY_CHANNEL_READ: Int = 1
        const val TYPE_KEY_CHANNEL_SEND: Int = 2
        const val TYPE_KEY_FREE_MIKE: Int = 3

        private const val EXTRA_SERVER_ID: String = "ChannelPermissionSettin.extra_server_id"
        private const val EXTRA_SET_TYPE: String = "ChannelPermissionSettin.extra_set_type"
        private const val EXTRA_ID: String = "ChannelPermissionSettin.extra_item_id"
        private const val EXTRA_SELECT_LIST: String = "ChannelPermissionSettin.extra_select_role_list"

        @JvmStatic
        fun start(context: Context, serverId: String, id: String, selectList: String?, type: Int) {
            val intent = Intent(context, ChannelPermissionSettingsActivity::class.java)
                .putExtra(EXTRA_SERVER_ID, serverId)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_SELECT_LIST, selectList)
                .putExtra(EXTRA_SET_TYPE, type)
            context.startActivity(intent)
        }
    }

    /**
     * The same list object is handed to RoleSelectAdapter and is refilled in place, never
     * reassigned.
     */
    private val roleItems: MutableList<ServerRoleItem> = mutableListOf()
    /**
     * Role ids the server has accepted so far; every request is built from a copy of this list.
     */
    private val selectedRoleIds: MutableList<String> = mutableListOf()
    private lateinit var roleAdapter: RoleSelectAdapter
    private lateinit var serverViewModel: ServerViewModel
    private lateinit var roleViewModel: RoleViewModel

    private val serverId by lazy {
        intent.getStringExtra(EXTRA_SERVER_ID)
    }
    private val setType by lazy {
        // -1 marks a missing type, and onCreate stops setup when it sees it.
        intent.getIntExtra(EXTRA_SET_TYPE, -1)
    }
    private val itemId by lazy {
        intent.getStringExtra(EXTRA_ID)
    }
    /**
     * The lazy view lookups must first run after setContentView; here they are used only after
     * onCreate has inflated the layout.
     */
    private val rolesTitleView by lazy {
        findViewById<CommonTitleView>(R.id.select_role_title)
    }
    private val roleRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.role_list)
    }

    private fun refreshSelection(roleIds: List<String>) {
        // Every item is recomputed, so a role absent from roleIds becomes unselected.
        roleItems.map {
            it.isSelected = roleIds.contains(it.role_id)
        }
        Log.d("ChannelPermissionSettin", "formatRoleList: $roleItems")
        // Redraws every row. With an empty roleItems the range is 0 and nothing is redrawn.
        roleAdapter.notifyItemRangeChanged(0, roleItems.size)
    }

    private fun initAdapter() {
        roleAdapter = RoleSelectAdapter(roleItems)
        roleAdapter.setListener(object : RoleSelectAdapter.OnRoleClickListener {
            override fun onRoleClick(position: Int, item: ServerRoleItem) {
                // isSelected is the state before this tap. Both it and selectedRoleIds change only
                // when the server confirms the ids sent.
                val ids = selectedRoleIds.toMutableList()
                if (!roleItems[position].isSelected) {
                    ids.add(roleItems[position].role_id)
                } else {
                    ids.remove(roleItems[position].role_id)
                }
                // For example, with selected ids [r1, r2], tapping unselected r3 sends "r1,r2,r3",
                // and tapping selected r2 sends "r1". Removing the last id sends an empty string.
                val roleIds = ids.joinToString(",")
                when (setType) {
                    TYPE_KEY_CHANNEL_GROUP_READ -> {
                        // editGroup takes the group's ids in its third argument. On success the
                        // confirmed ids replace selectedRoleIds and the rows are redrawn.
                        serverViewModel.editGroup(itemId!!, null, roleIds, null, null, this@ChannelPermissionSettingsActivity, { _: Any? ->
                            selectedRoleIds.clear()
                            selectedRoleIds.addAll(ids)
                            refreshSelection(selectedRoleIds)
                        }, EmptyObserver)
                    }
                    TYPE_KEY_CHANNEL_READ -> {
                        // Channel view ids go in editChannel's third argument. A failure here
                        // shows a toast built by ErrorMessages from the error's msg and code.
                        serverViewModel.editChannel(itemId!!, null, roleIds, null, null, null, null, this@ChannelPermissionSettingsActivity, { _: Any? ->
                            selectedRoleIds.clear()
                            selectedRoleIds.addAll(ids)
                            refreshSelection(selectedRoleIds)
                        }, {
                            Toast.makeText(this@ChannelPermissionSettingsActivity, ErrorMessages.getErrorMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        })
                    }
                    TYPE_KEY_CHANNEL_SEND -> {
                        // Send ids go in the fourth argument. Failures go to EmptyObserver, so no
                        // message is shown.
                        serverViewModel.editChannel(itemId!!, null, null, roleIds, null, null, null, this@ChannelPermissionSettingsActivity, { _: Any? ->
                            selectedRoleIds.clear()
                            selectedRoleIds.addAll(ids)
                            refreshSelection(selectedRoleIds)
                        }, EmptyObserver)
                    }
                    TYPE_KEY_FREE_MIKE -> {
                        // Free-mike ids go in the seventh argument.
                        serverViewModel.editChannel(itemId!!, null, null, null, null, null, roleIds, this@ChannelPermissionSettingsActivity, { _: Any? ->
                            selectedRoleIds.clear()
                            selectedRoleIds.addAll(ids)
                            refreshSelection(selectedRoleIds)
                        }, {
                            Toast.makeText(this@ChannelPermissionSettingsActivity, ErrorMessages.getErrorMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
                        })
                    }
                }
            }
        })
        roleRecyclerView.adapter = roleAdapter
        roleRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_permission_settings)
        StatusBarUtils.setLightStatusBar(window, true)
        // Without a server id, a valid type or an item id, nothing else is set up: no close
        // handler, adapter, view models or role request.
        if (serverId.isNullOrBlank() || setType == -1 || itemId.isNullOrBlank()) {
            return
        }
        // Comma-separated ids of the roles that are already selected
        val list = intent.getStringExtra(EXTRA_SELECT_LIST).let { if (it.isNullOrBlank()) null else it }?.split(",")
        // Splitting "r1,r2" gives [r1, r2]. A null or blank extra becomes an empty list instead of
        // a list holding one empty string.
        selectedRoleIds.addAll(list ?: listOf())
        findViewById<ImageView>(R.id.btn_close_page).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()
        // This runs before serverViewModel is assigned at the next steps. The switch listener only
        // reads it when the switch changes, after onCreate has returned.
        itemId?.let { setupPermissionSwitch(setType, it) }

        // The adapter must exist before the role list arrives, because that callback calls
        // refreshSelection, which uses roleAdapter.
        initAdapter()
        serverViewModel = ViewModelProvider(this).get(ServerViewModel::class.java)
        roleViewModel = ViewModelProvider(this).get(RoleViewModel::class.java)
        // On success, roleItems is replaced by the server's list, or left empty if the list is
        // null, and the preselected ids are applied to it. The error callback does nothing.
        roleViewModel.serverRoleList(serverId!!, this, {
            Log.d("ChannelPermissionSettin", "onCreate: $it")
            roleItems.clear()
            it?.list?.let { it1 -> roleItems.addAll(it1) }
            refreshSelection(selectedRoleIds)
        }, {})
    }

    private fun setupPermissionSwitch(
        type: Int,
        itemId: String
    ) {
        // A fixed title for each permission type; an unknown type yields null.
        val title = when (type) {
            TYPE_KEY_CHANNEL_GROUP_READ -> {
                "只允许特定身份组查看分组"
            }
            TYPE_KEY_CHANNEL_READ -> {
                "只允许特定身份组查看频道"
            }
            TYPE_KEY_CHANNEL_SEND -> {
                "只允许特定身份组发送消息"
            }
            TYPE_KEY_FREE_MIKE -> {
                "只允许特定身份组使用自由麦"
            }
            else -> null
        }
        if (title == null) return
        val permissionSwitch = findViewById<CheckBoxSwitchPreference>(R.id.permission_switch)
        permissionSwitch.setTitle(title)
        permissionSwitch.setSubTitleVisible(View.GONE)
        // The switch starts on exactly when some roles were preselected.
        permissionSwitch.setOriginalChecked(selectedRoleIds.isNotEmpty())
        permissionSwitch.setOnCheckBoxPreferenceChangeListener(object : CheckBoxChangeListener {
            override fun onCheckedChanged(view: CheckBoxSwitchPreference, isChecked: Boolean) {
                // Each branch sends an empty id string in the same argument slot that role taps
                // use for that type, whichever way the switch moved.
                when (type) {
                    TYPE_KEY_CHANNEL_GROUP_READ -> {
                        serverViewModel.editGroup(itemId, null, "", null, null, this@ChannelPermissionSettingsActivity, {
                            // Turning off clears the selection in memory and in the list.
                            if (!isChecked) {
                                selectedRoleIds.clear()
                                refreshSelection(selectedRoleIds)
                            }
                            // INVISIBLE hides the list but keeps its space in the layout.
                            rolesTitleView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                            roleRecyclerView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                        }, EmptyObserver)
                    }
                    TYPE_KEY_CHANNEL_READ -> {
                        serverViewModel.editChannel(itemId, null, "", null, null, null, null, this@ChannelPermissionSettingsActivity, {
                            if (!isChecked) {
                                selectedRoleIds.clear()
                                refreshSelection(selectedRoleIds)
                            }
                            rolesTitleView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                            roleRecyclerView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                        }, EmptyObserver)
                    }
                    TYPE_KEY_CHANNEL_SEND -> {
                        serverViewModel.editChannel(itemId, null, null, "", null, null, null, this@ChannelPermissionSettingsActivity, {
                            if (!isChecked) {
                                selectedRoleIds.clear()
                                refreshSelection(selectedRoleIds)
                            }
                            rolesTitleView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                            roleRecyclerView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                        }, EmptyObserver)
                    }
                    TYPE_KEY_FREE_MIKE -> {
                        serverViewModel.editChannel(itemId, null, null, null, null, null, "", this@ChannelPermissionSettingsActivity, {
                            if (!isChecked) {
                                selectedRoleIds.clear()
                                refreshSelection(selectedRoleIds)
                            }
                            rolesTitleView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                            roleRecyclerView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                        }, EmptyObserver)
                    }
                }
            }
        })
        permissionSwitch.setDividerVisible(false)
        // Initial visibility follows the preselected ids and matches the switch's starting state
        // set above.
        rolesTitleView.visibility = if (selectedRoleIds.isEmpty()) View.INVISIBLE else View.VISIBLE
        roleRecyclerView.visibility = if (selectedRoleIds.isEmpty()) View.INVISIBLE else View.VISIBLE
    }
}
