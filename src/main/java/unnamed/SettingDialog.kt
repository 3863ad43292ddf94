package unnamed

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.widget.SettingDialogRecyclerAdapter

/**
 * A bottom single-choice list: the row whose id is stored under [saveKey] is marked (else [initialPosition]); a
 * tap stores the choice, tells the listener and closes the dialog.
 */
class SettingDialog(
    context: Context,
    private val saveKey: String,
    private val initialPosition: Int,
    private val items: List<SettingDialogRecyclerAdapter.SettingItem>
) : BaseDialog(context) {
    private var listener: OnItemSelectListener? = null

    fun setOnItemSelectListener(listener: OnItemSelectListener?) {
        this.listener = listener
    }

    override fun createContentView(): View = View.inflate(context, R.layout.layout_bottom_list_dialog, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.select_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SettingDialogRecyclerAdapter(context, saveKey, initialPosition, items).apply {
                setOnItemClickListener(object : SettingDialogRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        listener?.onItemSelected(items.getOrNull(position))
                        dismiss()
                    }
                })
            }
        }
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }

    interface OnItemSelectListener {
        fun onItemSelected(item: SettingDialogRecyclerAdapter.SettingItem?)
    }
}
