/*
 * Thin wrapper over one app-private SharedPreferences file, named by the socket package's
 * constant, for string and boolean values.
 */
package com.ixvovo.application.i4seasonUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvovo.application.homepage.handler.baishiwei.bwsocket.Constants;

public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(Context context) {
        sp = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
