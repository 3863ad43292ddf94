package unnamed;

import android.content.Context;

/** The rows of a wheel: how many, and the text of each. */
public abstract class BasePickerAdapter {
    protected final Context context;
    private Runnable observer;

    public BasePickerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int index);

    /** The wheel showing these rows; notifyDataChanged makes it read them again. */
    public final void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public final void notifyDataChanged() {
        if (observer != null) observer.run();
    }
}
