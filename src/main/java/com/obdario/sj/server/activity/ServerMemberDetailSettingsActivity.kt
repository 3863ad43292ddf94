/*
 * Shows a screen where one server member's nickname and roles can be edited, and where that member
 * can be kicked or blocked. The start method packs the member and server beans into JSON string
 * extras, and onCreate unpacks them in initExtra before initViews wires the views. Both initViews
 * and the save paths need the parsed beans, so initExtra must run first. The shared
 * selectedRoleIds list begins as the member's current roles and changes as roles are tapped. On
 * save, the nickname and role submissions each compare it with the stored comma-separated role_id
 * to decide which request goes out and who closes the screen.
 */
package com.obdario.sj.server.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.UserType
import com.obdario.sj.bean.role.ModifyUserRoleBody
import com.obdario.sj.bean.role.ModifyUserRoleItem
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.bean.server.ServerBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.db.ZMServerDataBase
import com.obdario.sj.server.settings.adapter.RoleSelectAdapter
import com.obdario.sj.viewmodel.ServerViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.Analytics
import unnamed.AppContextHolder
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import unnamed.ErrorMessages
import unnamed.JsonUtils
import unnamed.Logger
import unnamed.StatusBarUtils
import unnamed.UserManager
import unnamed.ViewUtils

/**
 * 设置频道内的用户信息
 * */
