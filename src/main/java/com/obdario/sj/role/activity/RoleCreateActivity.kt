/*
 * Drives one screen for creating a role, editing an existing role, or editing a server's default
 * role, chosen by the "type" extra. All form state lives in the shared params map: applyRoleData
 * merges values into it, stamps server_id and role_id, and repaints the name, color, member and
 * permission views from it. In EDIT mode each change is sent at once through saveRole with only
 * the changed key, while in CREATE mode changes stay local until the toolbar item saves the whole
 * map and finishes. onCreate must call setContentView before any lazy view property is read, then
 * loadRoleData fills the form from the view model.
 */
package com.obdario.sj.role.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.viewmodel.RoleViewModel
import com.obdario.sj.widget.CommonItemStyleView
import com.obdario.sj.widget.RolePermissionView
import unnamed.ErrorMessages
import unnamed.DensityUtils
import unnamed.SimpleEditDialog
import unnamed.setVisibilities

/**
 * 创建、编辑身份组
 */
class RoleCreateActivity : LoginStateActivity() {

    /**
     * The extra is required: if it is missing, casting null to the non-null type throws on first
     * access.
     */
    private val type by lazy {
        intent.getSerializableExtra("type") as RoleCreateType
    }

    private val serverId by lazy {
        intent.getStringExtra("server_id")!!
    }

