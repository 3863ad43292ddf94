package unnamed;

import android.content.Context;

/** The rows of a wheel: how many, and the text of each. */
public abstract class BasePickerAdapter {
    protected final Context context;

    public BasePickerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int index);
}
