package com.obdario.sj.account;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ImageCropResultCallback<O> implements ActivityResultCallback<ActivityResult> {

    public static final ImageCropResultCallback INSTANCE = new ImageCropResultCallback();

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only RESULT_OK (-1) is handled. Cancelled or failed crops are ignored.
        if (result.getResultCode() == -1) {
            // 裁剪结果目前未被使用
            result.getData();
        }
    }
}
