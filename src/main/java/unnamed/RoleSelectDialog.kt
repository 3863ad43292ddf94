/*
 * Shows a dialog for choosing one user's roles, with the starting selection taken from the user's
 * comma-separated role_id string. selectedRoleIds is kept in step with each item's isSelected
 * flag: the row click handler flips both together. Confirm compares the selection, as a set, with
 * the original ids and passes null to the listener when nothing changed, otherwise a one-element
 * request list. Cancel only dismisses, and nothing is reported unless setListener was called.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdario.sj.R
import com.obdario.sj.bean.UserBeanWithRole
import com.obdario.sj.bean.role.ModifyUserRoleItem
import com.obdario.sj.bean.role.ServerRoleItem
import com.obdario.sj.server.settings.adapter.RoleSelectAdapter

class RoleSelectDialog(context: Context, val userRole: UserBeanWithRole): BaseDialog(context) {
    private var listener: RoleListener? = null
    /**
     * Holds role ids in the order they were selected.
     */
    private val selectedRoleIds = mutableListOf<String>()

    /**
     * Looked up on first access, which happens inside onCreate.
     */
    private val roleListView: RecyclerView by lazy {
        findViewById(R.id.role_list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.role_tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.role_tv_confirm).setOnClickListener { submitSelection() }
        setAlphaOnTouch(findViewById(R.id.role_tv_cancel), findViewById(R.id.role_tv_confirm))

        userRole.roleItems.map {
            // Example: role_id "2,5" splits to [2, 5], so an item with role_id "5" starts
            // selected. A null role_id makes the left side null, which is never true. split does
            // not trim, so "2, 5" yields " 5", which does not match "5".
            it.isSelected = userRole.userBean.role_id?.split(',')?.contains(it.role_id) == true
            if(it.isSelected) selectedRoleIds += it.role_id
        }

        val adapter = RoleSelectAdapter(userRole.roleItems).apply {
            setListener(object : RoleSelectAdapter.OnRoleClickListener {
                override fun onRoleClick(index: Int, bean: ServerRoleItem) {
                    // The toggled state is computed first so the id list and the flag are updated
                    // from the same value.
                    val isSelected = !userRole.roleItems[index].isSelected
                    if (isSelected) selectedRoleIds += userRole.roleItems[index].role_id
                    else selectedRoleIds -= userRole.roleItems[index].role_id
                    userRole.roleItems[index].isSelected = isSelected
                    // Only the tapped row is rebound.
                    notifyItemChanged(index)
                }
            })
        }
        roleListView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
                isSmoothScrollbarEnabled = true
                isAutoMeasureEnabled = true
            }
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            this.adapter = adapter

            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun submitSelection() {
        // if selected role is the same as the original roles, do not send the request
        if(selectedRoleIds.toSet() == userRole.userBean.role_id?.split(',')?.toSet()) {
            listener?.onRolesChanged(null)
            return
        }
        listener?.onRolesChanged(listOf(ModifyUserRoleItem(userRole.userBean.uid, selectedRoleIds)))
    }

    fun setListener(listener: RoleListener){
        this.listener = listener
    }

    /**
     * roleChangeRequest is null when the selection equals the original roles.
     */
    interface RoleListener {
        fun onRolesChanged(roleChangeRequest: List<ModifyUserRoleItem>?)
    }

    /**
     * The layout must contain role_list, role_tv_cancel and role_tv_confirm, which onCreate looks
     * up by id.
     */
    override fun createContentView(): View {
        return View.inflate(context, R.layout.dialog_role_select, null)
    }
}
