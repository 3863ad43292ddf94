/*
 * Joins BaseComponent and Checkable, with isEnabled answered by Checkable's null-state check.
 */
package unnamed;

public interface Composite extends BaseComponent, Checkable {

    final class Delegates {

        public static boolean isEnabled(Composite composite) {
            return Checkable.Delegates.isNullState(composite);
        }
    }
}
