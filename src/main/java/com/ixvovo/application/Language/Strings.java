/*
 * Resolves string resources through the application object stored in MainApplication.onCreate, or
 * through a context the caller passes.
 */
package com.ixvovo.application.Language;

import android.content.Context;

import com.ixvovo.application.MainApplication;

public class Strings {
    public static String getString(int resId) {
        return MainApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Context context) {
        return context.getString(resId);
    }
}
