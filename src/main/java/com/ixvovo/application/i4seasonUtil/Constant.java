/*
 * Process-wide mutable flags and the chosen capture size live in static fields any class can read
 * or set, next to fixed preference keys and saved-file suffixes.
 */
package com.ixvovo.application.i4seasonUtil;

public class Constant {
    public static boolean DEVICE_IS_ONLINE, DeviceIsOnline, IS_NOT_JL_WIFI, IS_DEVICE_PULLOUT, IS_USTORAGE_MODE;
    public static boolean IS_RECODER_VIDEO, IS_INITPAGE_SHOW, IS_OTGCAMERA_HIGH;
    public static String RECODER_VIDEO_PATH = "";
    /**
     * Chosen photo resolution; the capture test expects 1280 and 720 after picking the second
     * resolution entry.
     */
    public static int CURRENT_SELECT_WIDTH, CURRENT_SELECT_HEIGHT;
    // The angle the rotation dial shows
    public static int CURRENT_ROTATE_DEGREE;

    /**
     * Preference keys; LAST_SAVE_PATH holds the path of the latest saved photo or video.
     */
    public static final String LAST_SAVE_PATH = "LAST_SAVE_PATH";
    public static final String APP_IS_FIRST_RUN = "APP_IS_FIRST_RUN";
    public static final String FILENODE_OPEN_POSITION = "FILENODE_OPEN_POSITION";
    public static final String PHOTO_VIEW_COMPARE = "PHOTO_VIEW_COMPARE";
    public static final String TAKE_PTOTO_WIDTH = "TAKE_PTOTO_WIDTH";
    public static final String TAKE_PTOTO_HEIGHT = "TAKE_PTOTO_HEIGHT";
    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    public static final String SAVE_VIDEO_SUFFIX_AVI = ".avi";
}
