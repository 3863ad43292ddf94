/*
 * Lets the user reorder a server's role groups by dragging, then save the new order. onCreate
 * loads the server's role list into the adapter. An ItemTouchHelper moves rows on long press or
 * when the adapter calls onStartDrag. The save menu item sends the role ids in their current
 * adapter order to the view model, and the screen closes once that call succeeds.
 */
package com.obdario.sj.role.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.role.adapter.RoleSortAdapter
import com.obdario.sj.viewmodel.RoleViewModel
import com.obdario.sj.widget.drag.SimpleItemTouchHelperCallback
import unnamed.ErrorMessages
import unnamed.OnStartDragListener

class RoleSortActivity : LoginStateActivity(), OnStartDragListener {

    /**
     * The non-null assertion throws on first access, in onCreate, if the activity was started
     * without a serverId extra; start always supplies one.
     */
    private val serverId: String by lazy {
        intent.getStringExtra("serverId")!!
    }

    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.group_role_sort_list)
    }

    private val adapter: RoleSortAdapter by lazy {
        // The activity is passed as the OnStartDragListener, so the adapter can begin a drag
        // through onStartDrag as well as by long press.
        RoleSortAdapter(this, R.layout.item_role_group_sort, this)
    }

    private val itemTouchHelper: ItemTouchHelper by lazy {
        // Long press starts a drag and swiping is off, so rows can be moved but not swiped away.
        val callback = object : SimpleItemTouchHelperCallback(adapter) {
            override fun isLongPressDragEnabled(): Boolean = true

            override fun isItemViewSwipeEnabled(): Boolean = false

            @SuppressLint("NotifyDataSetChanged")
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // After each drop the whole list is rebound from the adapter's current data.
                recyclerView.adapter?.notifyDataSetChanged()
            }

        }
        ItemTouchHelper(callback)
    }

    private val viewModel by lazy {
        ViewModelProvider(this)[RoleViewModel::class.java]
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.role_group_sort)
    }

    fun initView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The helper is attached only after the adapter and layout manager are set on the same
        // list.
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_sort)
        initView()

        viewModel.serverRoleList(serverId, this, Observer {
            // The list is cleared before refilling, so a second delivery replaces the rows instead
            // of adding to them; a null result leaves it empty.
            adapter.clearItems()
            it?.let { it1 -> adapter.replaceItems(it1.list) }
        }, Observer {
            // A load failure shows a message built from the error's msg and code, then closes the
            // screen instead of leaving an empty list.
            Toast.makeText(this, ErrorMessages.messageFor(it.msg, it.code), Toast.LENGTH_SHORT).show()
            finish()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.item1 -> {
                // Saving is asynchronous, and the screen closes only in the success observer
                // inside saveSort.
                saveSort()
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun saveSort() {
        // The ids are sent in adapter order. For example, after the third role is dragged to the
        // top, its role_id becomes the first element.
        viewModel.setRoleOrder(serverId, adapter.getItems().map { it.role_id }, this, Observer {
            finish()
        }, Observer {
            // On failure the screen stays open with the current order, so saving can be tried
            // again.
            Toast.makeText(this, it.msg, Toast.LENGTH_SHORT).show()
        })
    }


    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    companion object {

        fun start(context: Context, serverId: String) {
            context.startActivity(Intent(context, RoleSortActivity::class.java).apply {
                putExtra("serverId", serverId)
            })
        }

        @JvmStatic
        fun launcher(context: Context, serverId: String) {
            start(context, serverId)
        }

    }

    override fun isShowToolbar(): Boolean {
        return true
    }

}
