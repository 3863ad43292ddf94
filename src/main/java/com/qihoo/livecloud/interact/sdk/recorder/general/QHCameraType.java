/*
 * Maps FRONT and BACK to an android.hardware.Camera id. It looks for a camera whose facing
 * matches, and returns 0 when no match is found or when QHCameraUtil.isFroyo() is true.
 */
package com.qihoo.livecloud.interact.sdk.recorder.general;

import android.hardware.Camera;

public enum QHCameraType {

    FRONT, // 前置摄像头
    BACK;  // 后置摄像头

    /**
     * The loop keeps going after a match, so the last matching index wins; with no match the
     * result stays 0.
     */
    private int getCameraIdByInfo(int facing) {
        int index = 0;
        if ( !QHCameraUtil.isFroyo() ) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for ( int i = 0; i < Camera.getNumberOfCameras(); i++ ) {
                Camera.getCameraInfo(i, cameraInfo);
                if ( cameraInfo.facing == facing ) {
                    index = i;
                }
            }
        }
        return index;
    }

    public int getCameraId() {
        if ( !QHCameraUtil.isFroyo() ) {
            switch ( this ) {
                case FRONT:
                    return getCameraIdByInfo(Camera.CameraInfo.CAMERA_FACING_FRONT);
                case BACK:
                    return getCameraIdByInfo(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }
        return 0;
    }

}
