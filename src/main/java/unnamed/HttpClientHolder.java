package unnamed;

import okhttp3.OkHttpClient;

/** The HTTP client of the update download. */
public final class HttpClientHolder {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