class ServerMemberDetailSettingsActivity:LoginStateActivity() {
    /**
     * Both beans go through JsonUtils as strings under private keys, and initExtra reads them back
     * with the same keys.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, date: UserBeanWithRole, server: ServerBean){
            val intent = Intent(context, ServerMemberDetailSettingsActivity::class.java)
                .putExtra(EXTRA_USER_BEAN_WHIT_ROLE, JsonUtils.toJson(date))
                .putExtra(EXTRA_SERVER_BEAN, JsonUtils.toJson(server))
            context.startActivity(intent)
        }

        /**
         * Only forwards to start with the same arguments.
         */
        @JvmStatic
        fun launch(context: Context, date: UserBeanWithRole, server: ServerBean) = start(context, date, server)
    }

    /**
     * Holds the ids of the roles ticked right now. It is seeded in initViews and then changed only
     * by role clicks. Because a click flips isSelected before the next click, each id is added at
     * most once per selection.
     */
    val selectedRoleIds= mutableListOf<String>()

    private lateinit var mUserWithRole: UserBeanWithRole
    private lateinit var mServer: ServerBean
    /**
     * Scoped to this activity and created on first use by a save, kick or block.
     */
    private val viewModel: ServerViewModel by lazy{
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }

    /**
     * These lazy lookups resolve only after setContentView in onCreate. Reading one earlier would
     * find no view for a non-null type.
     */
    private val closeButton: ImageView by lazy { findViewById(R.id.btn_close_page) }
    private val saveButton: TextView by lazy { findViewById(R.id.btn_save) }

    private val nickNameEdit: EditText by lazy { findViewById(R.id.edit_nick_name) }
    private val nickNameLength: TextView by lazy { findViewById(R.id.edit_length) }

    private val roleList: RecyclerView by lazy { findViewById(R.id.role_list) }

    private val deleteMemberButton: TextView by lazy { findViewById(R.id.delete_member_btn) }
    private val blockMemberButton: TextView by lazy { findViewById(R.id.block_member_btn) }

    private val deleteLayout: LinearLayout by lazy {
        findViewById(R.id.delete_layout)
    }

    /**
     * Switches the input background and the error label together, so the two never disagree.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateNickNameError(error: Boolean) {
        if (error) {
            findViewById<RelativeLayout>(R.id.edit_layout).background =
                getDrawable(R.drawable.bg_error_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.edit_layout).background =
                getDrawable(R.drawable.bg_edit_text)
            findViewById<TextView>(R.id.error_msg).visibility = View.GONE
        }
    }

    private fun initExtra(){
        // Parses the member first. If that parse gives null, the method returns before
        // mUserWithRole is assigned and before the database check starts.
        val strUserBeanWithRole= intent.getStringExtra(EXTRA_USER_BEAN_WHIT_ROLE)
        val userBean = JsonUtils.fromJson(strUserBeanWithRole, UserBeanWithRole::class.java)
        mServer= JsonUtils.fromJson(intent.getStringExtra(EXTRA_SERVER_BEAN), ServerBean::class.java)
        userBean?:return
        mUserWithRole= userBean

        // Looks up the stored member off the main thread and goes back to Main only to change
        // visibility.
        lifecycleScope.launch(Dispatchers.IO){
            // With no uid the coroutine ends and the delete layout stays as it was.
            val uid = mUserWithRole.userBean.uid ?: return@launch
            val user=ZMServerDataBase.getInstance().serverMemberDao.getUserById(uid)
            // user_type is stored as an enum ordinal, so a robot matches when user_type equals
            // UserType.ROBOT.ordinal. A robot cannot be kicked or blocked from this screen.
            if(user!=null && user.user_type== UserType.ROBOT.ordinal){
                withContext(Dispatchers.Main){
                    deleteLayout.visibility= View.GONE
                }
            }
        }
    }

    private fun initViews(){
        // Leaves without sending anything, and edits made on screen are dropped.
        closeButton.setOnClickListener { finish() }
        // Both saves start at once and each one calls finish() on its own. When the name is
        // unchanged, the nickname path finishes only if no role request goes out.
        saveButton.setOnClickListener {
            lifecycleScope.launch { saveNickName() }
            lifecycleScope.launch { submitRoleChanges() }
        }
        // The kick request runs only from the dialog's positive button. On success it sends
        // analytics, dismisses the dialog and closes the screen. On failure the screen stays open
        // with a toast.
        deleteMemberButton.setOnClickListener {
            val confirm = ConfirmDialog(this, R.string.server_setting_confirm_kick_member)
            confirm.show()
            confirm.setPositiveClickListener {
                viewModel.kick(
                    mUserWithRole.userBean.server_id,
                    mUserWithRole.userBean.uid,
                    this,
                    Observer {uid->
                        val event = Analytics.instance.event(EventKey.zmsj_setting)
                        event.setAction("zmsj_member_more_click")
                        event.setLabel("kick_off")
                        // A missing server id or title is sent as an empty string, not null.
                        event.setServerId(mServer.server_id?:"")
                        event.setServerName(mServer.title?:"")
                        event.send()
                        confirm.dismiss()
                        finish()
                    },
                    Observer {resp->
                        confirm.dismiss()
                        Toast.makeText(confirm.context, ErrorMessages.instance.getMessage(resp.msg, resp.code), Toast.LENGTH_SHORT).show()
                    }
                )
            }
            confirm.setNegativeClickListener {
                confirm.dismiss()
            }
        }
        // Works like kick, but sets an extra description text after show and labels the analytics
        // event black_list.
        blockMemberButton.setOnClickListener {
            val confirm = ConfirmDialog(this, R.string.server_setting_confirm_block_member)
            confirm.show()
            confirm.setContentText(resources.getString(R.string.server_setting_block_member_desc))
            confirm.setPositiveClickListener {
                viewModel.blackAdd(
                    mUserWithRole.userBean.server_id,
                    mUserWithRole.userBean.uid,
                    this,
                    Observer {uid->
                        val event = Analytics.instance.event(EventKey.zmsj_setting)
                        event.setAction("zmsj_member_more_click")
                        event.setLabel("black_list")
                        event.setServerId(mServer.server_id?:"")
                        event.setServerName(mServer.title?:"")
                        event.send()
                        confirm.dismiss()
                        finish()
                    },
                    Observer {resp->
                        confirm.dismiss()
                        Toast.makeText(confirm.context, ErrorMessages.instance.getMessage(resp.msg, resp.code), Toast.LENGTH_SHORT).show()
                    }
                )
            }
            confirm.setNegativeClickListener {
                confirm.dismiss()
            }
        }
        // The field is hidden unless the server grants edit_user_title, yet it is still filled and
        // watched. Saving therefore sends the unchanged show_name, which takes the no-change path.
        nickNameEdit.visibility = if (mServer.hasAnyAuth("edit_user_title")) View.VISIBLE else View.GONE
        nickNameEdit.setText(mUserWithRole.userBean.show_name)
        nickNameEdit.requestFocus()
        // The counter shows the current length over 16; for example, "Tom" shows 3/16.
        nickNameLength.text = String.format("%d/%d", mUserWithRole.userBean.show_name.length, 16)
        nickNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    nickNameLength.text = String.format("%d/%d", s.length, 16)
                }
                // Empty or whitespace-only text raises the error, and any later non-blank text
                // clears it.
                updateNickNameError(s == null || s.isBlank())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        mUserWithRole.roleItems.forEach {
            // role_id is a comma-separated id list. For example, "r1,r3" selects r1 and r3, and a
            // null role_id selects none.
            it.isSelected = mUserWithRole.userBean.role_id?.split(',')?.contains(it.role_id) ?: false
            // 初始化已选角色
            if (it.isSelected) selectedRoleIds.add(it.role_id)
        }
        // Sorts by ascending priority into a new list that holds the same item objects, so
        // toggling isSelected here also changes mUserWithRole.roleItems.
        val adapter = RoleSelectAdapter(
            mUserWithRole.roleItems.sortedWith { t, t2 -> compareValues(t.priority, t2.priority) }
        ).apply {
            setListener(object: RoleSelectAdapter.OnRoleClickListener{
                // position is the item's index in the sorted list, which is why only that row is
                // refreshed.
                override fun onRoleClick(position: Int, roleItem: ServerRoleItem) {
                    // 只切换对应的角色状态
                    val newSelected = !roleItem.isSelected
                    if (newSelected) {
                        selectedRoleIds.add(roleItem.role_id)
                    } else {
                        selectedRoleIds.remove(roleItem.role_id)
                    }
                    roleItem.isSelected = newSelected
                    // 只刷新当前项
                    notifyItemChanged(position)
                }
            })
        }
        roleList.adapter = adapter
        roleList.layoutManager = LinearLayoutManager(this)
        // 判断是否是自己，自己不能删除自己
        if (UserManager.instance.userInfo()?.uid == mUserWithRole.userBean?.uid) {
            deleteLayout.visibility = View.GONE
            roleList.setPadding(0, DensityUtils.dp2px(this, 4F), 0,0)
        }
        // The block button gets no alpha-on-touch effect, unlike the other three buttons.
        ViewUtils.setAlphaOnTouch(closeButton, saveButton, deleteMemberButton)
    }

    private fun submitRoleChanges() {
        // Comparing sets ignores order and duplicates, so "r3,r1" against [r1, r3] counts as
        // unchanged. A null role_id gives null, which never equals a set, so a request always goes
        // out in that case.
        if (selectedRoleIds.toSet() == mUserWithRole.userBean.role_id?.split(',')?.toSet()) {
            return
        }
        Logger.log(TAG, selectedRoleIds.joinToString(","), mUserWithRole.userBean.role_id)
        // Sends the whole selected list for this single uid. Success and failure both close the
        // screen, and the error toast uses the application context because the activity is
        // finishing.
        viewModel.modifyServUserRole(
            ModifyUserRoleBody(
                server_id = mUserWithRole.userBean.server_id,
                uid2role = listOf(ModifyUserRoleItem(mUserWithRole.userBean.uid, selectedRoleIds))
            ),
            this,
            Observer {
                finish()
            },
            Observer {
                finish()
                Toast.makeText(AppContextHolder.context, ErrorMessages.instance.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun saveNickName(){
        val uploadName=nickNameEdit.text.toString()
        // Compares against the stored show_name, not trimmed text, so added spaces count as a
        // change.
        if(uploadName== mUserWithRole.userBean.show_name){
            // Leave closing to the role request when one is going out.
            if (selectedRoleIds.toSet() == mUserWithRole.userBean.role_id?.split(',')?.toSet()) {
                finish()
            }
            return
        }
        // Blank input shows the error and keeps the screen open, unless the role request, if one
        // is sent, closes it.
        if (uploadName.isBlank()) {
            updateNickNameError(true)
            return
        }
        // Reads the field again and not uploadName; both hold the same text at this point.
        viewModel.modifyServerUserNickname(
            mUserWithRole.userBean.uid,
            nickNameEdit.text.toString(),
            mUserWithRole.userBean.server_id, this,
            Observer<OPResultBean?> {
                Log.d(TAG,"uploadUserNickName: success")
                finish()
            },
            Observer<ResponseResult<OPResultBean?>> {
                finish()
                Toast.makeText(AppContextHolder.context, ErrorMessages.instance.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
            }
        )
    }

    /**
     * The layout must be set before initExtra and initViews, because both touch the lazily found
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_member_detail_setting)
        StatusBarUtils.setLightMode(this, true)

        initExtra()
        initViews()
    }
}

/**
 * Acts as the log tag and as the prefix of both extra keys, so the keys belong to this screen.
 */
private const val TAG = "ServerMemberDetailSetti"
/**
 * Used as it stands by both start and initExtra; changing it in one place alone would break the
 * handoff.
 */
private const val EXTRA_USER_BEAN_WHIT_ROLE = "$TAG.extra_user_bean_whit_role"
private const val EXTRA_SERVER_BEAN = "$TAG.extra_server_bean"
