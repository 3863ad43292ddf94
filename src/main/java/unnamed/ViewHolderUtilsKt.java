package unnamed;

import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class ViewHolderUtilsKt {
    /**
     * Changes the existing params in place and does not request a new layout. A view with no
     * params is left unchanged.
     */
    public static final void setLayoutParams(BaseViewHolder baseViewHolder, int i, int width, int height) {
        ViewGroup.LayoutParams layoutParams = baseViewHolder.getView(i).getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    /** The same, and the view laid out again. */
    public static final void setViewSize(BaseViewHolder baseViewHolder, int i, int width, int height) {
        setLayoutParams(baseViewHolder, i, width, height);
        baseViewHolder.getView(i).requestLayout();
    }
}
