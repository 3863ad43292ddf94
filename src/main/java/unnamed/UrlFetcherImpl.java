package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlFetcherImpl implements UrlFetcher {

  @NonNull
  @Override
  public HttpResponse fetch(@NonNull String url) throws IOException {
    URL url2 = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
    connection.setRequestMethod("GET");
    connection.connect();
    return new HttpUrlResponse(connection);
  }
}
