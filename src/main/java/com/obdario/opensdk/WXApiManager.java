/*
 * Wraps the WeChat Open SDK behind one static IWXAPI handle. init creates and registers the handle
 * and re-registers it on WeChat's refresh broadcast; the share, login and intent-handling methods
 * then all go through it. Any method that reads api throws UninitializedPropertyAccessException if
 * init has not run first. Each share call stores the caller's EventBuilder in the static extras
 * field, and handleIntent later copies those extras onto the callback intent before handing it to
 * the SDK, so the next share overwrites what a pending result will see. Images go through the SDK
 * when the checks pass; otherwise images, like videos, go out as an explicit ACTION_SEND intent to
 * WeChat's share screens.
 */
package com.obdario.opensdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

import unnamed.BitmapUtils;
import unnamed.EventBuilder;
import unnamed.FileUriUtils;
import unnamed.AppContextHolder;
import unnamed.Logger;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WXApiManager {
    /**
     * Stays null until init assigns it; every reader null-checks it and throws instead of calling
     * through.
     */
    public static IWXAPI api;
    /**
     * Last EventBuilder passed to a share method, possibly null; it is not cleared after
     * handleIntent copies it, so later callbacks reuse it until another share replaces it.
     */
    public static EventBuilder extras;
    /**
     * Shared instance, also passed to getApi from the refresh receiver.
     */
    public static final WXApiManager instance = new WXApiManager();

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            // Registration happens right after creation, so the app id is known to WeChat before
            // any sendReq from the other methods.
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            // Re-register whenever WeChat asks apps to refresh their registration
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Goes through getApi, so the broadcast re-registers whatever handle the
                    // static field holds when the broadcast arrives.
                    WXApiManager.getApi(WXApiManager.instance).registerApp("YOUR_WECHAT_APP_ID");
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            return;
        }
        // The Intrinsics call always throws; the following throw null is never reached and only
        // gives the branch an ending Java accepts.
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final boolean isWeChatInstalled() {
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            return iwxapi.isWXAppInstalled();
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final boolean isShareApiSupported(Context context) {
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            // Compares the API level reported by the installed WeChat against a fixed minimum; at
            // or above it, shareFile may use the SDK image path.
            return iwxapi.getWXAppSupportAPI() >= 654314752;
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final boolean isAndroidN() {
        // True from Android 7.0 (API 24) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public final String getMimeType(String path) {
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
        // The extension is taken from the path text, e.g. "/sdcard/a.jpg" gives "jpg" and then
        // "image/jpeg"; an extension MimeTypeMap does not know yields null, which sends shareFile
        // to the intent path.
        return fileExtensionFromUrl != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl) : null;
    }

    public final void shareWebpage(Bundle data, int scene, EventBuilder eventBuilder) {
        Intrinsics.checkNotNullParameter(data, "data");
        extras = eventBuilder;
        WXWebpageObject wXWebpageObject = new WXWebpageObject();
        wXWebpageObject.webpageUrl = data.getString("ZM_SHARE_LINK");
        WXMediaMessage wXMediaMessage = new WXMediaMessage(wXWebpageObject);
        // Scene 0 takes ZM_SHARE_TITLE, scene 1 takes the timeline title, and any other scene
        // leaves the title unset while still sending the request with that scene.
        if (scene != 0) {
            if (scene == 1) {
                wXMediaMessage.title = data.getString("ZM_SHARE_TO_TIMELINE_TITLE");
            }
        } else {
            wXMediaMessage.title = data.getString("ZM_SHARE_TITLE");
        }
        wXMediaMessage.description = data.getString("ZM_SHARE_DESC");
        wXMediaMessage.thumbData = data.getByteArray("ZM_SHARE_THUMB_DATA");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id the SDK returns in its
        // response; two requests in the same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wXMediaMessage;
        req.scene = scene;
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            iwxapi.sendReq(req);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
        }
    }

    public final void shareFile(Context context, Bundle data, int scene, EventBuilder eventBuilder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        extras = eventBuilder;
        int shareType = data.getInt("ZM_SHARE_TYPE");
        // Type 2 takes the image path below, type 3 the video intent; any other type returns
        // without sharing or touching api, though extras has already been replaced.
        if (shareType != 2) {
            if (shareType != 3) {
                return;
            }
            String videoUri = data.getString("ZM_SHARE_FILE_URI");
            Intent videoIntent = new Intent();
            if (scene != 0) {
                if (scene == 1) {
                    videoIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                }
            } else {
                videoIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            }
            videoIntent.setAction(Intent.ACTION_SEND);
            videoIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoUri));
            videoIntent.setType("video/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read grant lets WeChat read the content URI on Android 7 and later.
                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(videoIntent, "shareTitle"));
            return;
        }
        String filePath = data.getString("ZM_SHARE_FILE_PATH");
        String mimeType = getMimeType(filePath);
        // The SDK path needs all four checks to pass; a GIF or an unknown MIME type falls back to
        // the image intent. The match is case-sensitive, which fits because MimeTypeMap returns
        // lower-case types.
        if (isShareApiSupported(context) && isAndroidN() && mimeType != null && !StringsKt.contains(mimeType, "gif", false)) {
            WXImageObject wXImageObject = new WXImageObject();
            FileUriUtils fileUriUtils = FileUriUtils.INSTANCE;
            // A null path gives a null File here; the resulting URI string is built for the
            // com.tencent.mm package so WeChat can open it.
            wXImageObject.imagePath = fileUriUtils.getFileUri(AppContextHolder.getContext(), filePath != null ? new File(filePath) : null, "com.tencent.mm");
            WXMediaMessage wXMediaMessage = new WXMediaMessage(wXImageObject);
            // Decodes the same path again at full size, only to build the thumbnail; if decoding
            // fails, thumbData stays unset and the request is still sent.
            Bitmap bitmap = BitmapFactory.decodeFile(data.getString("ZM_SHARE_FILE_PATH"));
            if (bitmap != null) {
                // Scale factor for a thumbnail about 150px wide, at least 1
                int scale = Math.max(1, bitmap.getWidth() / 150);
                Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, true);
                // With scale 1, createScaledBitmap can return the same object, and recycling it
                // would leave small unusable for toByteArray.
                if (small != bitmap) {
                    bitmap.recycle();
                }
                wXMediaMessage.thumbData = BitmapUtils.toByteArray(small);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = wXMediaMessage;
            req.scene = scene;
            IWXAPI iwxapi = api;
            if (iwxapi != null) {
                iwxapi.sendReq(req);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
        } else {
            // Fallback for unsupported WeChat versions, Android below 7.0, GIFs and unknown MIME
            // types; scene handling matches the video branch.
            String imageUri = data.getString("ZM_SHARE_FILE_URI");
            Intent imageIntent = new Intent();
            if (scene != 0) {
                if (scene == 1) {
                    imageIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                }
            } else {
                imageIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            }
            imageIntent.setAction(Intent.ACTION_SEND);
            imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            imageIntent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(imageIntent, "shareTitle"));
        }
    }

    public final boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(handler, "handler");
        EventBuilder eventBuilder = extras;
        if (eventBuilder != null) {
            // Each extra is added as a string; a key the intent already carries is overwritten by
            // the stored value.
            for (Map.Entry<String, String> entry : eventBuilder.getExtras().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            // Returns the SDK's answer on whether the intent was a WeChat callback it dispatched
            // to handler.
            return iwxapi.handleIntent(intent, handler);
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    public final void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state string comes back in the auth response, so the
        // handler can match it.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_info";
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            iwxapi.sendReq(req);
            // Logged only after sendReq returns; when api is null the method throws before this
            // point.
            new Logger("WeChat").d("sendAuth sendAuth sendAuth");
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }

    /**
     * The argument is not used; the static field is read directly.
     */
    public static final IWXAPI getApi(WXApiManager wXApiManager) {
        IWXAPI iwxapi = api;
        if (iwxapi != null) {
            return iwxapi;
        }
        Intrinsics.throwUninitializedPropertyAccessException("api");
        throw null;
    }
}
