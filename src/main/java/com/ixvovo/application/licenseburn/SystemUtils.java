/*
 * Reports the phone's model name from the platform's build info.
 */
package com.ixvovo.application.licenseburn;

import android.content.Context;
import android.os.Build;

public class SystemUtils {
    //手机型号
    public static String getDeviceModelName(Context context) {
        return Build.MODEL;
    }
}
