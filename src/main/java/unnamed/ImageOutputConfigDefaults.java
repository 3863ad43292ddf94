/*
 * Static readers for the options of a CameraX ImageOutputConfig, each taking the config as its
 * first argument. Every getter maps to exactly one option. The two-argument forms give
 * valueIfMissing to retrieveOption as the fallback for an absent option. The one-argument forms
 * pass no fallback, so they expect the option to be present.
 */
package unnamed;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.ImageOutputConfig;

import java.util.List;

public final class ImageOutputConfigDefaults {
    /**
     * The int fallback is boxed to Integer for the lookup, and the found or fallback value is
     * unboxed on return.
     */
    public static int $default$getTargetRotation(ImageOutputConfig config, int valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, Integer.valueOf(valueIfMissing)).intValue();
    }

    public static int $default$getTargetRotation(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION).intValue();
    }

    /**
     * Checking this first lets a caller use the one-argument getTargetAspectRatio without
     * depending on an option that may be absent.
     */
    public static boolean $default$hasTargetAspectRatio(ImageOutputConfig config) {
        return config.containsOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO);
    }

    public static int $default$getTargetAspectRatio(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO).intValue();
    }

    /**
     * Nullable because a null valueIfMissing is returned as it is when the option is absent; the
     * same holds for the other fallback forms that return Size or List.
     */
    @Nullable
    public static Size $default$getTargetResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size $default$getTargetResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION);
    }

    @Nullable
    public static Size $default$getDefaultResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size $default$getDefaultResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION);
    }

    @Nullable
    public static Size $default$getMaxResolution(ImageOutputConfig config, Size valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, valueIfMissing);
    }

    @NonNull
    public static Size $default$getMaxResolution(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION);
    }

    /**
     * The List is raw, so its element type is not checked here.
     */
    @Nullable
    public static List $default$getSupportedResolutions(ImageOutputConfig config, List valueIfMissing) {
        return config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS, valueIfMissing);
    }

    @NonNull
    public static List $default$getSupportedResolutions(ImageOutputConfig config) {
        return config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS);
    }
}
