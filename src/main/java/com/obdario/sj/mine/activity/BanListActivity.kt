/*
 * Lists the users the current user has blocked and lets each one be unblocked. onCreate binds a
 * RecyclerView to the lazily built BanAdapter and loads the first page through loadBanList(null),
 * which asks UserViewModel for the list and keeps the returned npt. Tapping an item's delete
 * control first unblocks the user in ChatHelper. Only if that succeeds does it call deleteBan on
 * the server, and the row is removed once the server confirms.
 */
package com.obdario.sj.mine.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.UserBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.mine.adapter.BanAdapter
import unnamed.Analytics
import unnamed.ChatHelper
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import unnamed.Logger
import unnamed.StatusBarUtils

class BanListActivity : LoginStateActivity() {
    /**
     * Created on first use, which happens in onCreate through the adapter or loadBanList, so it
     * must not be read before the activity exists.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }
    private val adapter by lazy {
        BanAdapter().apply {
            // Inflating with a null parent drops the root's layout params, so MATCH_PARENT is set
            // here by hand to let the empty view fill the list area.
            val emptyView = layoutInflater.inflate(R.layout.item_ban_empty_view, null)
            emptyView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The adapter shows this view while its list is empty, for example after the last
            // blocked user is removed.
            setEmptyView(emptyView)
            setOnItemChildClickListener(
                object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        when (view.id) {
                            R.id.ban_tv_del -> {
                                // A null item, or one that is not a UserBean, is ignored and the
                                // tap does nothing.
                                adapter.getItem(position)?.run {
                                    if (this is UserBean) {
                                        // The chat-side unblock runs first and its callback gets a
                                        // boolean. Only true leads to the server call, so false
                                        // shows the failure toast without touching the server or
                                        // the list.
                                        ChatHelper.setBlacklisted(false, uid) {
                                            Logger("BanListActivity").debug("ChatHelper.banUser $it")
                                            if(it) {
                                                viewModel.deleteBan(uid, this@BanListActivity,
                                                    Observer {
                                                        // Removes this UserBean from the adapter only after
                                                        // the server confirms, so the row stays visible when
                                                        // deleteBan fails.
                                                        this@apply.remove(this)
                                                    },
                                                    Observer {
                                                        Logger("BanListActivity").debug("deleteBanError $it")
                                                        Toast.makeText(
                                                            this@BanListActivity,
                                                            "移除失败",
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                )
                                            }else {
                                                Toast.makeText(
                                                    this@BanListActivity,
                                                    "移除失败",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
            )
        }
    }
    /**
     * Holds the npt from the latest response; loadBanList takes such a value as its npt argument.
     */
    private var mNpt: String? = null

    /**
     * Passing null asks for the first page. setList replaces the adapter's items rather than
     * appending, and a null response passes null to both setList and mNpt.
     */
    fun loadBanList(npt: String?) {
        viewModel.getBanUserList(
            npt, this,
            Observer {
                adapter.setList(it?.user)
                mNpt = it?.npt
            },
            Observer {
                Logger("BanListActivity").debug("getBanUserListError $it")
                Toast.makeText(
                    this@BanListActivity,
                    "加载失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ban_list)

        StatusBarUtils.setLightStatusBar(window, true)
        val userRecycler = findViewById<RecyclerView>(R.id.ban_rv_user)
        userRecycler.layoutManager = LinearLayoutManager(this)
        userRecycler.adapter = adapter

        // Runs after the adapter is attached, so the first response fills the visible list
        // directly.
        loadBanList(null)

        Analytics.create(EventKey.zmsj_my)
            .setAction("show")
            .setLabel("block_list")
            .send()
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.user_block_list)
    }

    override fun isShowToolbar(): Boolean {
        return true
    }
}
