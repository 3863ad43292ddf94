package unnamed;

/** A list that a drag or swipe of SimpleItemTouchHelperCallback moves or removes items in. */
public interface ItemTouchHelperAdapter {
    boolean moveItem(int fromPosition, int toPosition);

    void removeItem(int position);
}
