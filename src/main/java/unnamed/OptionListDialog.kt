/*
 * Shows SettingItem rows in a dialog at the bottom of the screen. A row tap goes through the
 * adapter's callback to whatever option listener is set, and the cancel row only dismisses.
 */
package unnamed

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R
import com.obdario.sj.widget.SettingDialogRecyclerAdapter
import com.obdario.sj.widget.wheel.ListDialogRecyclerAdapter

/**
 * Bottom list of options (one row per SettingItem) with a cancel row; a tapped row's position goes to
 * the option listener, which dismisses the dialog itself.
 */
class OptionListDialog(
    activity: Activity,
    private val items: List<SettingDialogRecyclerAdapter.SettingItem>
) : BaseDialog(activity) {

    /**
     * Null until set; row taps then do nothing.
     */
    private var optionListener: ListDialogRecyclerAdapter.OnItemClickListener? = null

    fun setOnOptionClickListener(listener: ListDialogRecyclerAdapter.OnItemClickListener?) {
        optionListener = listener
    }

    override fun createContentView(): View {
        val view = View.inflate(context, R.layout.layout_option_list_dialog, null)
        val list = view.findViewById<RecyclerView>(R.id.select_list)
        list.layoutManager = LinearLayoutManager(context)
        // The lambda reads optionListener at tap time, so a listener set after the view is built
        // still receives positions.
        list.adapter = ListDialogRecyclerAdapter(context, items) { position -> optionListener?.onItemClick(position) }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        return view
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Anchors the dialog window to the bottom edge of the screen.
        window?.setGravity(Gravity.BOTTOM)
    }
}
