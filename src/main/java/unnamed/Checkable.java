package unnamed;

public interface Checkable {

    boolean isEmpty();

    final class CheckableHelper {
        public static boolean isNullState(Checkable checkable) {
            // The argument is ignored; the result depends only on the shared StateHolder value.
            return StateHolder.instance.getValue() == null;
        }
    }
}
