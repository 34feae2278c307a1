/*
 * Static helpers for capture and device checks: toasts, the shutter sound, timestamp text,
 * creating folders and files, hex parsing and Wi-Fi queries. The shutter sound object is made on
 * first use and reused after that. The Wi-Fi helpers read system services, and on a lost
 * connection a device-status action is broadcast for receivers to react to.
 */
package com.ixvovo.application.i4seasonUtil;

import android.content.Context;
import android.content.Intent;
import android.media.MediaActionSound;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilTools {
    private static MediaActionSound sShutter;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void playTakePhotoAudio(Context context) {
        if (sShutter == null) {
            sShutter = new MediaActionSound();
        }
        sShutter.play(MediaActionSound.SHUTTER_CLICK);
    }

    public static String getMsecTimeFromLong(long time) {
        // A new formatter is made on each call because SimpleDateFormat must not be shared across
        // threads; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public static boolean createFolderInSdcard(String path) {
        File dir = new File(path);
        // mkdirs returns false for a folder that already exists, so isDirectory makes that case
        // count as success; a plain file at the path gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The result of createNewFile is ignored; success is judged by exists(), so a file
            // that was already there also returns true.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.exists();
    }

    // "0A1b" -> {0x0A, 0x1B}
    public static byte[] hexString2Bytes(String hex) {
        // An odd-length string drops its last character; a pair that isn't hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // SSID of the phone's Wi-Fi, "" when none
    public static String acceptCurrentWifiId(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // The platform returns this placeholder when the SSID can't be read, so it is mapped to
        // empty as well.
        return "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    // Re-checks the link: the device is gone when the phone's Wi-Fi is no longer connected
    public static void initI4seasonDevice(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts the same as a disconnected one.
        if (wifi == null || !wifi.isConnected()) {
            context.sendBroadcast(new Intent("DeviceStatusChangeNotifyReflash"));
        }
    }
}
