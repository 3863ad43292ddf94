/*
 * Single-method callback that receives an integer status when some state changes.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(int status);
}
