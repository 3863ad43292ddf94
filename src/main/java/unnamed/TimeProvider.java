/*
 * Supplies the current time in milliseconds through an interface, so implementations can differ.
 */
package unnamed;

public interface TimeProvider {
    long currentTimeMillis();
}
