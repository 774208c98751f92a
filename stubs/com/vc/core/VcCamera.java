/*
 * Stand-in for the P2P SDK's camera (com.vc.core): which of the device's cameras a video call
 * would use. No picture is taken: media is not carried.
 */
package com.vc.core;

import android.hardware.Camera;

public class VcCamera {
    private int cameraId = 0;

    public int getCameraId() {
        return cameraId;
    }

    /** 换到下一个摄像头 */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count > 1) cameraId = (cameraId + 1) % count;
    }
}
