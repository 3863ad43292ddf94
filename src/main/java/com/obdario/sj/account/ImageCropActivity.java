/*
 * Customizes the uCrop crop screen. The companion builds a uCrop intent that crops a source image
 * to a fixed width:height ratio, writes the result into the app cache directory, and redirects the
 * intent to this subclass. In onCreate, after uCrop's own setup, the toolbar is hidden and a title
 * plus cancel and select buttons are added to the photobox RelativeLayout. Cancel finishes without
 * cropping, while select runs uCrop's cropAndSaveImage, which delivers the output to whoever
 * started the screen for a result.
 */
package com.obdario.sj.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import unnamed.UCropIdRes;
import unnamed.DensityUtils;

/**
 * 个性化裁剪
 *
 */
public final class ImageCropActivity extends UCropActivity {
    /**
     * Static holder object; getStartIntent and start forward to it.
     */
    public static final ImageCropCompanion Companion = new ImageCropCompanion();

    /**
     * A 120 by 55 dp label pinned to the bottom-start corner. It finishes without setting a
     * result, so the caller gets Activity's default RESULT_CANCELED.
     */
    public final void addCancelButton(ViewGroup viewGroup) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("取消");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this, 120.0f), DensityUtils.dpToPx(this, 55.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        viewGroup.addView(textView, layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageCropActivity.this.finish();
            }
        });
    }

    /**
     * Mirrors the cancel button at the bottom-end corner. cropAndSaveImage crops with the options
     * carried in the launch intent.
     */
    public final void addSelectButton(ViewGroup viewGroup) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("选取");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(this, 120.0f), DensityUtils.dpToPx(this, 55.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        viewGroup.addView(textView, layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageCropActivity.this.cropAndSaveImage();
            }
        });
    }

    /**
     * Adds a full-width bold title, 52 dp tall, placed BELOW the toolbar id.
     * onCreate hides the toolbar itself.
     */
    public final void addTitleView(ViewGroup viewGroup) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("移动和缩放");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16.0f);
        // The title differs from the buttons only in its bold face, full width and 52 dp height.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 52.0f));
        layoutParams.addRule(RelativeLayout.BELOW, UCropIdRes.toolbar);
        viewGroup.addView(textView, layoutParams);
    }

    /**
     * Returns the intent without starting it, for use with an activity-result launcher.
     */
    public static final Intent getStartIntent(Context context, Uri source, boolean circle, int width, int height) {
        return Companion.createIntent(context, source, circle, width, height);
    }

    /**
     * The companion casts context to Activity, so context must be one.
     */
    public static final void start(Context context, int requestCode, Uri source, boolean circle, int width, int height) {
        Companion.launch(context, requestCode, source, circle, width, height);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate has to run first because it sets up uCrop's layout; the photobox and
        // toolbar lookups below depend on it.
        super.onCreate(bundle);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(UCropIdRes.ucrop_photobox);
        View toolbar = relativeLayout.findViewById(UCropIdRes.toolbar);
        // The stock toolbar is hidden and replaced by the title view added next.
        toolbar.setVisibility(View.GONE);
        addTitleView(relativeLayout);
        addCancelButton(relativeLayout);
        addSelectButton(relativeLayout);
    }

    /**
     * Registers a launcher with the shared ImageCropResultCallback and starts a circular crop of
     * 72 by 72 dp. registerForActivityResult requires registration before this activity reaches
     * STARTED.
     */
    public final void testLaunch(Uri source, Context context) {
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), ImageCropResultCallback.INSTANCE);
        launcher.launch(Companion.createIntent(context, source, true, DensityUtils.dpToPx(context, 72.0f), DensityUtils.dpToPx(context, 72.0f)));
    }

    public static final class ImageCropCompanion {

        public ImageCropCompanion() {
        }

        public final Intent createIntent(Context context, Uri source, boolean circle, int width, int height) {
            // System.nanoTime gives each call its own cache file name, for example
            // "123456789_crop.jpg".
            String fileName = String.valueOf(System.nanoTime()) + "_crop.jpg";
            UCrop cropOptions = UCrop.of(source, Uri.fromFile(new File(context.getCacheDir(), fileName)));
            // Width and height serve both as the output cap and as the ratio. For example, 216 by
            // 216 gives a square crop of at most 216 pixels per side.
            cropOptions.withMaxResultSize(width, height);
            cropOptions.withAspectRatio(width, height);
            UCrop.Options options = new UCrop.Options();
            options.setStatusBarColor(Color.BLACK);
            // When circle is true, the area outside a circle is dimmed instead of the area outside
            // a rectangle.
            options.setCircleDimmedLayer(circle);
            // The option is set through its raw bundle key; a color value of 0 is fully
            // transparent, so the circle has no visible border.
            options.getOptionBundle().putInt("com.yalantis.ucrop.DimmedLayerBorderColor", 0);
            options.setShowCropFrame(false);
            options.setShowCropGrid(false);
            // With free-style cropping off, the ratio stays fixed. Hiding uCrop's bottom controls
            // leaves room for the cancel and select buttons.
            options.setFreeStyleCropEnabled(false);
            options.setHideBottomControls(true);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);
            Intent intent = cropOptions.withOptions(options).getIntent(context);
            // uCrop's intent targets UCropActivity. setClass redirects it to this subclass and
            // keeps all the crop extras.
            intent.setClass(context, ImageCropActivity.class);
            return intent;
        }

        /**
         * Builds the same options as createIntent except the border color. The context is cast to
         * Activity, and the result comes back to that activity's onActivityResult with
         * requestCode.
         */
        public final void launch(Context context, int requestCode, Uri source, boolean circle, int width, int height) {
            String fileName = String.valueOf(System.nanoTime()) + "_crop.jpg";
            UCrop cropOptions = UCrop.of(source, Uri.fromFile(new File(context.getCacheDir(), fileName)));
            cropOptions.withMaxResultSize(width, height);
            cropOptions.withAspectRatio(width, height);
            UCrop.Options options = new UCrop.Options();
            options.setStatusBarColor(Color.BLACK);
            options.setCircleDimmedLayer(circle);
            options.setShowCropFrame(false);
            options.setShowCropGrid(false);
            options.setFreeStyleCropEnabled(false);
            options.setHideBottomControls(true);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);
            Intent intent = cropOptions.withOptions(options).getIntent(context);
            intent.setClass(context, ImageCropActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
