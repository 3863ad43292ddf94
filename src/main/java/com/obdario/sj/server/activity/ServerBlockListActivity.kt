/*
 * Lists the users blocked on one server and lets the viewer unblock one after confirming. onCreate
 * reads the server id from the intent and attaches the lazily built adapter to the RecyclerView.
 * It then asks the view model for the block list and fills the adapter on success, or shows a
 * toast on failure. Tapping a row's delete view opens a confirmation dialog. Its positive button
 * sends the unblock request, which drops the row on success or toasts the error on failure.
 */
package com.obdario.sj.server.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.bean.UserBean
import com.obdario.sj.mine.adapter.BanAdapter
import com.obdario.sj.viewmodel.ServerViewModel
import unnamed.ConfirmDialog
import unnamed.ErrorMessages
import unnamed.StatusBarUtils

class ServerBlockListActivity : LoginStateActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, serverId: String) {
            val intent = Intent(context, ServerBlockListActivity::class.java)
            intent.putExtra(EXTRA_SERVER_ID, serverId)
            context.startActivity(intent)
        }

        private const val EXTRA_SERVER_ID = "ServerBlockListActivity.extra_server_id"
    }

    /**
     * Stays empty when the intent has no id extra, and both the load and the unblock requests are
     * then sent with it.
     */
    private var serverId = ""

    /**
     * ViewModelProvider scopes the instance to this activity, so it survives configuration
     * changes.
     */
    val viewModel: ServerViewModel by lazy { ViewModelProvider(this).get(ServerViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ban_list)
        StatusBarUtils.applyStatusBarMode(this, true)
        intent.getStringExtra(EXTRA_SERVER_ID)?.let {
            serverId = it
        }

        val banRvUser = findViewById<RecyclerView>(R.id.ban_rv_user)
        banRvUser.layoutManager = LinearLayoutManager(this)
        // The first read of the lazy adapter builds it here. That inflates the empty view, so it
        // runs after setContentView.
        banRvUser.adapter = adapter
        viewModel.getBlackList(
            serverId = serverId,
            owner = this,
            onSuccess = Observer { it?.let { result -> adapter.setList(result.user) } },
            onFailure = Observer {
                Toast.makeText(this, "黑名单加载失败", Toast.LENGTH_SHORT).show()
            }
        )
    }

    override fun isShowToolbar(): Boolean {
        return true
    }

    override fun getToolbarTitle(): String {
        return "黑名单"
    }

    val adapter: BanAdapter by lazy {
        val banAdapter = BanAdapter()
        banAdapter.apply {
            // Inflating with a null parent drops the layout root's params, so match-parent is set
            // explicitly for the empty view to fill the list.
            val emptyView = layoutInflater.inflate(R.layout.item_ban_empty_view, null)
            emptyView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setEmptyView(emptyView)

            // The listener receives the adapter, the clicked child view and the row position. Only
            // taps on ban_tv_del act.
            setOnItemChildClickListener { adapter, view, poi ->
                if (view.id == R.id.ban_tv_del) {
                    val userBean = adapter.getItem(poi)
                    // Items that are not UserBean are ignored.
                    if (userBean is UserBean) {
                        val dialog =
                            ConfirmDialog(this@ServerBlockListActivity, R.string.server_setting_confirm_remove_block)
                        dialog.show()
                        val desc = resources.getString(R.string.server_setting_remove_block_desc)
                        dialog.setContentText(desc)
                        // The dialog stays open while the request runs, and each outcome dismisses
                        // it.
                        dialog.setPositiveClickListener {
                            viewModel.blackRemove(
                                serverId = serverId,
                                targetUid = userBean.uid,
                                lifecycleOwner = this@ServerBlockListActivity,
                                success = Observer {
                                    dialog.dismiss()
                                    // `this` is the BanAdapter from apply. It removes the captured
                                    // item object rather than the position that was tapped.
                                    this.remove(userBean)
                                },
                                failure = Observer {
                                    dialog.dismiss()
                                    val msg = ErrorMessages.getString(it.msg, it.code)
                                    Toast.makeText(dialog.context, msg, Toast.LENGTH_SHORT).show()
                                })
                        }
                        dialog.setNegativeClickListener {
                            dialog.dismiss()
                        }
                    }

                }
            }
        }
    }
}
