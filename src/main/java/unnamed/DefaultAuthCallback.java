/*
 * SDK init listener whose success and failure callbacks both do nothing.
 */
package unnamed;

import com.sina.weibo.sdk.openapi.SdkListener;

public final class DefaultAuthCallback implements SdkListener {

    @Override
    public void onInitFailure(Exception exception) {
    }

    @Override
    public void onInitSuccess() {
    }
}
