/*
 * Formats a millisecond duration as minutes and seconds.
 */
package com.ixvovo.application.i4seasonUtil;

import java.util.Locale;

public class VideoUtils {
    // ms -> "mm:ss"
    public static String timeToStr(long ms) {
        long s = ms / 1000;
        // Minutes aren't capped: 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
