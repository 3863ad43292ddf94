/*
 * Maps a numeric video profile level to a capture width, height, frame rate, encoder bitrate and
 * per-frame delay. Every getVideoProfile call shares one static instance, and setLevel rewrites
 * that instance's fields in place. The switch picks the size, fps and bitrate, the delay is
 * derived from fps, and the two sides are swapped unless landscape is requested. The constructor
 * gives each new instance the 720P_3 values with isLandscape false, so fps is nonzero before any
 * division.
 */
package com.qihoo.livecloud.interact.interactsdk;

public class GPVideoProfile {
    /**
     * Level codes that setLevel recognizes; any other value falls to the default branch and leaves
     * the earlier size, fps and bitrate in place.
     */
    public final static int VIDEO_PROFILE_240P_3 = 22;
    public final static int VIDEO_PROFILE_240P_4 = 23;
    public final static int VIDEO_PROFILE_360P = 30;
    public final static int VIDEO_PROFILE_360P_3 = 32;
    public final static int VIDEO_PROFILE_360P_4 = 33;
    public final static int VIDEO_PROFILE_360P_6 = 35;
    public final static int VIDEO_PROFILE_360P_9 = 38;
    public final static int VIDEO_PROFILE_480P_3 = 42;
    public final static int VIDEO_PROFILE_480P_6 = 45;
    public final static int VIDEO_PROFILE_480P_8 = 47;
    public final static int VIDEO_PROFILE_480P_9 = 48;
    public final static int VIDEO_PROFILE_720P = 50;
    public final static int VIDEO_PROFILE_720P_3 = 52;

    public int fps;
    public int width;
    public int height;
    public long delay;
    public int encoderBitrate;
    
    /**
     * Every getVideoProfile call returns this object, so a caller that keeps the reference sees
     * later calls overwrite its values.
     */
    public static GPVideoProfile profile = new GPVideoProfile();

    /**
     * Reconfigures the shared instance instead of creating one. For example,
     * getVideoProfile(VIDEO_PROFILE_480P_9, false) leaves width 848, height 480, fps 30, delay 33
     * and bitrate 930.
     */
    public static GPVideoProfile getVideoProfile(int level, boolean isLandscape) {
        profile.setLevel(level, isLandscape);
        return profile;
    }

    public GPVideoProfile() {
        setLevel(VIDEO_PROFILE_720P_3, false);
    }

    private void setLevel(int profileLevel, boolean isLandscape) {
        switch (profileLevel) {
            case VIDEO_PROFILE_720P_3:
                width = 720;
                height = 1280;
                fps = 30;
                encoderBitrate = 1710;
                break;
            case VIDEO_PROFILE_720P:
                width = 720;
                height = 1280;
                fps = 15;
                encoderBitrate = 1130;
                break;
            case VIDEO_PROFILE_480P_9:
                width = 480;
                height = 848;
                fps = 30;
                encoderBitrate = 930;
                break;
            case VIDEO_PROFILE_480P_8:
                width = 480;
                height = 848;
                fps = 15;
                encoderBitrate = 610;
                break;
            case VIDEO_PROFILE_480P_6:
                width = 480;
                height = 480;
                fps = 30;
                encoderBitrate = 600;
                break;
            case VIDEO_PROFILE_480P_3:
                width = 480;
                height = 480;
                fps = 15;
                encoderBitrate = 400;
                break;
            case VIDEO_PROFILE_360P_6:
                width = 360;
                height = 360;
                fps = 30;
                encoderBitrate = 400;
                break;
            case VIDEO_PROFILE_360P_4:
                width = 360;
                height = 640;
                fps = 30;
                encoderBitrate = 600;
                break;
            case VIDEO_PROFILE_360P_3:
                width = 360;
                height = 360;
                fps = 15;
                encoderBitrate = 260;
                break;
            case VIDEO_PROFILE_360P:
                width = 360;
                height = 640;
                fps = 15;
                encoderBitrate = 400;
                break;
            case VIDEO_PROFILE_360P_9:
                width = 360;
                height = 640;
                fps = 15;
                encoderBitrate = 800;
                break;
            case VIDEO_PROFILE_240P_4:
                width = 240;
                height = 424;
                fps = 15;
                encoderBitrate = 220;
                break;
            case VIDEO_PROFILE_240P_3:
                width = 240;
                height = 240;
                fps = 15;
                encoderBitrate = 140;
                break;
            // An unknown level changes nothing in the switch. The delay is still recomputed from
            // the old fps, and the swap below still runs, so width and height trade places again
            // when isLandscape is false.
            default:
                break;
        }
        // Uses integer division, so 30 fps gives 33 and 15 fps gives 66. fps is never zero here
        // because the constructor always sets a listed level first.
        delay = 1000 / fps;

        // The switch stores the shorter side in width. Non-landscape swaps the sides, so 720P_3
        // ends with width 1280 and height 720, while landscape keeps 720 by 1280.
        if (!isLandscape) {
            int tmp = width;
            width = height;
            height = tmp;
        }
    }

    public int getFps() {
        return fps;
    }

    public long getFrameDelay() {
        return delay;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getEncoderBitrate() {
        return encoderBitrate;
    }
}
