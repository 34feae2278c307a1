/*
 * Converts density-independent pixels to physical pixels through one shared instance.
 */
package com.ixvovo.application.i4seasonUtil;

import android.content.Context;

public class AppSrceenInfo {
    private static final AppSrceenInfo INSTANCE = new AppSrceenInfo();

    public static AppSrceenInfo getInstance() {
        return INSTANCE;
    }

    public int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
