package unnamed;

/**
 * Registration callback that ignores both success and failure.
 */
public final class DefaultAuthCallback implements AuthCallback {

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onSuccess() {
    }
}
