package unnamed;

/**
 * Stream callbacks: values arrive through onNext, and the end through onError or onComplete.
 */
public interface ReactiveObserver<T> {
    void onError(Throwable error);

    void onComplete();

    void onSubscribe(c73 s);

    void onNext(T value);
}
