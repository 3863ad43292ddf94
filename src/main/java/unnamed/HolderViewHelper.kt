package unnamed

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Shows or hides a view of a row. */
object HolderViewHelper {
    @JvmStatic
    fun show(holder: BaseViewHolder, id: Int) {
        holder.getViewOrNull<View>(id)?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(holder: BaseViewHolder, id: Int) {
        holder.getViewOrNull<View>(id)?.visibility = View.GONE
    }
}

/** Sizes a view of a row (its layout params) and lays it out again. */
fun BaseViewHolder.setViewSize(id: Int, width: Int, height: Int) = ViewHolderUtilsKt.setViewSize(this, id, width, height)
