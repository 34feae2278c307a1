package com.ixvovo.application.logmanage;

import android.util.Log;

public class LogWD {
    public static void writeMsg(Object tag, int level, String msg) {
        // Priority kept within VERBOSE..ASSERT; anonymous classes log under their full name
        String name = tag.getClass().getSimpleName();
        Log.println(Math.max(Log.VERBOSE, Math.min(level, Log.ASSERT)), name.isEmpty() ? tag.getClass().getName() : name, msg);
    }
}
