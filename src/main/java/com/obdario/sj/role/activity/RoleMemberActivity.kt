/*
 * Shows the members of one role group on one server as a paged list, and reloads it on every
 * resume and after each removal. The server and role ids come from the launching intent. loadData
 * collects the view model's paging flow into the adapter. Tapping a row asks the view model to
 * remove that member, and the toolbar add item opens RoleAddMemberActivity. On finish, the number
 * of rows the adapter holds is returned to the caller under KEY_MEMBER_COUNT.
 */
package com.obdario.sj.role.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.OPResultBean
import com.obdario.sj.bean.ResponseResult
import com.obdario.sj.role.adapter.RoleMemberAdapter
import com.obdario.sj.viewmodel.RoleViewModel
import com.obdario.sj.widget.round.RoundEdgeItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.DensityUtils

/**
 * 角色分组成员列表。
 */
class RoleMemberActivity : LoginStateActivity() {

    /**
     * Both ids are read lazily from the extras written by createIntent. Either is null when
     * missing, and every use below then does nothing.
     */
    val serverId: String? by lazy { intent.getStringExtra("serverId") }
    val roleId: String? by lazy { intent.getStringExtra("roleId") }

    private val viewModel by lazy {
        ViewModelProvider(this)[RoleViewModel::class.java]
    }

    private val emptyView by lazy {
        findViewById<ImageView>(R.id.empty_view)
    }
    /**
     * Tapping any item removes that member at once. A successful removal reloads the whole list
     * through loadData, while a failure only shows the returned msg.
     */
    private val adapter by lazy {
        RoleMemberAdapter().also { adap ->
            adap.setItemClickListener {
                val sid = serverId
                val rid = roleId
                if (sid == null || rid == null) return@setItemClickListener
                viewModel.removeMember(sid, rid, it.uid, this,
                    Observer<OPResultBean> {
                        loadData()
                    },
                    Observer<ResponseResult<OPResultBean>> {
                        Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
                    },
                )
            }
            // For example, a refresh that finishes with zero rows and no further pages shows the
            // image, and any other state hides it.
            adap.addLoadStateListener {
                // 加载完毕且列表为空时显示空视图
                emptyView.visibility =
                    if (it.source.refresh is LoadState.NotLoading &&
                        it.append.endOfPaginationReached &&
                        adap.itemCount < 1) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getToolbarTitle(): String = resources.getString(R.string.role_group_member)

    override fun isShowToolbar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before recycler is first read, because its lazy initializer looks
        // the view up with findViewById.
        setContentView(R.layout.activity_role_member)
        recycler.adapter = adapter
    }

    private val recycler by lazy {
        findViewById<RecyclerView>(R.id.recycler).apply {
            val manager = LinearLayoutManager(this@RoleMemberActivity, RecyclerView.VERTICAL, false)
            layoutManager = manager

            // The decoration draws item backgrounds in the role item colour, with a 6 dp radius
            // converted to pixels for the current screen density.
            val decoration = RoundEdgeItemDecoration()
            decoration.setColor(resources.getColor(R.color.role_item_background))
            decoration.setRadius(DensityUtils.dpToPx(context, 6f).toFloat())
            addItemDecoration(decoration)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list when this screen comes back to the
        // foreground after RoleAddMemberActivity.
        loadData()
    }

    companion object {
        private const val KEY_SERVER = "serverId"
        private const val KEY_ROLE = "roleId"
        /** 结果 Intent 中成员数的 key。 */
        const val KEY_MEMBER_COUNT = "member_count"
        fun createIntent(context: Context, serverId: String, roleId: String) =
            Intent(context, RoleMemberActivity::class.java).apply {
                putExtra(KEY_SERVER, serverId)
                putExtra(KEY_ROLE, roleId)
            }
    }

    override fun finish() {
        // The result holds the rows the adapter currently has, so with three rows shown, 3 is
        // returned.
        setResult(RESULT_OK, android.content.Intent().apply {
            putExtra(KEY_MEMBER_COUNT, adapter.itemCount)
        })
        super.finish()
    }

    private var loadJob: Job? = null

    private fun loadData() {
        // Cancelling the previous job keeps one collector alive, so repeated resumes and removals
        // don't feed two flows into the same adapter.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val sid = serverId
            val rid = roleId
            if (sid != null && rid != null) {
                // collectLatest abandons an unfinished submitData when a newer PagingData is
                // emitted.
                viewModel.memberPagingFlow(sid, rid).collectLatest { data ->
                    adapter.submitData(data)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item1 -> {
                val sid = serverId
                val rid = roleId
                if (sid != null && rid != null) {
                    // The item is still reported as handled when an id is missing, and then no add
                    // screen opens.
                    RoleAddMemberActivity.start(this, sid, rid)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
