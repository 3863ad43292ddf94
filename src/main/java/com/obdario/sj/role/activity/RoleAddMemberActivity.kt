/*
 * Shows a server's members so the user can add them to or remove them from one role. Role chips at
 * the top and a search field narrow the list. A chip tap or a keystroke changes the shared filter
 * fields and calls loadSearchData, which restarts the paging query. Tapping a member toggles its
 * membership through the view model, and a success reloads the list. The serverId and roleId
 * extras must be present, and start always supplies them.
 */
package com.obdario.sj.role.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.role.adapter.RoleAddMemberAdapter
import com.obdario.sj.role.adapter.RoleFilterAdapter
import com.obdario.sj.viewmodel.RoleViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RoleAddMemberActivity : LoginStateActivity() {

    /**
     * The !! throws on first access if the extra is missing.
     */
    private val serverId by lazy {
        intent.getStringExtra("serverId")!!
    }

    private val roleId by lazy {
        intent.getStringExtra("roleId")!!
    }

    companion object {
        fun start(context: Context, serverId: String, roleId: String) {
            val intent = Intent(context, RoleAddMemberActivity::class.java)
            intent.putExtra("serverId", serverId)
            intent.putExtra("roleId", roleId)
            context.startActivity(intent)
        }
    }

    override fun getToolbarTitle(): String {
        return resources.getString(R.string.role_group_add_member)
    }

    /**
     * These hold the current chip position, its role id and the typed text. loadSearchData reads
     * all three on every reload.
     */
    private var selectedIndex = 0
    private var selectedRoleId = ""
    private var searchKeyword = ""

    override fun isShowToolbar(): Boolean {
        return true
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(RoleViewModel::class.java)
    }

    /**
     * The watcher is attached on first access, which onCreate triggers through requestFocus. Each
     * text change stores the keyword and restarts the search, with no delay between keystrokes.
     */
    private val searchEditText by lazy {
        val text = findViewById<EditText>(R.id.search)
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchKeyword = s.toString()
                loadSearchData()
            }
        })
        text
    }

    private val memberAdapter by lazy {
        val adapter = RoleAddMemberAdapter()
        adapter.setItemClickListener { member ->
            // Members already in the role are removed, others are added
            if (member.join == 1) {
                // On success the list is reloaded so the member's join state is redrawn. On
                // failure the server message is shown in a toast.
                viewModel.removeMember(serverId, roleId, member.uid, this@RoleAddMemberActivity, Observer {
                    loadSearchData()
                }, Observer {
                    Toast.makeText(this@RoleAddMemberActivity, it.msg, Toast.LENGTH_SHORT).show()
                })
            }else{
                viewModel.addMember(serverId, roleId, member.uid, this@RoleAddMemberActivity, Observer {
                    loadSearchData()
                }, Observer {
                    Toast.makeText(this@RoleAddMemberActivity, it.msg, Toast.LENGTH_SHORT).show()
                })
            }
        }
        adapter
    }

    /**
     * Tapping the chip that is already selected does nothing. For example, with selectedIndex 0,
     * tapping position 2 marks item 2 selected and item 0 unselected, redraws rows 2 and 0, stores
     * 2 and reloads. If item 2 is null, selectedRoleId becomes "".
     */
    private val roleAdapter by lazy {
        val adapter = RoleFilterAdapter()
        adapter.setClickListener { _, position ->
            if (selectedIndex != position) {
                selectedRoleId = adapter.getItem(position)?.apply {
                    this.isSelected = true
                }?.role_id ?: ""
                adapter.getItem(selectedIndex)?.apply {
                    this.isSelected = false
                }
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(selectedIndex)
                selectedIndex = position
                loadSearchData()
            }
        }
        adapter
    }

    /**
     * The layout manager is set on first access, so setContentView must run before that.
     */
    private val userRecycler by lazy {
        val recycler = findViewById<RecyclerView>(R.id.user_recycler)
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recycler
    }

    private val roleRecycler by lazy {
        val recycler = findViewById<RecyclerView>(R.id.role_recycler)
        recycler.layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)

        recycler
    }

    private fun loadRoles() {
        // Every fetched role is cleared, so the prepended entry is the only selected chip. This
        // keeps it in step with selectedIndex 0.
        viewModel.serverRoleList(serverId, this, Observer {
            roleAdapter.clearItems()
            val roles = ArrayList<ServerRoleItem>()
            it?.list?.let {
                roles.addAll(it)
            }
            roles.forEach {
                it.isSelected = false
            }
            // Leading "everyone" entry, selected by default
            roles.add(0, ServerRoleItem(serverId, "", "所有人", "#ff222222", 0, 0).apply {
                this.isSelected = true
            })

            roleAdapter.replaceItems(roles)
            // The indexes reset with the new list, so a stale position never points into it.
            selectedIndex = 0
            selectedRoleId = ""
        }, Observer { })
    }

    private var searchJob: Job? = null

    /**
     * The previous job is cancelled, so only the newest query's pages reach the adapter.
     * collectLatest also drops a page still being submitted when a newer one arrives.
     */
    private fun loadSearchData() {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            viewModel.searchMemberPagingFlow(
                serverId,
                selectedRoleId,
                roleId,
                searchKeyword
            ).collectLatest {
                memberAdapter.submitData(it)
            }
        }
    }

    /**
     * The order matters because the lazy views need the layout first. Assigning the adapters
     * creates them, and requestFocus attaches the text watcher. The first search runs with empty
     * filters before the roles arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_add_member)
        this.roleRecycler.adapter = this.roleAdapter
        this.userRecycler.adapter = this.memberAdapter
        this.searchEditText.requestFocus()
        loadRoles()
        loadSearchData()
    }

    /**
     * Returning true without inflating anything leaves the options menu with no items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
