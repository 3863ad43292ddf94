/*
 * Restricts the captcha WebView's navigation: a link is loaded in the same view only when its
 * scheme, host and port match the configured captcha URL. Every other link is swallowed, and so is
 * every link when no captcha URL is set.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class CaptchaWebViewClient extends WebViewClient {
   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (isCaptchaOrigin(url)) {
         view.loadUrl(url);
      }
      return true;
   }

   private static boolean isCaptchaOrigin(String url) {
      String captchaUrl = IntentExtraKeys.instance.getCaptchaUrl();
      if (captchaUrl == null) {
         return false;
      }
      Uri target = Uri.parse(url);
      Uri origin = Uri.parse(captchaUrl);
      // Uri.getPort gives -1 when no port is written, so an explicit default port does not match
      // an omitted one.
      return target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
              && target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
              && target.getPort() == origin.getPort();
   }
}
