/*
 * Fetches a Lottie resource with a plain GET over HttpURLConnection and wraps the open connection
 * in DefaultLottieFetchResult.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.airbnb.lottie.network.DefaultLottieFetchResult;
import com.airbnb.lottie.network.LottieFetchResult;
import com.airbnb.lottie.network.LottieNetworkFetcher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcherImpl implements LottieNetworkFetcher {

  @NonNull
  @Override
  public LottieFetchResult fetchSync(@NonNull String url) throws IOException {
    URL url2 = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
    connection.setRequestMethod("GET");
    // A malformed URL throws MalformedURLException, and a failed connection throws IOException;
    // both reach the caller of fetchSync.
    connection.connect();
    return new DefaultLottieFetchResult(connection);
  }
}
