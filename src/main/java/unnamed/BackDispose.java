package unnamed;

/** A handler of the back key; true when it consumed the press. */
public interface BackDispose {
    boolean onBackPressed();
}
