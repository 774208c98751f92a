/* Stand-in for the real-time audio/video SDK (net.x52im.rainbowav.sdk.util): can this device do video. */
package net.x52im.rainbowav.sdk.util;

import android.hardware.Camera;

public class DeviceUtil {

    /** 0：支持视频通话；1：设备没有摄像头 */
    public static int getDeviceVideoSupport() {
        return Camera.getNumberOfCameras() > 0 ? 0 : 1;
    }
}
