/*
 * Sizes a child view of a BaseViewHolder by writing width and height into its existing layout
 * params; setViewSize then asks for a new layout.
 */
package unnamed;

import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class ViewHolderUtilsKt {
    public static final void setLayoutParams(BaseViewHolder holder, int viewId, int width, int height) {
        ViewGroup.LayoutParams layoutParams = holder.getView(viewId).getLayoutParams();
        // A view without layout params is left untouched. Editing these fields alone schedules no
        // layout pass.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    /** The same, and the view laid out again. */
    public static final void setViewSize(BaseViewHolder holder, int viewId, int width, int height) {
        setLayoutParams(holder, viewId, width, height);
        holder.getView(viewId).requestLayout();
    }
}
