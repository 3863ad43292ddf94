/*
 * Holds one value set at construction; toString renders it as Empty[value], printing null as
 * "null".
 */
package unnamed;

public final class Empty {
    public final Object value;

    public Empty(Object value) {
        this.value = value;
    }

    @Override public String toString() {
        return "Empty[" + value + "]";
    }
}
