/*
 * Keeps every navigation inside the same WebView by loading each requested URL itself and
 * reporting it as handled.
 */
package com.obdario.sj.account.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class SelfLoadWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
