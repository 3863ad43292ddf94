package unnamed

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter

/**
 * A list of items at the bottom of the screen. As a menu (no [saveKey]) a tap hands the item's position to the
 * listener. As a single choice the row whose id is stored under [saveKey] is marked (else [initialPosition]); a
 * tap stores the choice, tells the select listener and closes the dialog.
 */
class SettingDialog(
    context: Context,
    private val saveKey: String?,
    private val initialPosition: Int,
    private val items: List<SettingDialogRecyclerAdapter.SettingItem>
) : BaseDialog(context) {
    constructor(context: Context, items: List<SettingDialogRecyclerAdapter.SettingItem>) : this(context, null, 0, items)

    private var listener: ListDialogRecyclerAdapter.OnItemClickListener? = null
    private var selectListener: OnItemSelectListener? = null

    fun setListener(listener: ListDialogRecyclerAdapter.OnItemClickListener) {
        this.listener = listener
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener?) {
        selectListener = listener
    }

    override fun createContentView(): View = View.inflate(context, R.layout.layout_bottom_list_dialog, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.select_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = if (saveKey == null) {
                ListDialogRecyclerAdapter(context, items) { position -> listener?.onItemClick(position) }
            } else {
                SettingDialogRecyclerAdapter(context, saveKey, initialPosition, items).apply {
                    setOnItemClickListener(object : SettingDialogRecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            selectListener?.onItemSelected(items.getOrNull(position))
                            dismiss()
                        }
                    })
                }
            }
        }
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }

    interface OnItemSelectListener {
        fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?)
    }
}