    /**
     * CREATE has no id yet, so it uses an empty string; EDIT_DEFAULT uses the literal "default";
     * only EDIT reads the extra, which must then be present.
     */
    private val roleId by lazy {
        when (type) {
            RoleCreateType.CREATE -> ""
            RoleCreateType.EDIT_DEFAULT -> "default"
            else -> intent.getStringExtra("role_id")!!
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[RoleViewModel::class.java]
    }

    /**
     * In CREATE mode this toolbar view starts disabled and is enabled once a non-empty name is
     * confirmed in the dialog.
     */
    private val createButton by lazy {
        findViewById<TextView>(R.id.toolbarTitle)
    }

    // 名称
    private val groupNameView by lazy {
        findViewById<CommonItemStyleView>(R.id.role_group_name).apply role@ {
            setOnClickListener {
                // The dialog is prefilled with the current title, or empty when none is set.
                val dialog = SimpleEditDialog(
                    this@RoleCreateActivity,
                    this@role.resources.getString(R.string.role_group_name),
                    params["role_title"] ?: ""
                )
                dialog.show()
                dialog.setPosClickListener {
                    dialog.getText()?.let { text ->
                        if (text.isNotEmpty()) {
                            params["role_title"] = text.toString()

                            // EDIT saves only the title right away; other modes keep it in params,
                            // where it was just stored, and repaint the views.
                            if (type == RoleCreateType.EDIT) {
                                saveRole(mapOf(
                                    "server_id" to serverId,
                                    "role_id" to roleId,
                                    "role_title" to text.toString()
                                ), false)
                            } else {
                                applyRoleData(params)
                            }
                            dialog.dismiss()
                            createButton.isEnabled = true
                        } else {
                            Toast.makeText(this@RoleCreateActivity, "不可为空", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                dialog.setNegClickListener {
                    dialog.dismiss()
                }
                dialog.setOnDismissListener { }
            }
        }
    }

    // 颜色
    private val colorView by lazy {
        // Opens the color picker with the current color, or the fallback used elsewhere; the
        // result comes back through colorLauncher.
        findViewById<CommonItemStyleView>(R.id.role_group_color)!!.also { v ->
            v.setOnClickListener {
                colorLauncher.launch(
                    PickColorActivity.newIntent(
                        this@RoleCreateActivity,
                        params["role_color"] ?: "#FFFF6E00"
                    )
                )
            }
        }
    }

    // 成员
    private val memberView by lazy {
        // This row is hidden in CREATE mode, so it is only reachable with a real or default role
        // id.
        findViewById<CommonItemStyleView>(R.id.role_member)!!.apply role@ {
            setOnClickListener {
                memberLauncher.launch(
                    RoleMemberActivity.createIntent(
                        this@role.context,
                        serverId,
                        roleId
                    )
                )
            }
        }
    }

    // 权限
    private val permissionView by lazy {
        findViewById<RolePermissionView>(R.id.role_permission_view).apply role@ {
            // Unlike name and color, permission switches save immediately in both EDIT and
            // EDIT_DEFAULT; only CREATE keeps them local.
            onSwitchListener = { key, value ->
                if (type == RoleCreateType.CREATE) {
                    applyRoleData(mapOf(key to value))
                } else {
                    params[key] = value
                    saveRole(mapOf(
                        "server_id" to serverId,
                        "role_id" to roleId,
                        key to value
                    ), false)
                }
            }
        }
    }

    // 删除按钮
    private val deleteButton by lazy {
        // Shown only in EDIT mode; on success the screen closes, otherwise the server message is
        // toasted.
        findViewById<TextView>(R.id.delete).apply role@ {
            setOnClickListener {
                viewModel.apply {
                    removeRole(serverId, roleId, this@RoleCreateActivity, {
                        finish()
                    }, {
                        Toast.makeText(this@role.context, it.msg, Toast.LENGTH_SHORT).show()
                    })
                }
            }
        }
    }

    // 颜色选择结果
    private val colorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra("selected_color")?.let { color ->
            params["role_color"] = color

            // EDIT sends just server_id, role_id and the new color; other modes only repaint from
            // params.
            if (type == RoleCreateType.EDIT) {
                saveRole(mapOf(
                    "server_id" to serverId,
                    "role_id" to roleId,
                    "role_color" to color
                ), false)
            } else {
                applyRoleData(params)
            }
        }
    }

    // 成员选择结果
    private val memberLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // -1 marks a missing count, and only RESULT_OK results are used; a count of 5 is
            // stored as "5".
            result.data?.getIntExtra("member_count", -1)?.let { count ->
                if (count != -1) {
                    params["user_num"] = count.toString()
                    applyRoleData(params)
                }
            }
        }
    }

    private val errorMessages = mapOf(
        100004 to "没有权限",
        201002 to "未加入世界",
        205001 to "命名冲突",
        101001 to "服务器存储异常"
    )

    // 参数
    private val params = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_create)
        // Every lazy view property calls findViewById, so it must come after setContentView.
        when (type) {
            RoleCreateType.CREATE -> {
                setVisibilities(View.GONE, R.id.role_member)
                // In CREATE, params is still empty here, so the name row gets null and the color
                // row gets 6dp of right and bottom padding.
                val padding = DensityUtils.dpToPx(applicationContext, 6f)
                colorView.setItemPadding(0, 0, padding, padding)
                groupNameView.setValue(params["role_title"])
                createButton.isEnabled = false
            }
            RoleCreateType.EDIT_DEFAULT -> {
                // The default role shows only the permission switches.
                setVisibilities(View.GONE, R.id.role_group_name, R.id.role_group_color, R.id.role_member, R.id.role_per_title)
            }
            RoleCreateType.EDIT -> {
                deleteButton.visibility = View.VISIBLE
            }
        }
        // Runs after the per-mode view setup so the loaded data paints views that are already
        // configured.
        loadRoleData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only CREATE gets the save menu; edits are saved as they happen.
        if (type == RoleCreateType.CREATE) {
            menuInflater.inflate(R.menu.toolbar_menu_create, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item1) {
            // Saves the whole params map and finishes on success; a missing or empty title shows
            // an error instead.
            if (!params["role_title"].isNullOrEmpty()) {
                saveRole(params, true)
            } else {
                Toast.makeText(applicationContext, getString(R.string.role_error_name), Toast.LENGTH_SHORT).show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadRoleData() {
        viewModel.apply {
            // CREATE loads the "default" role as a template; applyRoleData then resets role_id to
            // the empty id, so the template's id is not reused.
            roleInfo(serverId, if (type == RoleCreateType.CREATE) "default" else roleId, this@RoleCreateActivity, {
                if (it != null) {
                    applyRoleData(it)
                }
            }, {
                Toast.makeText(applicationContext, it.msg, Toast.LENGTH_LONG).show()
            })
        }
    }

    // 工具
    private fun applyRoleData(value: Map<String, String>) {
        // server_id and role_id are written after putAll so a loaded or returned map cannot change
        // which role the screen targets.
        params.putAll(value)
        params["server_id"] = serverId
        params["role_id"] = roleId

        groupNameView.setValue(params["role_title"])
        // Falls back to the same color passed to the picker when none is set.
        colorView.setRightImageColor(params["role_color"] ?: "#FFFF6E00")
        memberView.setValue(params["user_num"])

        // 权限
        permissionView.setValue(params)
    }

    // 工具
    private fun saveRole(map: Map<String, String>, isFinish: Boolean) {
        // Partial saves pass only the ids and one changed key; a non-null result is merged back
        // and repaints the form, and the screen closes only when isFinish is true.
        viewModel.apply {
            editRole(map, this@RoleCreateActivity, {
                if (it != null) {
                    applyRoleData(it)
                }

                if (isFinish) {
                    finish()
                }
            }, {
                // The error text is looked up from both the message and the code.
                Toast.makeText(this@RoleCreateActivity, ErrorMessages.getMessage(it.msg, it.code), Toast.LENGTH_SHORT).show()
            })
        }
    }

    companion object {
        @JvmStatic
        fun launcher(context: Context, type: RoleCreateType, serverId: String, roleId: String) {
            context.startActivity(Intent(context, RoleCreateActivity::class.java).apply {
                putExtra("type", type)
                putExtra("server_id", serverId)
                putExtra("role_id", roleId) // 编辑时必须指定 id
            })
        }
    }

    override fun getToolbarTitle(): String {
        // EDIT and any other type share the editor title.
        return when (type) {
            RoleCreateType.CREATE -> getString(R.string.role_create)
            RoleCreateType.EDIT_DEFAULT -> getString(R.string.role_default)
            else -> getString(R.string.role_editor)
        }
    }

    override fun isShowToolbar() = true
}
