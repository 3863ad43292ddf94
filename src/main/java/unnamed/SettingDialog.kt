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

/** A menu of items at the bottom of the screen; a tap hands the item's position to the listener. */
class SettingDialog(context: Context, private val items: List<SettingDialogRecyclerAdapter.SettingItem>) : BaseDialog(context) {
    private var listener: ListDialogRecyclerAdapter.OnItemClickListener? = null

    fun setListener(listener: ListDialogRecyclerAdapter.OnItemClickListener) {
        this.listener = listener
    }

    override fun createContentView(): View = View.inflate(context, R.layout.layout_bottom_list_dialog, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.select_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ListDialogRecyclerAdapter(context, items) { position -> listener?.onItemClick(position) }
        }
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }
}
