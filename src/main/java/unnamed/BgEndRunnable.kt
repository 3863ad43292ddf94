/*
 * Restyles the row just above a given adapter position with the end-of-group chat background,
 * running later as a posted task.
 */
package unnamed

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obdario.sj.R

class BgEndRunnable(
    private val itemView: View,
    private val binder: ChatItemBinder,
    private val recyclerView: RecyclerView,
    private val position: Int
) : Runnable {
    override fun run() {
        val lm = recyclerView.getLayoutManager()
        // Targets position - 1, the row before this one; findViewByPosition returns null when that
        // row is not laid out, and then nothing changes.
        val child = lm?.findViewByPosition(position - 1)
        Log.d(ChatItemBinder.getTagFor(binder), "processMessagesMerge: set bg end: $child")
        child?.findViewById<View>(R.id.rl_content)?.setBackgroundResource(R.drawable.chat_bg_end_selector)
    }
}
