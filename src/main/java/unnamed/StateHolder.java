package unnamed;

import androidx.lifecycle.MutableLiveData;

/** The shared state whose absence Checkable.CheckableHelper tells. */
public final class StateHolder {
    public static final MutableLiveData<Object> instance = new MutableLiveData<>();
}
