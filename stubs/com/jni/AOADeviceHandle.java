// Stand-in for the camera's device SDK command handle (native, reaches the camera): holds the light level.
package com.jni;

import java.util.ArrayList;

public class AOADeviceHandle {
    private volatile int mLightLevel = 50;

    public int cameraWifiLightGet() {
        return mLightLevel;
    }

    public int cameraWifiLightSet(int level) {
        mLightLevel = level;
        return 0;
    }

    //this stand-in has no resolution query: fills nothing
    public int cameraWifiResolutionGet(ArrayList<AOADeviceCameraResolution> resolutions) {
        return -1;
    }

    //the size chosen for the camera: the same fields as a resolution
    public static class AOADeviceCameraConfig extends AOADeviceCameraResolution {
    }

    public static class AOADeviceCameraResolution {
        public int wWidth, wHeight;

        public void SetWidth(int width) { wWidth = width; }
        public void SetHeight(int height) { wHeight = height; }
    }
}
