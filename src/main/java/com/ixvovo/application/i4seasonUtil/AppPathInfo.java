package com.ixvovo.application.i4seasonUtil;

import android.os.Environment;

public class AppPathInfo {
    // Photos and videos taken by the camera
    public static String getSaveCameraDataPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/InspectorCam";
    }
}
