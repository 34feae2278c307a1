package com.ixvovo.application.function;

/**
 * Process-wide static flags and strings that screens read and set directly, such as the
 * licence-burning flag.
 */
public class FunctionSwitch {
    public static boolean isOffline;
    public static boolean Lic_Need_Online_Burning;
    public static String dialogTag = "";
    public static String deviceModleName = "";
    public static String deveceWifiSsid = "";
}
