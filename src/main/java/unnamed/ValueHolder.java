/*
 * Generic holder extending BaseHolder that keeps one public value, set through a setter that
 * returns this for chaining.
 */
package unnamed;

public class ValueHolder<T> extends BaseHolder {
    public T value;

    public ValueHolder setValue(T v) {
        value = v;
        return this;
    }

    public ValueHolder setFlag(boolean flag) {
        return this;
    }

    public T getValue() {
        return value;
    }
}
