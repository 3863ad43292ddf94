package unnamed;

/**
 * Outcome of an authorization.
 */
public interface AuthCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
