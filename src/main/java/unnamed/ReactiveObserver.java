/*
 * Mirrors the RxJava observer callbacks: subscription handle, each value, error and completion.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface ReactiveObserver<T> {
    void onError(Throwable error);

    void onComplete();

    void onSubscribe(Disposable s);

    void onNext(T value);
}
