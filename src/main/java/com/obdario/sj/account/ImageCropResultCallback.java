/*
 * Receives the result of a crop started through an activity-result launcher, as testLaunch does.
 * The shared INSTANCE holds no state, so every registration can use this one object.
 */
package com.obdario.sj.account;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ImageCropResultCallback<O> implements ActivityResultCallback<ActivityResult> {

    public static final ImageCropResultCallback INSTANCE = new ImageCropResultCallback();

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK is handled. Cancelled or failed crops are ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 裁剪结果目前未被使用
            result.getData();
        }
    }
}
