/*
 * Shows a centered dialog holding a WebView that loads the captcha page and reports the page's
 * answer through a listener. onCreate sizes the window, configures the WebView, installs a
 * JavaScript bridge and loads the page. When the page calls the bridge, the string is posted to
 * the UI thread, handed to the CompleteListener at most once, and the dialog then dismisses
 * itself. dismiss detaches the WebView from its parent and destroys it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import kotlin.jvm.internal.Intrinsics;

public final class CaptchaDialog extends Dialog {
   /**
    * Set only in onCreate from the layout and null until then; getWebView and dismiss treat null
    * as an uninitialized-property error.
    */
   public WebView webView;
   /**
    * May stay null, in which case a completed captcha still dismisses the dialog but reports
    * nothing.
    */
   public CompleteListener listener;

   public CaptchaDialog(Context context) {
      // Applies the dialog theme from StyleIds before onCreate does any window setup.
      super(context, StyleIds.dialog);
   }

   /**
    * These static accessors let the anonymous callbacks in onCreate reach the fields; this one can
    * return null.
    */
   public static final CompleteListener getListener(CaptchaDialog dialog) {
      return dialog.listener;
   }

   /**
    * Throws through Kotlin's Intrinsics when called before onCreate has assigned the WebView, so
    * the posted runnables depend on onCreate having run first.
    */
   public static final WebView getWebView(CaptchaDialog dialog) {
      WebView webView = dialog.webView;
      if (webView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mWebView");
         throw null;
      }
      return webView;
   }

   public final void setListener(CompleteListener listener) {
      // Null is rejected with an exception here, so the field can only be null in its initial
      // state.
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listener = listener;
   }

   @Override
   public void dismiss() {
      // The dialog window closes first, so the WebView teardown below runs afterwards and cannot
      // keep the dialog open.
      super.dismiss();

      try {
         if (this.webView != null) {
            // The WebView is taken out of its parent before it is stopped and destroyed, because
            // WebView.destroy is meant for a view already removed from the hierarchy.
            ViewParent parent = webView.getParent();
            if (parent != null) {
               if (this.webView == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mWebView");
               }
               ((ViewGroup)parent).removeView(webView);
            }

            if (this.webView != null) {
               webView.stopLoading();
               if (this.webView != null) {
                  webView.getSettings().setJavaScriptEnabled(false);
                  if (this.webView != null) {
                     webView.clearView();
                     if (this.webView != null) {
                        webView.removeAllViews();
                        if (this.webView != null) {
                           webView.destroy();
                        } else {
                           Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                        }
                     } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                     }
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                  }
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mWebView");
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            }
         } else {
            // When dismiss runs before onCreate, this throw is caught below, so dismissing an
            // uncreated dialog does nothing beyond super.dismiss.
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
         }
      } catch (Throwable e) {
         // failures while tearing down the WebView are ignored
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.dialog_captcha_web);
      // A tap outside the window cancels the dialog, which also goes through dismiss and its
      // WebView teardown.
      this.setCanceledOnTouchOutside(true);
      Window window = this.getWindow();
      if (window != null) {
         window.setGravity(Gravity.CENTER);
         WindowManager.LayoutParams params = window.getAttributes();
         // The window is a fixed 200 dp tall and full width. With 24 dp side
         // padding at density 2, the page is 96 px narrower than the screen.
         params.height = DensityUtils.dpToPx(this.getContext(), 200.0F);
         params.width = WindowManager.LayoutParams.MATCH_PARENT;
         int pad = DensityUtils.dpToPx(this.getContext(), 24.0F);
         // Putting the padding on the decor view insets the content from both screen edges while
         // the window attributes stay full width.
         window.getDecorView().setPadding(pad, 0, pad, 0);
         window.setAttributes(params);
      }
      // If the layout has no view with this id, the outermost else branch throws out of onCreate
      // and the page is never loaded.
      this.webView = (WebView) this.findViewById(ViewIds.web_view);
      if (this.webView != null) {
         webView.setScrollContainer(false);
         if (this.webView != null) {
            webView.setVerticalScrollBarEnabled(false);
            if (this.webView != null) {
               webView.setHorizontalScrollBarEnabled(false);
               if (this.webView != null) {
                  // A wide viewport with overview mode lays the page out at its own viewport width
                  // and then zooms it out to fit the WebView's width.
                  webView.getSettings().setUseWideViewPort(true);
                  if (this.webView != null) {
                     webView.getSettings().setLoadWithOverviewMode(true);
                     if (this.webView != null) {
                        // No cache, so each opening fetches a fresh captcha.
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        if (this.webView != null) {
                           // CaptchaWebViewClient filters navigation, loading only links that
                           // share the captcha URL's scheme, host and port.
                           webView.setWebViewClient(new CaptchaWebViewClient());
                           if (this.webView != null) {
                              // JavaScript has to be on for the page to call the bridge installed
                              // below.
                              webView.getSettings().setJavaScriptEnabled(true);
                              // A one-element array is used because the anonymous class can only
                              // capture an effectively final local, yet it must flip the flag. The
                              // flag is read and set only inside runnables on the WebView's UI
                              // thread, which run one at a time.
                              final boolean[] delivered = new boolean[1];
                              CaptchaJsInterface jsInterface = new CaptchaJsInterface();
                              jsInterface.setListener(new CaptchaJsInterface.JsCompleteListener() {
                                 @Override
                                 public void onComplete(final String result) {
                                    // the JS bridge is called off the UI thread, so hand the result over via the WebView
                                    CaptchaDialog.getWebView(CaptchaDialog.this).post(new Runnable() {
                                       @Override
                                       public final void run() {
                                          // Later calls from the page, for example a second
                                          // getSlideData after the first result, are dropped here,
                                          // so the listener fires and dismiss runs only once.
                                          if (delivered[0]) {
                                             return;
                                          }
                                          delivered[0] = true;
                                          CompleteListener completeListener = CaptchaDialog.getListener(CaptchaDialog.this);
                                          if (completeListener != null) {
                                             completeListener.onComplete(result);
                                          }

                                          // Dismissing after the callback lets the listener run
                                          // while the WebView still exists.
                                          CaptchaDialog.this.dismiss();
                                       }
                                    });
                                 }
                              });
                              if (this.webView != null) {
                                 // The bridge is registered before loadUrl so the page sees it
                                 // from its first script; page code reaches getSlideData under the
                                 // name VerifyJsInterface.
                                 webView.addJavascriptInterface(jsInterface, "VerifyJsInterface");
                                 if (this.webView != null) {
                                    // The address comes from the shared IntentExtraKeys instance,
                                    // the same source CaptchaWebViewClient compares links against.
                                    webView.loadUrl(IntentExtraKeys.instance.getCaptchaUrl());
                                    if (this.webView != null) {
                                       webView.post(new Runnable() {
                                          @Override
                                          public final void run() {
                                             // Posted so it runs after the current layout pass,
                                             // scrolling the content vertically by 16 dp so that
                                             // its top strip is hidden.
                                             CaptchaDialog.getWebView(CaptchaDialog.this).scrollTo(0, DensityUtils.dpToPx(CaptchaDialog.this.getContext(), 16.0F));
                                          }
                                       });
                                    } else {
                                       Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                                       throw null;
                                    }
                                 } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                                    throw null;
                                 }
                              } else {
                                 Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                                 throw null;
                              }
                           } else {
                              Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                              throw null;
                           }
                        } else {
                           Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                           throw null;
                        }
                     } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                        throw null;
                     }
                  } else {
                     Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                     throw null;
                  }
               } else {
                  Intrinsics.throwUninitializedPropertyAccessException("mWebView");
                  throw null;
               }
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("mWebView");
               throw null;
            }
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("mWebView");
            throw null;
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("mWebView");
         throw null;
      }

   }

   // Bridge exposed to the captcha page as "VerifyJsInterface".
   public static final class CaptchaJsInterface {
      /**
       * Set in CaptchaDialog.onCreate before the object is added to the WebView; when it is null,
       * results from the page are dropped.
       */
      public JsCompleteListener listener;

      public final void setListener(JsCompleteListener listener) {
         this.listener = listener;
      }

      /**
       * Only methods with this annotation are callable from page JavaScript. The string is
       * forwarded unchanged on the calling thread, leaving the switch to the UI thread to the
       * listener.
       */
      @JavascriptInterface
      public final void getSlideData(String slideData) {
         JsCompleteListener jsListener = this.listener;
         if (jsListener != null) {
            jsListener.onComplete(slideData);
         }

      }

      /**
       * An internal hop between the bridge and the dialog, kept separate from the public
       * CompleteListener.
       */
      public interface JsCompleteListener {
         void onComplete(String result);
      }
   }

   public interface CompleteListener {
      /**
       * Receives the raw string the page passed to getSlideData, on the UI thread, at most once
       * per dialog.
       */
      void onComplete(String result);
   }
}
