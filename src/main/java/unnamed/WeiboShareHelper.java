/*
 * Wraps the Weibo SDK client in a singleton for sharing web pages, images and videos, and for
 * authorization. init must run first: it creates the client and stores it in the static api field,
 * and every other method throws an uninitialized-property error while that field is null. The
 * share methods store the caller's ShareParams in pendingEvent. shareWithIntent later copies those
 * parameters into the result intent before handing it to the SDK. Both fields are static, so the
 * latest share call replaces the pending parameters for all callers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class WeiboShareHelper {
    public static final WeiboShareHelper INSTANCE = new WeiboShareHelper();
    /**
     * Set by init and null until then.
     */
    public static IWBAPI api;
    /**
     * ShareParams of the most recent share call, possibly null; shareWithIntent reads it, and
     * nothing here clears it.
     */
    public static ShareParams pendingEvent;

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String APP_KEY = "YOUR_WEIBO_APP_KEY";
        String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
        // One comma-separated string of the permissions passed to AuthInfo.
        String SCOPE =
                "email,"
                        + "direct_messages_read,"
                        + "direct_messages_write,"
                        + "friendships_groups_read,"
                        + "friendships_groups_write,"
                        + "statuses_to_me_read,"
                        + "follow_app_official_microblog,"
                        + "invitation_write";
        AuthInfo authInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);

        IWBAPI api = WBAPIFactory.createWBAPI(context);
        Intrinsics.checkNotNullExpressionValue(api, "WBAPIFactory.createWBAPI(context)");
        WeiboShareHelper.api = api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        // Registration results go to DefaultAuthCallback, whose callbacks do nothing, so an init
        // failure is not reported to the caller.
        api.registerApp(context, authInfo, new DefaultAuthCallback());
    }

    public final void shareWebpage(Activity activity, Bundle extras, ShareParams event) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(extras, "extras");

        // Recorded before the message is built so that a later shareWithIntent can attach these
        // parameters.
        pendingEvent = event;

        WeiboMultiMessage message = new WeiboMultiMessage();

        MediaObject weiboMessage = new WebpageObject();
        // The current time in milliseconds gives each message a fresh identify value.
        weiboMessage.identify = String.valueOf(System.currentTimeMillis());
        // Missing extras come back as null and are set on the object unchanged.
        weiboMessage.title = extras.getString("ZM_SHARE_TITLE");
        weiboMessage.description = extras.getString("ZM_SHARE_DESC");
        weiboMessage.thumbData = extras.getByteArray("ZM_SHARE_THUMB_DATA");
        weiboMessage.actionUrl = extras.getString("ZM_SHARE_LINK");

        message.mediaObject = weiboMessage;

        IWBAPI api = WeiboShareHelper.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        api.shareMessage(activity, message, true);
    }

    public final void shareWithIntent(Intent intent, WbShareCallback shareCallback) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(shareCallback, "shareCallback");

        ShareParams event = pendingEvent;
        if (event != null) {
            // Each parameter becomes a string extra on the intent, overwriting any extra with the
            // same key.
            for (Map.Entry<String, String> entry : event.getParams().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        IWBAPI api = WeiboShareHelper.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        api.doResultIntent(intent, shareCallback);
    }

    public final void shareMedia(Activity activity, Bundle extras, ShareParams event) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(extras, "extras");

        pendingEvent = event;

        // Type 2 shares a single image and type 3 a video. Any other value, including 0 when
        // ZM_SHARE_TYPE is absent, shares nothing, although pendingEvent has already been
        // replaced.
        switch (extras.getInt("ZM_SHARE_TYPE")) {
            case 2: {
                WeiboMultiMessage message = new WeiboMultiMessage();

                MultiImageObject multiImageObject = new MultiImageObject();

                // The single file URI becomes a one-element image list.
                Uri mediaUri = Uri.parse(extras.getString("ZM_SHARE_FILE_URI"));

                ArrayList<Uri> mediaList = new ArrayList<>();
                mediaList.add(mediaUri);

                multiImageObject.imageList = mediaList;

                message.multiImageObject = multiImageObject;

                IWBAPI api = WeiboShareHelper.api;
                if (api == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                api.shareMessage(activity, message, true);
                break;
            }
            case 3: {
                WeiboMultiMessage message = new WeiboMultiMessage();

                VideoSourceObject videoSourceObject = new VideoSourceObject();
                videoSourceObject.videoPath = Uri.parse(extras.getString("ZM_SHARE_FILE_URI"));

                message.videoSourceObject = videoSourceObject;

                IWBAPI api = WeiboShareHelper.api;
                if (api == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                api.shareMessage(activity, message, true);
                break;
            }
        }
    }

    public final boolean isSupported() {
        IWBAPI api = WeiboShareHelper.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        // Reports whether the SDK finds the Weibo app installed.
        return api.isWBAppInstalled();
    }

    public final void authorize(Activity activity, WbAuthListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");

        IWBAPI api = WeiboShareHelper.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        api.authorize(activity, listener);
    }

    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        IWBAPI api = WeiboShareHelper.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
        // Passes the activity result on to the SDK's authorization callback handling.
        api.authorizeCallback(activity, requestCode, resultCode, data);
    }
}
