/*
 * LiveData observer for ResponseResult values that ignores every change; the shared INSTANCE can
 * be reused instead of creating new observers.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.obdario.sj.bean.ResponseResult;

public final class NoOpResultObserver<T> implements Observer<ResponseResult<Object>> {
    public static final NoOpResultObserver INSTANCE = new NoOpResultObserver<>();

    @Override
    public final void onChanged(ResponseResult<Object> ts) {
        // no op
    }
}
