package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Called from a row's drag handle so the screen's ItemTouchHelper starts dragging it. */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
