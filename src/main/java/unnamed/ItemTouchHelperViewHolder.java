package unnamed;

/** A row told by SimpleItemTouchHelperCallback when a drag picks it up and when it lets go. */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
