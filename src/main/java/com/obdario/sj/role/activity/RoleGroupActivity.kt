/*
 * Shows one server's roles in a list that puts a header section above the role rows, with buttons
 * to add a role or reorder roles and row clicks to edit one. The server id comes from the
 * "serverId" intent extra. It is passed to the header, to the role query and to every screen
 * opened from here. onCreate sets the layout and then builds the list, and onResume fetches the
 * roles again each time the activity comes back to the foreground. Each navigation action also
 * reports an analytics event.
 */
package com.obdario.sj.role.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.common.EventKey
import com.obdario.sj.role.adapter.RoleGroupAdapter
import com.obdario.sj.role.adapter.RoleGroupHeaderAdapter
import com.obdario.sj.viewmodel.RoleViewModel
import unnamed.Analytics
import unnamed.OnStartDragListener
import unnamed.setAlphaOnTouch
import unnamed.setOnClickListeners

/**
 * 管理群管理员界面
 */
class RoleGroupActivity : LoginStateActivity(), View.OnClickListener,
    OnStartDragListener {

    /**
     * The list is built on first read, which must come after setContentView, or findViewById finds
     * nothing and the ?. leaves the value null. Reading concatAdapter here in turn creates the
     * header and role adapters.
     */
    private val recyclerViewLazy = lazy {
        findViewById<RecyclerView>(R.id.group_role_list)?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = concatAdapter
            layoutManager = LinearLayoutManager(this@RoleGroupActivity)
        }
    }

    private val serverIdLazy = lazy {
        // The !! throws if the activity was started without the "serverId" extra; launcher always
        // adds it.
        intent.getStringExtra("serverId")!!
    }

    private val viewModelLazy = lazy { RoleViewModel() }

    private val concatAdapterLazy = lazy {
        // The header adapter is listed first, so its rows appear above the role rows.
        ConcatAdapter(headerAdapter, roleAdapter)
    }

    private val roleAdapterLazy = lazy {
        RoleGroupAdapter(this, R.layout.item_role_group).apply {
            itemClickListener = { _, position ->
                openEditRole(position)
            }
        }
    }
    private val headerAdapterLazy = lazy {
        RoleGroupHeaderAdapter(serverId)
    }

    companion object {

        @JvmStatic
        fun launcher(context: Context, serverId: String) {
            // The caller's context starts the activity, and the server id travels in the intent as
            // the "serverId" extra.
            context.startActivity(Intent(context, RoleGroupActivity::class.java).apply {
                putExtra("serverId", serverId)
            }
            )
        }
    }

    fun openEditRole(position: Int) {
        // The clicked position is used to read the role adapter's item, and the !! throws if
        // getItem gives null for that position.
        RoleCreateActivity.launcher(this, RoleCreateType.EDIT, serverId, roleAdapter.getItem(position)!!.role_id)
        val tracker = Analytics.event(EventKey.zmsj_setting)
        tracker.action("zmsj_set_click")
        tracker.label("group_set")
        tracker.report()
    }

    fun observeRoles() {
        // The first observer replaces the rows with the fetched roles, and the second shows the
        // result's message as a long toast.
        viewModel.serverRoleList(serverId, this, Observer { result ->
            roleAdapter.items.clear()
            result?.list?.let { roles ->
                roleAdapter.items.addAll(roles)
            }
            roleAdapter.notifyDataSetChanged()
        }, Observer { result ->
            Toast.makeText(applicationContext, result.msg, Toast.LENGTH_LONG).show()
        })
    }

    override fun isShowToolbar(): Boolean = true

    override fun getToolbarTitle(): String {
        return getString(R.string.role_group_manager)
    }

    fun openCreateRole() {
        // An empty role id is passed because a new role has no id yet.
        RoleCreateActivity.launcher(this, RoleCreateType.CREATE, serverId, "")
        val tracker = Analytics.event(EventKey.zmsj_setting)
        tracker.action("zmsj_set_click")
        tracker.label("add_group")
        tracker.report()
    }

    fun openSortPage() {
        RoleSortActivity.start(this, serverId)
        val tracker = Analytics.event(EventKey.zmsj_setting)
        tracker.action("zmsj_set_click")
        tracker.label("order_change")
        tracker.report()
    }

    /**
     * This must run after setContentView, because every lookup here reads views from that layout.
     */
    fun init() {
        // Touching the lazy list sets up its adapter and layout manager
        recyclerView
        findViewById<TextView>(R.id.btn_add).text = getString(R.string.role_create)
        setOnClickListeners(this, R.id.btn_add, R.id.btn_order, R.id.default_permission)
        setAlphaOnTouch(findViewById(R.id.btn_add), findViewById(R.id.btn_order))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add -> openCreateRole()
            R.id.btn_order -> openSortPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_group)
        init()
        val tracker = Analytics.event(EventKey.zmsj_setting)
        tracker.action("show")
        tracker.label("zmsj_group")
        tracker.report()
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, roles are fetched again after each return from the
        // create, edit or sort screens.
        observeRoles()
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder) {

    }

    /**
     * These delegates read the lazy holders above, so each value is built once, on its first read.
     */
    val roleAdapter by roleAdapterLazy

    val concatAdapter by concatAdapterLazy

    val recyclerView by recyclerViewLazy

    val headerAdapter by headerAdapterLazy

    val serverId by serverIdLazy

    val viewModel by viewModelLazy
}
