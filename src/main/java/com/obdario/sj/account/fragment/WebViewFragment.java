/*
 * Shows a web page in the login flow and passes a string posted by its JavaScript back as a
 * fragment result. onViewCreated configures the WebView, exposes a bridge to page scripts as
 * VerifyJsInterface, and loads the URL from the arguments or a default. When the page calls
 * getSlideData, the callback moves to the UI thread, triggers the activity's Back handling and
 * publishes the string under the slide-result key. Back first walks the WebView history, and the
 * WebView is torn down when the view or the fragment is destroyed.
 */
package com.obdario.sj.account.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentKt;

import unnamed.BackPressable;
import unnamed.IdRes;
import unnamed.IntentExtraKeys;
import unnamed.LayoutIds;
import unnamed.ViewUtils;

public final class WebViewFragment extends BaseLoginFragment implements BackPressable {
    /**
     * Assigned in onViewCreated; onBackPressed dereferences it without a null check.
     */
    public WebView mWebView;

    @Override
    public boolean onBackPressed() {
        // Returning true consumes Back while the page has history; false leaves Back to the host.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_webview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * destroyWebView runs from both onDestroyView and onDestroy; anything it throws is swallowed
     * by its catch.
     */
    @Override
    public void onDestroyView() {
        destroyWebView();
        super.onDestroyView();
    }

    private void destroyWebView() {
        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                // Detaches the WebView from its parent before stopping and destroying it.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Throwable ignored) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back icon hides the keyboard and then goes through the activity's own Back handling.
        view.findViewById(IdRes.web_iv_back).setOnClickListener(
                v1 -> {
                    ViewUtils.hideKeyboard(getContext(), view);
                    ComponentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                });

        mWebView = view.findViewById(IdRes.web_view);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new SelfLoadWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        SlideJsBridge slideJsBridge = new SlideJsBridge();
        // JavaScript interface calls arrive off the UI thread, so the work is posted to the
        // WebView's thread before touching the activity or fragment.
        slideJsBridge.setCallback(result -> mWebView.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(IntentExtraKeys.Companion.getSlideResultKey(), result);
            ComponentActivity activity = getActivity();
            if (null != activity) {
                activity.onBackPressed();
            }
            // The same key serves as both the result request key and the bundle key; the result is
            // set after Back has been triggered.
            FragmentKt.setFragmentResult(WebViewFragment.this, IntentExtraKeys.Companion.getSlideResultKey(), bundle);
        }));
        mWebView.addJavascriptInterface(slideJsBridge, "VerifyJsInterface");

        // Keeps the default when there are no arguments or the URL entry is null or empty.
        String url = IntentExtraKeys.Companion.getDefaultUrl();
        if (getArguments() != null) {
            String path = requireArguments().getString(IntentExtraKeys.Companion.getUrlKey());
            if (!TextUtils.isEmpty(path)) {
                url = path;
            }
        }
        mWebView.loadUrl(url);
    }

    public static final class SlideJsBridge {
        public SlideCallback callback;

        public final void setCallback(SlideCallback callback) {
            this.callback = callback;
        }

        /**
         * Only methods annotated this way are callable from page scripts; with no callback set the
         * call does nothing.
         */
        @JavascriptInterface
        public final void getSlideData(String data) {
            if (null != callback) {
                callback.onComplete(data);
            }
        }

        public interface SlideCallback {
            void onComplete(String result);
        }
    }
}
