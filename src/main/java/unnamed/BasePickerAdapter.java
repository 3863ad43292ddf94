package unnamed;

import android.content.Context;

/** The items a WheelView shows: a count and a text for each; notifyDataChanged makes the wheel read them again. */
public abstract class BasePickerAdapter {
    protected final Context context;
    private Runnable observer;

    public BasePickerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int index);

    public final void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public final void notifyDataChanged() {
        if (observer != null) observer.run();
    }
}
